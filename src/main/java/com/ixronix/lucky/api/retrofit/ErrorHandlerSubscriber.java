/*
 * RxJava subscriber that routes HTTP error responses into LuckyErrorHandler; onNext and
 * onCompleted do nothing here, so subclasses override them to use results.
 */
package com.ixronix.lucky.api.retrofit;

import com.common.api.BaseResponse;
import com.common.util.JsonUtil;
import com.ixronix.lucky.api.LuckyErrorHandler;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class ErrorHandlerSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // An HTTP error body is parsed as a BaseResponse so that toast and logout handling match
        // the callback-based requests; any other error, or a failure reading the body, is only
        // printed.
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            try {
                BaseResponse baseResponse = JsonUtil.fromJson(he.response().errorBody().string(), BaseResponse.class);
                LuckyErrorHandler.getInstance().handleError(baseResponse);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } else {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(T t) {

    }
}
