/*
 * Wraps a Volley request that sends GET or POST parameters, signed headers and a stored cookie,
 * and parses the JSON reply into a caller-chosen BaseResponse subclass. BaseApi builds it and sets
 * parameters before enqueueing. Volley then calls getUrl, getHeaders and getParams when sending,
 * parseNetworkResponse on the reply, and deliverResponse or deliverError with the outcome. The
 * cookie lives in one static field shared by all requests: each constructor reloads it from
 * preferences, and every response carrying Set-Cookie overwrites both the field and the stored
 * copy. After deliverError, and after a release-build response, the callback reference is cleared.
 */
package com.common.api;

import android.text.TextUtils;

import com.android.pc.util.Handler_File;
import com.android.pc.util.Handler_Network;
import com.android.pc.util.Handler_SharedPreferences;
import com.android.pc.util.Handler_System;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.common.AppResources;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.DeviceUtil;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.StringUtil;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class BaseRequest<T extends BaseResponse> extends Request<T> {
    /**
     * Public and assigned from outside. When null, parsed server errors are still wrapped and
     * delivered, but no handler sees them.
     */
    public IErrorHandler mErrorHandler;
    /**
     * A 30-second timeout combined with zero retries means a slow server surfaces as an error
     * after the first attempt.
     */
    private static final int DEFAULT_TIMEOUT_MS = 30000 ;
    private static final int DEFAULT_MAX_RETRIES = 0 ;
    private static final String API_VERSION = "1";
    public static final String TAG = "lucky_result";
    private ParameterUtils mPostParams = new ParameterUtils();
    private ParameterUtils mGetParams = new ParameterUtils();
    private Class<? extends T> mBaseResponeClass;
    protected IReqCallback mCallback;
    private static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    /**
     * Static, so a cookie saved from one response is sent by every request built later.
     */
    private static String mCookie;
    /**
     * Persists across calls. The constructor and setCacheAge fill it early, and getHeaders adds
     * its entries on top each time Volley asks.
     */
    private final Map<String, String> mHeader = new HashMap<String, String>();
    private long mCacheAge = 0;

    public BaseRequest(int method, String url, IReqCallback listener,
            Class<? extends T> baseRespone) {
        super(method, url, listener);
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mBaseResponeClass = baseRespone;
        mCallback = listener;
        // Runs in the constructor, so the Cookie header reflects the stored value at the moment
        // the request is built.
        setCookie();
    }

    public static String getCookie(){
        return mCookie;
    }

    /**
     * Example: setCacheAge(60) adds Cache-Control with max-age=60; a later call overwrites that
     * same entry.
     */
    public void setCacheAge(long cacheAge){
        mCacheAge = cacheAge;
        mHeader.put("Cache-Control","max-age="+mCacheAge);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return super.getBody();
    }

    public void setCallback(IReqCallback callback){
        mCallback =  callback;
    }

    /**
     * Volley builds the POST body from this map. mPostParams starts non-null, so the superclass
     * branch is reached only after setPostParams(null).
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // it is post
        if (mPostParams != null) {
            return mPostParams.getParamsMap();
        }
        return super.getParams();
    }

    /**
     * Example: GET params a=1 and b set to "x y" give the base URL followed by ?a=1&b=x+y, with
     * keys sorted and values URL-encoded. An empty set still appends a bare question mark, since
     * getParamsString returns an empty string. Volley also uses this URL as the cache key, so the
     * query is part of it.
     */
    @Override
    public String getUrl() {
        String params = "";
        if (mGetParams != null) {
            params = "?" + mGetParams.getParamsString();
        }
        return super.getUrl() + params;
    }

    @Override
    public Cache.Entry getCacheEntry() {
        return super.getCacheEntry();
    }

    /**
     * 获取post参数
     * @return
     */
    public ParameterUtils getParamUtils(){
        // Returns the live object, so changes made through it reach both the body and the
        // signature.
        return mPostParams;
    }
    public void setPostParams(ParameterUtils params) {
        mPostParams = params;
    }
    public void setGetParams(ParameterUtils params) {
        mGetParams = params;
    }


    /**
     * Adds to whichever object setGetParams last stored, so a ParameterUtils shared with the
     * caller changes too.
     */
    public void addGetParam(String key, String value) {
        mGetParams.addStringParam(key, value);
    }

    public void addGetParam(String key, int value) {
        mGetParams.addStringParam(key, String.valueOf(value));
    }

    /**
     * post 请求
     */
    public void addPostParam(String key, String value) {
        mPostParams.addStringParam(key, value);
    }

    /**
     * post 请求
     */
    public void addPostParam(String key, int value) {
        mPostParams.addStringParam(key, String.valueOf(value));
    }

    /**
     * Volley skips delivery for cancelled requests, and the null callback also stops a delivery
     * already under way in deliverResponse.
     */
    public void clear(){
        cancel();
        mCallback = null;
    }

    /**
     * Decodes the body with the charset named in the response headers, logs it in debug builds,
     * stores any new cookie, and converts the JSON into mBaseResponeClass. The parsed object is
     * given this request's tag. Cache headers are parsed so Volley can cache the entry.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed = null;
        try {
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        String dataStr = clearBadData(parsed);
        refreshCoikey(response);
        Response<T> result = Response.success(
                JsonUtil.fromJson(dataStr,mBaseResponeClass),
                HttpHeaderParser.parseCacheHeaders(response));
        if (result != null && result.result instanceof BaseResponse) {
            ((BaseResponse) result.result).setRequestTag(getTag());
        }
        return result;
    }

    /**
     * Only a non-empty Set-Cookie header replaces the stored cookie, and the header value is kept
     * whole.
     */
    private void refreshCoikey(NetworkResponse response) {
        Map<String,String> map = response.headers;
        if (map != null && !TextUtils.isEmpty(map.get("Set-Cookie"))){
            mCookie = map.get("Set-Cookie");
            saveCookie();
        }
    }


    /**
     * Returns its input unchanged. In debug builds it first logs the URL, POST parameters, body
     * length and body.
     */
    private String clearBadData(String dataStr) {

        long start = System.currentTimeMillis();
        final String result;
        final String params;
        if (LogUtil.isDebug()){
            params = mPostParams.getParamsString();
            final long  end = System.currentTimeMillis() - start;

            LogUtil.e(TAG, "排错时间：" + end + "  =========>>> length:" + dataStr.length()
                    + " \n=========>>>   url: " + getUrl() + params
                    + "\n"
                    + "____ ____ ____ ____ ____ ____ ____ ____ ____ ____ ____ ____ ____ ____ ____ \n"
                    + " =========>>>result:" + dataStr + "\n");
        }

        result = dataStr;
        return result;
    }

    /**
     * Reads the last space-separated word of a JsonSyntaxException text as a character position
     * and logs the body from 10 characters before it. A non-numeric word or an out-of-range
     * position falls back to the plain log line in the catch.
     */
    private void findErrorPosition(String dataStr, Exception e){
        try {
            if (e instanceof JsonSyntaxException) {//解析出错
                String[] s = e.toString().split(" ");
                int l = Integer.valueOf(s[s.length - 1]);
                LogUtil.e(TAG, "error  =========>>>" + getUrl() + e + "   " + dataStr.substring(l - 10));
            } else {
                LogUtil.e(TAG, "error  =========>>>" + getUrl() + " params:" + mPostParams.getParamsString() + " =========>>>" +e.toString());

            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "error  =========>>>" + getUrl() + " params:" + mPostParams.getParamsString() + " =========>>>" + e.toString());
        }
    }

    private void saveCookie(){
        Handler_SharedPreferences.saveStringByKey("COOKIE",mCookie);
    }
    /**
     * add header "lan":hans,hant
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley calls this when the request is sent, so the signature, network type and token are
        // computed at send time, not at construction. X-dt and X-uuid carry the same device id.
        // Entries written earlier, such as Cookie and Cache-Control, stay in the map.
        mHeader.put("X-sn", getSign());
        mHeader.put("X-c", "3");
        mHeader.put("X-net", Handler_Network.getNetWorkType());
        mHeader.put("X-v", Handler_System.getAppVersionCode());
        mHeader.put("X-av", API_VERSION);
        mHeader.put("X-dt", DeviceUtil.getDeviceUuid());
        mHeader.put("X-uuid", DeviceUtil.getDeviceUuid());
        mHeader.put("X-tk", AppContext.instance.getToken());
        // isMultiLan is a compile-time false in MulLanParams, so the lan header is added only if
        // that constant changes.
        if (MulLanParams.isMultiLan){
            addLanHeader();
        }
        return mHeader;
    }

    /**
     * Maps the stored choice to a header value. Example: SYS_FOLLOW with locale zh_CN gives hans,
     * zh_TW gives hant, and ja_JP gives ja. A stored value outside the listed constants puts a
     * null value under lan.
     */
    private void addLanHeader(){
        int lan = Handler_SharedPreferences.getIntByKey(MulLanParams.LAN);
        String result = null;
        switch (lan){
            case MulLanParams.HANS:result = "hans";
                break;
            case MulLanParams.HANT:result = "hant";
                break;
            case MulLanParams.EN: result = "en";
                break;
            case MulLanParams.JA: result = "ja";
                break;
            case MulLanParams.KO:result = "ko";
                break;
            case MulLanParams.SYS_FOLLOW://根据系统的语言
                if ((Locale.getDefault() != null)) {
                    result = Locale.getDefault().getLanguage();
                    if ("zh".equals(result)) {
                        if ("CN".equals((Locale.getDefault().getCountry()))) {
                            result = "hans";
                        } else {//"zh-TW"
                            result = "hant";
                        }
                    }
                }
                break;
        }
        mHeader.put("lan",result);
    }
    /**
     * Signs the sorted parameters of the request's own method (GET query or POST body) together
     * with the current Unix time in seconds; other methods sign an empty map.
     */
    private String getSign() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (getMethod() == Method.GET) {
            params.putAll(mGetParams.getParamsMap());
        } else if (getMethod() == Method.POST) {
            params.putAll(mPostParams.getParamsMap());
        }
        return SignUtils.sign(params, System.currentTimeMillis() / 1000);
    }





    /**
     * Loads the stored cookie into the shared static field and adds the Cookie header only when
     * one exists.
     */
    public void setCookie() {
        mCookie = Handler_SharedPreferences.getStringByKey("COOKIE");
        if (mCookie != null) {
            LogUtil.d("cookie___ loaded");
            mHeader.put("Cookie", mCookie);
        }
    }

    /**
     * In debug builds, callback exceptions propagate and the callback is kept. In release builds
     * they are caught; the URL, POST parameters, exception and callback class are appended to an
     * error file, and the callback is then dropped.
     */
    @Override
    protected void deliverResponse(final T response) {
        if (mCallback != null) {
            if (LogUtil.isDebug()) {
                mCallback.deliverResponse(response);
            } else {
                try {
                    mCallback.deliverResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (LogUtil.isDebug()) {
                            AndroidUtils.showToast(AppContext.instance,
                                    AppContext.instance.getString(AppResources.string.error_back) + e);
                        }
                        String params = mPostParams != null ? mPostParams.getParamsString() : "";
                        StringBuilder b = new StringBuilder(getUrl()).append(params).append("\n").append(e.toString()).append("\n").append(mCallback.getClass().getName());
                        Handler_File.writeFile("error" + File.separator + TAG, b.toString(),true);

                    } catch (Exception ex) {
                    }
                }
                mCallback = null;
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        try {

            if (LogUtil.isDebug()) {
                LogUtil.w(TAG, " error " + getUrl() + "?" + mPostParams.getParamsString() + " " + error);
            }
            VolleyErrorWrapper result = null;
            // Only an error with an HTTP response has a body to parse; timeouts and connection
            // failures fall through to the bare wrapper below.
            if (error != null && error.networkResponse != null) {
                String dataStr = new String(error.networkResponse.data);

                try {
                    // The body is expected to be JSON in BaseResponse form. Any failure while
                    // parsing or handling it is caught here, and if result is still null a plain
                    // wrapper is delivered instead.
                    BaseResponse response = JsonUtil.fromJson(dataStr, BaseResponse.class);
                    response.setRequestTag(getTag());
                    if (response != null) {
                        result = new VolleyErrorWrapper(error);
                        result.setState(response.getState());
                        result.setTag(getTag());
                        result.setResponse(response);
                        if (mErrorHandler != null){
                            mErrorHandler.handleError(response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (LogUtil.isDebug()) {
                    LogUtil.w(TAG, "错误内容：" + StringUtil.formatText(new String(error.networkResponse.data)));
                    LogUtil.w(TAG, "params：" + mPostParams.getParamsString());
                }
            }

            // Ensures the listener always receives a VolleyErrorWrapper carrying this request's
            // tag, even when no body was parsed.
            if (result == null) {
                result = new VolleyErrorWrapper();
                result.setTag(getTag());
            }
            super.deliverError(result);
        } finally {
            // Runs even if delivery throws, so the callback is always released after an error.
            mCallback = null;
        }
    }
    /**
     * Only state 0 counts as success.
     */
    public boolean isSuccess(T result) {
        return result.getState() == 0;
    }
    /**
     * Toasts the message when the response asks for it, except messages containing /player/mark.
     * State 111 returns early. States 10401 and 20102 call onReady only while no dialog is
     * pending, and any exception from it is swallowed.
     */
    @Deprecated
    private void errorToast(BaseResponse response, Response.ErrorListener mErrorListener, IReqCallback callback) {
        if (response != null) {
            String message = response.getMessage();
            if (response.needToToast()) {
                if (message != null && !message.contains("/player/mark")) {
                    AndroidUtils.showToast(AppContext.instance, message);
                }
            } else if (response.getState() == 111){//其他地方登录
                if (!sDialogRunable.isShow) {
                    showOtherDeviceLoginDialog(message, mErrorListener, callback);
                }
                return;
            }
            if (!sDialogRunable.isShow){
                if (response.getState() == 10401){//退出登录
                    try {
                        AppContext.instance.onReady();
                    } catch (Exception e) {
                    }
                }else if (response.getState() == 20102){
                    try {
                        AppContext.instance.onReady();
                    } catch (Exception e) {
                    }
                }
            }


        }
    }

    /**
     * Fills the single shared DialogRunable and posts it with a 2000 ms delay. isShow stays true
     * afterwards, which stops errorToast from scheduling another.
     */
    private void showOtherDeviceLoginDialog(String msg, Response.ErrorListener mErrorListener, IReqCallback callback) {
        sDialogRunable.message = msg;
        sDialogRunable.isShow = true;
        sDialogRunable.request = this;
        sDialogRunable.errorListener = mErrorListener;
        sDialogRunable.api = callback;
        AppContext.instance.handler.postDelayed(sDialogRunable,2000);
    }
    /**
     * One static instance shared by every request, so its fields always hold the most recent
     * caller's values.
     */
    private static DialogRunable sDialogRunable = new DialogRunable();
    public static class DialogRunable implements Runnable {

        public String message;
        public boolean isShow;
        public BaseRequest request;
        public IReqCallback api;
        public Response.ErrorListener errorListener;

        @Override
        public void run() {
        }

        /**
         * Resets the runnable so isShow no longer blocks new dialogs, and releases the request,
         * callback and listener references.
         */
        private void clear(){
            request = null;
            api = null;
            errorListener = null;
            isShow = false;
        }
    }
}
