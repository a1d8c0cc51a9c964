/*
 * Defers a version reply. Each instance holds one WVJB response callback, and run passes it to
 * GetVersionHandler.respondVersion, so the reply happens on whatever thread executes the Runnable,
 * at the time it runs.
 */
package com.ixronix.lucky.app.ui;

import com.ixronix.lucky.js.WVJBWebViewClient;

final class WvjbCallbackRunnable implements Runnable {

  private final WVJBWebViewClient.WVJBResponseCallback callback;

  private WvjbCallbackRunnable(WVJBWebViewClient.WVJBResponseCallback callback) {
    this.callback = callback;
  }

  private static Runnable createInternal(WVJBWebViewClient.WVJBResponseCallback callback) {
    return new WvjbCallbackRunnable(callback);
  }

  public static Runnable create(WVJBWebViewClient.WVJBResponseCallback callback) {
    return new WvjbCallbackRunnable(callback);
  }

  @Override public void run() { WebviewActivity.JsBridgeClient.GetVersionHandler.respondVersion(callback); }
}
