/*
 * Checks that a call made through the app's Retrofit API builder, run with RxJava, succeeds with
 * no logged-in user and no token. It fetches one banners event that the backend already holds.
 */
package com.ixronix.lucky.api.retrofit;

import com.core.account.AccountManager;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.bean.banner.RespAdInfos;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.ShareRoutes;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.ixronix.lucky.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(LuckyTestRunner.class)
public class RetrofitTest {

    /** Looking around without an account: the request goes out with no session token. */
    @Test
    public void aVisitorWithoutAnAccountGetsABannersEvent() throws Exception {
        AccountManager.clearUser();
        AccountManager.clearToken();
        // Takes whichever event id comes first in the backend's map; ids must be numeric strings
        // because they are parsed with Integer.parseInt.
        String id = ShareRoutes.events.keySet().iterator().next();
        // A one-slot array, because lambdas may only capture effectively final locals. It holds
        // either the reply or the error, so waitUntil stops in both cases.
        Object[] answer = {null};

        // The call runs on the io scheduler and delivers on the main thread, which only happens
        // when waitUntil idles the main looper.
        RetrofitApiBuilder.createApi(ApiRx.class).fetchEventInfo(Integer.parseInt(id), 0, 0, 0, 1, null, 10)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> answer[0] = r, e -> answer[0] = e);
        waitUntil(() -> answer[0] != null);
        // The message is the answer itself, so when an error arrives in place of a reply, it is
        // shown in the failure.
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof RespAdInfos);
        assertEquals(1, ((RespAdInfos) answer[0]).getResult().getDatas().size());
    }
}
