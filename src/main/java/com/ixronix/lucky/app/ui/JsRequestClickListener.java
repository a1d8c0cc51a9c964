/*
 * Adapts a view click into a call on a JsRequestHandler. Each listener captures one handler and
 * one JsRequestBean when it is created, and onClick forwards that bean, together with the clicked
 * view, to the handler's onRequestClick.
 */
package com.ixronix.lucky.app.ui;

import android.view.View;

import com.ixronix.lucky.bean.js.JsRequestBean;

final class JsRequestClickListener implements View.OnClickListener {

  private final WebviewActivity.JsBridgeClient.JsRequestHandler owner;
  private final JsRequestBean bean;

  private JsRequestClickListener(WebviewActivity.JsBridgeClient.JsRequestHandler owner, JsRequestBean bean) {
    this.owner = owner;
    this.bean = bean;
  }

  private static View.OnClickListener createInternal(WebviewActivity.JsBridgeClient.JsRequestHandler owner, JsRequestBean bean) {
    return new JsRequestClickListener(owner, bean);
  }

  public static View.OnClickListener create(WebviewActivity.JsBridgeClient.JsRequestHandler owner, JsRequestBean bean) {
    return new JsRequestClickListener(owner, bean);
  }

  @Override public void onClick(View v) { owner.onRequestClick(bean, v); }
}
