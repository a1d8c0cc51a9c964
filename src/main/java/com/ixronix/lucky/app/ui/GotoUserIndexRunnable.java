package com.ixronix.lucky.app.ui;

import com.ixronix.lucky.js.WVJBWebViewClient;

/**
 * Runnable that defers opening a user's index page, keeping the bridge handler, its argument and
 * the response callback until it runs.
 */
final class GotoUserIndexRunnable implements Runnable {

  private final WebviewActivity.JsBridgeClient.GotoUserIndexHandler owner;
  private final Object argument;
  private final WVJBWebViewClient.WVJBResponseCallback callback;

  private GotoUserIndexRunnable(WebviewActivity.JsBridgeClient.GotoUserIndexHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    this.owner = owner;
    this.argument = argument;
    this.callback = callback;
  }

  private static Runnable createInternal(WebviewActivity.JsBridgeClient.GotoUserIndexHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    return new GotoUserIndexRunnable(owner, argument, callback);
  }

  public static Runnable create(WebviewActivity.JsBridgeClient.GotoUserIndexHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    return new GotoUserIndexRunnable(owner, argument, callback);
  }

  /**
   * The argument is passed on as received; the callback is what answers the JS side.
   */
  @Override public void run() { owner.gotoUserIndex(argument, callback); }
}
