/*
 * Builds and enqueues Volley requests for subclasses. It picks a base server, checks connectivity,
 * and attaches a tag and an error handler. Relative paths go through apiGet or apiPost, which call
 * shouldRequest first and only then prepend getServerUrl(). Absolute URLs go through apiGetUrl or
 * apiPostUrl, which skip both steps. Each BaseRequest is handed to RQSingleton.add with the tag
 * and the handler from getIErrorHandler(), then returned so the caller can later pass it to
 * cancelRequest.
 */
package com.common.api;

import com.android.pc.util.Handler_Network;
import com.android.pc.util.Logger;
import com.android.volley.Request.Method;
import com.common.AppResources;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;

public abstract class BaseApi {
    public static final String[] SERVERS = {
            "http://main.backend.example",
            "http://lab.backend.example",
            "http://test1.backend.example",
            "http://test2.backend.example",
            "http://test3.backend.example",
            "http://test4.backend.example",
            "http://test5.backend.example",
            "http://test6.backend.example",
            "http://test7.backend.example",
            "http://test8.backend.example",
            "http://test9.backend.example"};
    /**
     * Index into SERVERS used by getServerUrl(). It only takes effect in debug builds, and a value
     * outside 0 to 10 makes the array lookup throw.
     */
    public static int SERVER = 2;

    protected final String mVolleyTag;

    public BaseApi(String tag) {
        mVolleyTag = tag;
    }

    public static String getServerUrl() {
        return getServerUrl(SERVER);
    }

    /**
     * In release builds any passed index is replaced by entry 0. In any build, a lucky.server
     * system property, if set, replaces the chosen entry entirely.
     */
    public static String getServerUrl(int type) {
        if (!Logger.isDebug()) {
            type = 0;//正式环境没有选择
        }
        return System.getProperty("lucky.server", SERVERS[type]);
    }

    public abstract IErrorHandler getIErrorHandler();

    protected <T extends BaseResponse> BaseRequest apiGet(IReqCallback<T> callback,
            Class<T> clazz, String url, ParameterUtils params) {
        return apiGet(callback, clazz, url, params,mVolleyTag);
    }

    /**
     * Returns null without enqueuing when shouldRequest rejects the path, so callers must handle a
     * null request. The connectivity check runs on the bare path before the server prefix is
     * added, which lets LuckyUrl.whiteList compare exact paths. Example: offline, the path of
     * mark_tab returns null silently, while a path not on the list also shows the network-error
     * toast.
     */
    protected <T extends BaseResponse> BaseRequest apiGet(IReqCallback<T> callback,
            Class<T> clazz, String url, ParameterUtils params, String tag) {
        BaseRequest message = null;
        if (shouldRequest(url)) {
            url = getServerUrl() + url;
            message = new BaseRequest(Method.GET, url, callback, clazz);
            if (params != null) {
                message.setGetParams(params);
            }
            RQSingleton.add(message, tag,getIErrorHandler());
        }
        return message;
    }


    protected <T extends BaseResponse> BaseRequest apiPost(IReqCallback<T> callback,
            Class<T> clazz, String url, ParameterUtils params) {
        return apiPost(callback,clazz,url,params,mVolleyTag);
    }

    /**
     * Same flow as apiGet, except the parameters become the POST form body instead of the query
     * string.
     */
    protected <T extends BaseResponse> BaseRequest apiPost(IReqCallback<T> callback,
            Class<T> clazz, String url, ParameterUtils params,String tag) {
        BaseRequest message = null;
        if (shouldRequest(url)) {
            url = getServerUrl() + url;
            message = new BaseRequest(Method.POST, url, callback, clazz);
            if (params != null) {
                message.setPostParams(params);
            }
            RQSingleton.add(message, tag,getIErrorHandler());
        }
        return message;
    }

    /**
     * Takes a complete URL, so no server prefix is added and no connectivity check or toast
     * happens; the request is always enqueued under mVolleyTag.
     */
    protected <T extends BaseResponse> BaseRequest apiGetUrl(IReqCallback<T> callback,
            Class<T> clazz, String url, ParameterUtils params) {
        BaseRequest message = new BaseRequest(Method.GET, url, callback, clazz);
        if (params != null) {
            message.setGetParams(params);
        }
        RQSingleton.add(message, mVolleyTag,getIErrorHandler());
        return message;
    }


    protected <T extends BaseResponse> BaseRequest apiPostUrl(IReqCallback<T> callback,
            Class<T> clazz, String url, ParameterUtils params) {
        BaseRequest message = new BaseRequest(Method.POST, url, callback, clazz);
        if (params != null) {
            message.setPostParams(params);
        }
        RQSingleton.add(message,mVolleyTag,getIErrorHandler());
        return message;
    }

    /**
     * Cancelling through clear() also drops the callback, so nothing is delivered afterwards. A
     * null request or one already cancelled is ignored.
     */
    public static void cancelRequest(BaseRequest message) {
        if (message != null && !message.isCanceled()) {
            message.clear();
        }
    }

    /**
     * Offline requests are always refused; the whitelist only decides whether the user sees the
     * network-error toast.
     */
    public boolean shouldRequest(String url) {
        if (!Handler_Network.isNetworkAvailable(AppContext.instance)) {
            if (!LuckyUrl.whiteList(url)) {
                AndroidUtils.showToast(AppContext.instance, AppResources.string.net_error);
            }
            return false;
        }
        return true;
    }

}
