// Stand-in for the Echo sign-in SDK (not served; also called EchoAuthHelper): a plain stand-in. The companion
// Echo app is not here, so authorize() plays its answer on the main thread: onComplete with a Bundle holding
// the "OAUTH_KEY_CODE" of this device's Echo account (made up on first use and kept in the preferences "echo",
// so each authorisation names the same account) and the given auth's state as "OAUTH_KEY_STATE", or onCancel
// when a test has set EchoLogin.cancel.
package com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixronix.lucky.bean.account.MEchoAuth;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.UUID;

public class EchoLogin {
    /** When set, the user is taken to turn the authorisation down. */
    public static volatile boolean cancel = false;

    private final MEchoAuth auth;

    public EchoLogin(MEchoAuth auth) {
        this.auth = auth;
    }

    public void authorize(Activity activity, final AuthListener listener) {
        final boolean cancelled = cancel;
        SharedPreferences account = activity.getSharedPreferences("echo", Context.MODE_PRIVATE);
        final String code = account.getString("code", UUID.randomUUID().toString().replace("-", ""));
        account.edit().putString("code", code).apply();
        listener.onStart(null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    listener.onCancel(null);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("OAUTH_KEY_CODE", code);
                bundle.putString("OAUTH_KEY_STATE", auth.getState());
                listener.onComplete(bundle);
            }
        });
    }

    /** The stand-in opens no companion screen, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface AuthListener {
        void onComplete(Bundle bundle);

        void onStart(SHARE_MEDIA platform);

        void onError(Exception e);

        void onCancel(SHARE_MEDIA platform);
    }
}
