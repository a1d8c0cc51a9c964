/*
 * Retrofit declarations for message tips, a user's followings and event info, each returning an
 * RxJava Observable. When built through RetrofitApiBuilder, HeadInterceptor signs the GET calls
 * from their query parameters and the form-encoded POST from its form fields.
 */
package com.ixronix.lucky.api.retrofit;

import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.banner.RespAdInfos;
import com.ixronix.lucky.bean.feed.RespMesTipList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiRx {

    @GET("/feed/message")
    Observable<RespMesTipList> fetchMessageTips(@Query("type")int type, @Query("page")int page, @Query("limit")int limit);

    @GET("/user/followings")
    Observable<RespUser> fetchFollowings(@Query("user_id")String userId, @Query("page")int page, @Query("limit")int limit);

    /**
     * FormUrlEncoded makes the body a FormBody, which is the only body type HeadInterceptor reads
     * for signing.
     */
    @FormUrlEncoded
    @POST("/event/info")
    Observable<RespAdInfos> fetchEventInfo(@Field("id") int id, @Field("type") int type, @Field("lon") double lon, @Field("lat") double lat, @Field("page") int page, @Field("last_id") String lastId, @Field("limit") int limit);

}
