/*
 * Uploads a local file to cloud storage in two steps: fetch an upload token and key from the
 * server, then pass the file Uri, token and key to the upload client, whose callback reports
 * progress, completion or error. On completion the storage key from the response JSON is joined to
 * a base URL to build the file link given to the UploadListener. uploadPicture uses the Retrofit
 * and RxJava token path; uploadViaAccount does the same through the Volley-based account API.
 */
package com.ixronix.lucky.utils;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.e.a.c_2;
import com.e.f.h;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.retrofit.ApiQiniu;
import com.ixronix.lucky.api.retrofit.ErrorHandlerSubscriber;
import com.ixronix.lucky.api.retrofit.RetrofitApiBuilder;
import com.ixronix.lucky.bean.upload.QiniuToken;
import com.ixronix.lucky.bean.upload.RespQiniuToken;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadUtil {
    private static final String UPLOAD_TAG = "LUCKY_UPLOAD_FILE";
    /**
     * Read once at class load from the lucky.server system property, falling back to the default;
     * changing the property later has no effect.
     */
    private static final String QINIU_BASE_URL = System.getProperty("lucky.server", "http://uploads.example");

    /**
     * The int value is sent as the file type when a token is requested, so PICTURE asks for tokens
     * with type 1.
     */
    public enum FileType {
        PICTURE(1);

        int value;

        FileType(int value) {
            this.value = value;
        }
    }


    public interface UploadListener {
        void onSuccess(String url);

        void onFailure();
    }

    /**
     * Listeners of this subtype also get byte progress from uploadViaQiniu; a plain UploadListener
     * only sees success or failure.
     */
    public interface QiniuUploadListener extends UploadListener {
        void onProgress(long current, long total);
    }

    public static void uploadPicture(String filePath, final UploadListener listener) {
        uploadViaQiniu(filePath, FileType.PICTURE, listener);
    }

    /**
     * Uploads with a token fetched through the app server's account API; currently unused.
     */
    private static void uploadViaAccount(final String filePath, final FileType type, final UploadListener listener){
        //获取七牛token
        ApiAccount api = new ApiAccount(UPLOAD_TAG);
        api.getUploadToken(new IReqCallback<RespQiniuToken>() {
            @Override
            public void deliverResponse(RespQiniuToken respQiniuToken) {
                onTokenReceived(respQiniuToken);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // listener is called here without a null check, so this path needs a non-null
                // listener.
                listener.onFailure();
            }

            public void onTokenReceived(RespQiniuToken respTD) {
                // An incomplete token response returns without calling the listener, so the caller
                // hears neither success nor failure.
                if (respTD == null || respTD.getResult() == null
                        || respTD.getResult().getData() == null) return;
                final QiniuToken token = respTD.getResult().getData();
                final String key = token.key;
                String uptoken = token.token;
                try {
                    com.e.c.a_2.b(Uri.parse(filePath), AppContext.instance, new c_2() {
                        @Override
                        public void a(long transferedBytes, long totalBytes) {

                        }

                        @Override
                        public void a(JSONObject info) {
                            // The link uses the key returned in the response JSON, not the
                            // requested key; a missing key gives the base URL followed by a bare
                            // slash.
                            String tmpKey = info.optString("key", "");
                            String url = null;
                            // Only PICTURE builds a link; any other type would leave url null and
                            // still call onSuccess with null.
                            switch (type) {
                                case PICTURE:
                                    url = QINIU_BASE_URL + "/" + tmpKey;
                                    break;
                            }
                            if (listener != null) {
                                listener.onSuccess(url);
                            }
                        }

                        @Override
                        public void a(h error) {
                            AndroidUtils.showToast(AppContext.instance, AppContext.instance.getResources().getString(R.string.upload_error2) + error.toString());
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }, key, uptoken);
                } catch (com.e.a_2 e) {
                    // An exception thrown while starting the upload is only printed on this path;
                    // the listener is not told.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, type.value, null);
    }

    private static void uploadViaQiniu(final String filePath, final FileType type, final UploadListener listener) {
        // Requests a token with the file type code and a null second argument; work runs on the IO
        // scheduler and results arrive on the main thread, so onNext, onError and the failure
        // callback below run on the UI thread.
        Observable<RespQiniuToken> observable = RetrofitApiBuilder.createApi(ApiQiniu.class).fetchUploadToken(type.value, null);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlerSubscriber() {
            @Override
            public void onNext(Object o) {
                onTokenReceived((RespQiniuToken) o);
            }

            @Override
            public void onError(Throwable e) {
                // The shared error handling in the superclass runs first; then the listener, if
                // any, gets onFailure.
                super.onError(e);
                if (listener != null) {
                    listener.onFailure();
                }
            }

            public void onTokenReceived(RespQiniuToken respTD) {
                // Expects the response to carry a result with data; its key and token string are
                // both passed on to the upload call.
                final QiniuToken token = respTD.getResult().getData();
                final String key = token.key;
                String uptoken = token.token;
                try {
                    com.e.c.a_2.b(Uri.parse(filePath), AppContext.instance, new c_2() {
                        @Override
                        public void a(long transferedBytes, long totalBytes) {
                            // Progress is forwarded only when the caller passed a
                            // QiniuUploadListener, e.g. 512 of 2048 bytes reaches onProgress(512,
                            // 2048).
                            if (listener instanceof QiniuUploadListener) {
                                ((QiniuUploadListener)listener).onProgress(transferedBytes, totalBytes);
                            }
                        }

                        @Override
                        public void a(JSONObject info) {
                            String tmpKey = info.optString("key", "");
                            String url = null;
                            switch (type) {
                                case PICTURE:
                                    url = QINIU_BASE_URL + "/" + tmpKey;
                                    break;
                            }
                            if (listener != null) {
                                listener.onSuccess(url);
                            }
                        }

                        @Override
                        public void a(h error) {
                            // The error text is shown as a toast first; the listener's onFailure
                            // follows it.
                            AndroidUtils.showToast(AppContext.instance, AppContext.instance.getResources().getString(R.string.upload_error2) + error.toString());
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }, key, uptoken);
                } catch (com.e.a_2 | JSONException e) {
                    // On this path a failure to start the upload does reach the listener as
                    // onFailure.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        });
    }


}
