package com.ixronix.lucky.app.ui;

import com.ixronix.lucky.js.WVJBWebViewClient;

/**
 * Runnable that defers handling a JS request, keeping the bridge handler, its argument and the
 * response callback until it runs.
 */
final class JsRequestRunnable implements Runnable {

  private final WebviewActivity.JsBridgeClient.JsRequestHandler owner;
  private final Object argument;
  private final WVJBWebViewClient.WVJBResponseCallback callback;

  private JsRequestRunnable(WebviewActivity.JsBridgeClient.JsRequestHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    this.owner = owner;
    this.argument = argument;
    this.callback = callback;
  }

  private static Runnable createInternal(WebviewActivity.JsBridgeClient.JsRequestHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    return new JsRequestRunnable(owner, argument, callback);
  }

  public static Runnable create(WebviewActivity.JsBridgeClient.JsRequestHandler owner, Object argument, WVJBWebViewClient.WVJBResponseCallback callback) {
    return new JsRequestRunnable(owner, argument, callback);
  }

  /**
   * The argument is passed on as received; the callback is what answers the JS side.
   */
  @Override public void run() { owner.handleRequest(argument, callback); }
}
