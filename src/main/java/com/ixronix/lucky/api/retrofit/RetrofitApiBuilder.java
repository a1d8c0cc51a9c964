/*
 * Builds Retrofit API proxies that share one OkHttp client. The client keeps cookies in memory and
 * runs HeadInterceptor on every call. The Retrofit instance is created lazily on first use with
 * the base URL, the RxJava call adapter and Gson conversion, and every later createApi call reuses
 * it.
 */
package com.ixronix.lucky.api.retrofit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiBuilder {

    private static Retrofit retrofit;

    private static OkHttpClient okHttpClient =  new OkHttpClient.Builder()
            .cookieJar(new CookieJar() {
                // Cookies are keyed by the exact request URL and held only in memory, so a request
                // to a different URL gets none of them, and all are lost when the process ends.
                private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Replaces any cookies saved earlier for the same URL.
                    cookieStore.put(url, cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> loaded = cookieStore.get(url);
                    // Returns an empty list rather than null when nothing was stored.
                    return loaded == null ? new ArrayList<Cookie>() : loaded;
                }
            })
            .addInterceptor(new HeadInterceptor())
            .build();

    public static <T> T createApi(Class<T> api) {
        return getRetrofit().create(api);
    }

    private static Retrofit getRetrofit() {
        if (null == retrofit) {
            // Double-checked locking: the second null check stops two threads that both saw null
            // from each building an instance.
            synchronized (Retrofit.class) {
                if (null == retrofit) {
                    retrofit = new Retrofit
                            .Builder()
                            .baseUrl(getBaseUrl())
                            .client(getOkHttpClient())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static String getBaseUrl() {
        // The "lucky.server" system property, when set, overrides the built-in default address.
        return System.getProperty("lucky.server", "https://gateway.example");
    }

    private static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
