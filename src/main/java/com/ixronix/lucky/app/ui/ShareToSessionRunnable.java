package com.ixronix.lucky.app.ui;

import com.ixronix.lucky.js.WVJBWebViewClient;

/**
 * Runnable that defers a share-to-session call, keeping the bridge handler, its argument and the
 * response callback until it runs.
 */
final class ShareToSessionRunnable implements Runnable {

  private final WebviewActivity.JsBridgeClient.ShareToSessionHandler owner;
  private final Object argument;
  private final WVJBWebViewClient.WVJBResponseCallback callback;

  private ShareToSessionRunnable(WebviewActivity.JsBridgeClient.ShareToSessionHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    this.owner = owner;
    this.argument = argument;
    this.callback = callback;
  }

  private static Runnable createInternal(WebviewActivity.JsBridgeClient.ShareToSessionHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    return new ShareToSessionRunnable(owner, argument, callback);
  }

  public static Runnable create(WebviewActivity.JsBridgeClient.ShareToSessionHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    return new ShareToSessionRunnable(owner, argument, callback);
  }

  /**
   * The argument is passed on as received; the callback is what answers the JS side.
   */
  @Override public void run() { owner.shareToSession(argument, callback); }
}
