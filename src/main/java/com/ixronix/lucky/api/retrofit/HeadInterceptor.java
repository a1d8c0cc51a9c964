/*
 * OkHttp interceptor that adds signing and client headers to every request. It gathers the request
 * parameters into a key-sorted map, taken from the URL query for GET and from form fields
 * otherwise. It signs that map with SignUtils and the current time in seconds, then copies the
 * headers onto a rebuilt request, leaving out any header whose value is null.
 */
package com.ixronix.lucky.api.retrofit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.android.pc.util.Handler_Network;
import com.android.pc.util.Handler_System;
import com.common.base.AppContext;
import com.common.api.SignUtils;
import com.common.util.DeviceUtil;
import com.common.util.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class HeadInterceptor implements Interceptor {

    private static final String API_VERSION = "1";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // TreeMap keeps the keys sorted for the signature, and a repeated name keeps only its last
        // value; for example, ?page=2&limit=20 yields {limit=20, page=2}.
        TreeMap<String, String> params = new TreeMap<>() ;
        // GET 用 url 查询参数签名，其它请求用表单字段签名
        if (request.method().equalsIgnoreCase("GET")) {
            HttpUrl url = request.url();
            int querySize = url.querySize();
            for (int i = 0; i < querySize; i++) {
                params.put(url.queryParameterName(i), url.queryParameterValue(i));
            }
        } else {
            RequestBody rb = request.body();
            // Bodies other than FormBody, such as JSON or multipart, add nothing to the signed
            // map.
            if (rb instanceof FormBody) {
                int pSize = ((FormBody) rb).size();
                for (int i = 0; i < pSize; i++) {
                    params.put(((FormBody) rb).name(i), ((FormBody) rb).value(i));
                }

            }
        }

        LogUtil.debug("lucky_retrofit_", "map =  " + params.toString());

        long uTime = System.currentTimeMillis() / 1000;

        // Holds the signature plus fixed client values, network type, app version, device id and
        // the current token.
        TreeMap<String, String> headers = new TreeMap<>();
        headers.put("X-sn", SignUtils.sign(params, uTime));
        headers.put("X-c", "3");
        headers.put("X-net", Handler_Network.getNetWorkType());
        headers.put("X-v", Handler_System.getAppVersionCode());
        headers.put("X-av", API_VERSION);
        headers.put("X-dt", DeviceUtil.getDeviceId());
        headers.put("X-uuid", DeviceUtil.getDeviceId());
        headers.put("X-tk", AppContext.instance.getToken());

        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getValue() != null) { // no X-tk when logged out
                // header() replaces any existing header with the same name instead of adding a
                // second one.
                builder.header(entry.getKey(), entry.getValue());
            }
        }

        Request compressedRequest = builder.build();


        return chain.proceed(compressedRequest);
    }

    private String signRequest(long uTime, String url) {
        return SignUtils.sign(new TreeMap<String,String>(), uTime);
    }

}
