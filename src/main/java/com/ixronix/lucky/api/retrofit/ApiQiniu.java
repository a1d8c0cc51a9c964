/*
 * Retrofit interface that fetches an upload token by scope and key as GET query parameters;
 * instances come from RetrofitApiBuilder.createApi.
 */
package com.ixronix.lucky.api.retrofit;

import com.ixronix.lucky.bean.upload.RespQiniuToken;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiQiniu {

    @GET("/user/get-upload-token")
    Observable<RespQiniuToken> fetchUploadToken(@Query("scope")int scope, @Query("key") String key);

}
