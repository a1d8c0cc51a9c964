// Stand-in for the Umeng share SDK's UMShareAPI (not served): a plain stand-in with no platform app and no
// network. doOauthVerify answers on the main thread: success gives a map with a made-up "access_token" (new
// for each call) and the "openid" of this device's account on the platform (made up on first use and kept in
// the preferences "umeng"). UMShareAPI.outcome (a test sets it; default SUCCESS) also decides shares.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public enum Outcome { SUCCESS, CANCEL, FAIL }

    /** What the next shares and sign-ins answer. */
    public static volatile Outcome outcome = Outcome.SUCCESS;

    private static UMShareAPI instance;

    /**
     * This stub ignores the context; one instance serves the whole process.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Outcome o = outcome;
        SharedPreferences accounts = activity.getSharedPreferences("umeng", Context.MODE_PRIVATE);
        final String openId = accounts.getString(platform.name(), UUID.randomUUID().toString().replace("-", ""));
        accounts.edit().putString(platform.name(), openId).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 0: the action code of an authorisation
                switch (o) {
                    case CANCEL:
                        listener.onCancel(platform, 0);
                        break;
                    case FAIL:
                        listener.onError(platform, 0, new Exception("authorisation with " + platform + " failed"));
                        break;
                    default:
                        Map<String, String> data = new HashMap<>();
                        data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                        data.put("openid", openId);
                        listener.onComplete(platform, 0, data);
                }
            }
        });
    }

    /** The stand-in opens no platform screen, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
