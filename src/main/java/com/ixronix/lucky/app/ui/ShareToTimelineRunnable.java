package com.ixronix.lucky.app.ui;

import com.ixronix.lucky.js.WVJBWebViewClient;

/**
 * Runnable that defers a share-to-timeline call, keeping the bridge handler, its argument and the
 * response callback until it runs.
 */
final class ShareToTimelineRunnable implements Runnable {

  private final WebviewActivity.JsBridgeClient.ShareToTimelineHandler owner;
  private final Object argument;
  private final WVJBWebViewClient.WVJBResponseCallback callback;

  private ShareToTimelineRunnable(WebviewActivity.JsBridgeClient.ShareToTimelineHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    this.owner = owner;
    this.argument = argument;
    this.callback = callback;
  }

  private static Runnable createInternal(WebviewActivity.JsBridgeClient.ShareToTimelineHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    return new ShareToTimelineRunnable(owner, argument, callback);
  }

  public static Runnable create(WebviewActivity.JsBridgeClient.ShareToTimelineHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    return new ShareToTimelineRunnable(owner, argument, callback);
  }

  /**
   * The argument is passed on as received; the callback is what answers the JS side.
   */
  @Override public void run() { owner.shareToTimeline(argument, callback); }
}
