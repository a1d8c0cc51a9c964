package com.ixronix.lucky.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.android.pc.util.Handler_System;
import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.common.base.BaseView;
import com.common.util.JsonUtil;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.app.other.LuckyActivityUtils;
import com.ixronix.lucky.app.share.DefaultShareDialog;
import com.ixronix.lucky.app.share.ShareHelper;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.js.JsRequestBean;
import com.ixronix.lucky.bean.js.JsResponseBean;
import com.ixronix.lucky.js.WVJBWebViewClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * A web page with the toolbar title given (else the page's own) and a JS bridge: the app version,
 * sharing to a WeChat chat or Moments, binding WeChat, opening a user's page, and a share option on
 * the toolbar. Share data from the page counts only when its signature matches.
 */
public class WebviewActivity extends BaseLuckyActivity {

    private String url;
    private String title;
    private WebView webView;

    public static void open(BaseView base, String url, String title) {
        Bundle extras = new Bundle();
        extras.putString(STRING_EXTRA, url);
        extras.putString(STRING_EXTRA_2, title);
        base.startActivity(WebviewActivity.class, extras);
    }

    @Override
    public void getExtras(Bundle extras) {
        url = extras.getString(STRING_EXTRA);
        title = extras.getString(STRING_EXTRA_2);
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_webview;
    }

    @Override
    public void findViews() {
        webView = findView(R.id.webview);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        mToolbar.setTitleText(title);
        new JsBridgeClient(this, webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private static JsResponseBean response(int status) {
        JsResponseBean bean = new JsResponseBean();
        bean.status = status;
        return bean;
    }

    /**
     * The page's share request, or null when it is not signed right (the page then hears status 0).
     */
    private static JsRequestBean validRequest(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        JsRequestBean request = data == null ? null : JsonUtil.fromJson((String) data, JsRequestBean.class);
        if (request == null || !request.isValid()) {
            callback.callback(response(0));
            return null;
        }
        request.param.imgUrl = request.param.image;
        return request;
    }

    /**
     * The bridge: handlers are called on the WebView's JavaBridge thread, so each one goes on in
     * the UI thread.
     */
    static class JsBridgeClient extends WVJBWebViewClient {
        private final WebviewActivity activity;

        JsBridgeClient(WebviewActivity activity, WebView webView) {
            super(webView);
            this.activity = activity;
            registerHandler("getVersion", new GetVersionHandler(activity));
            registerHandler("shareToSession", new ShareToSessionHandler());
            registerHandler("shareToTimeline", new ShareToTimelineHandler());
            registerHandler("bindWeChat", new BindWeChatHandler());
            registerHandler("gotoUserIndex", new GotoUserIndexHandler());
            registerHandler("jsRequest", new JsRequestHandler());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (TextUtils.isEmpty(activity.title)) {
                activity.mToolbar.setTitleText(view.getTitle());
            }
        }

        /**
         * Shares straight to WeChat; the page hears status 1 once the share went through, 0 when
         * the request is refused.
         */
        void shareToWeixin(Object data, final WVJBResponseCallback callback, boolean timeline) {
            JsRequestBean request = validRequest(data, callback);
            if (request == null) {
                return;
            }
            ShareHelper helper = new ShareHelper();
            helper.setActivity(activity);
            helper.setShareData(request.param);
            helper.setSuccessListener(() -> callback.callback(response(1)));
            if (timeline) {
                helper.shareWeixinCircle();
            } else {
                helper.shareWeixin();
            }
        }

        /** "getVersion": answers the app's version name. */
        static class GetVersionHandler implements WVJBHandler {
            private final WebviewActivity activity;

            GetVersionHandler(WebviewActivity activity) {
                this.activity = activity;
            }

            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                activity.runOnUiThread(WvjbCallbackRunnable.create(callback));
            }

            static void respondVersion(WVJBResponseCallback callback) {
                JsResponseBean bean = response(1);
                bean.version = Handler_System.getAppVersionNumber();
                callback.callback(bean);
            }
        }

        /** "shareToSession": shares the page's data to a WeChat chat. */
        class ShareToSessionHandler implements WVJBHandler {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                activity.runOnUiThread(ShareToSessionRunnable.create(this, data, callback));
            }

            void shareToSession(Object data, WVJBResponseCallback callback) {
                shareToWeixin(data, callback, false);
            }
        }

        /** "shareToTimeline": shares the page's data to WeChat Moments. */
        class ShareToTimelineHandler implements WVJBHandler {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                activity.runOnUiThread(ShareToTimelineRunnable.create(this, data, callback));
            }

            void shareToTimeline(Object data, WVJBResponseCallback callback) {
                shareToWeixin(data, callback, true);
            }
        }

        /** "bindWeChat": signs in to WeChat and binds it to the user; status 1 when bound. */
        class BindWeChatHandler implements WVJBHandler {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                activity.runOnUiThread(BindWeChatRunnable.create(this, data, callback));
            }

            void bindWeChat(Object data, final WVJBResponseCallback callback) {
                UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                        new ApiAccount(activity.mVolleyTag).openBind(new IReqCallback<RespUser>() {
                            @Override
                            public void deliverResponse(RespUser response) {
                                MUser user = response.getResult().getData();
                                if (user != null) {
                                    AccountManager.saveUser(user);
                                }
                                callback.callback(response(1));
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.callback(response(0));
                            }
                        }, 3, map.get("access_token"), map.get("openid"), null, null);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        callback.callback(response(0));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        callback.callback(response(0));
                    }
                });
            }
        }

        /** "gotoUserIndex": opens the page of the user whose id is the data. */
        class GotoUserIndexHandler implements WVJBHandler {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                activity.runOnUiThread(GotoUserIndexRunnable.create(this, data, callback));
            }

            void gotoUserIndex(Object data, WVJBResponseCallback callback) {
                LuckyActivityUtils.openUser(activity, (String) data);
                callback.callback(response(1));
            }
        }

        /** "jsRequest": puts a share option with the page's data on the toolbar. */
        class JsRequestHandler implements WVJBHandler {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                activity.runOnUiThread(JsRequestRunnable.create(this, data, callback));
            }

            void handleRequest(Object data, WVJBResponseCallback callback) {
                JsRequestBean request = validRequest(data, callback);
                if (request == null) {
                    return;
                }
                activity.mToolbar.setRightText(activity.getString(R.string.share),
                        JsRequestClickListener.create(this, request));
                callback.callback(response(1));
            }

            void onRequestClick(JsRequestBean request, View v) {
                DefaultShareDialog dialog = new DefaultShareDialog();
                dialog.shareWithData(request.param);
                dialog.setShareActivity(activity);
                dialog.showFragment(activity.getFragmentManager(), "DefaultShareDialog");
            }
        }
    }
}
