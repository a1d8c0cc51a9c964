/*
 * Sends the phone and SMS code to the forgot-password call. On a usable answer it moves on to
 * ResetPasswordActivity, passing the returned data, the phone, and whether the flow began from
 * login. Input checks, progress handling and the send-code button come from BaseAccountActivity.
 */
package com.ixronix.lucky.app.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.ixronix.lucky.R;
import com.ixronix.lucky.bean.other.RespString;

/**
 * Forgotten password: phone and SMS code are traded for a reset token, then
 * ResetPasswordActivity takes the new password.
 */
public class ForgotActivity extends BaseAccountActivity {

    /**
     * Read from BOOLEAN_EXTRA in getExtras (false when there are no extras) and passed unchanged
     * to the reset screen.
     */
    private boolean fromLogin;

    public static void start(Activity activity, boolean fromLogin) {
        Intent intent = new Intent(activity, ForgotActivity.class);
        intent.putExtra(BOOLEAN_EXTRA, fromLogin);
        activity.startActivity(intent);
    }

    @Override
    public void getExtras(Bundle extras) {
        if (extras != null) {
            fromLogin = extras.getBoolean(BOOLEAN_EXTRA);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_forgot;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Assumes activity_forgot contains R.id.toolbar, since mToolbar is null otherwise.
        mToolbar.setTitle(R.string.forgot_pwd);
    }

    @Override
    protected void submit() {
        if (!checkInputs(true)) {
            return;
        }
        // Final because the callback reads it later to hand the phone to the reset screen.
        final String account = getInputText(accountInput);
        String code = getInputText(codeInput);
        showProgress(R.string.submmitting);
        getApiAccount().forgotPassword(new IReqCallback<RespString>() {
            @Override
            public void deliverResponse(RespString response) {
                hideProgressSafely();
                // If the screen is destroyed or the response has no result, the flow ends silently
                // with only the progress hidden.
                if (isDestroy || response == null || response.getResult() == null) {
                    return;
                }
                Intent intent = new Intent(ForgotActivity.this, ResetPasswordActivity.class);
                intent.putExtra(BOOLEAN_EXTRA, fromLogin);
                intent.putExtra(STRING_EXTRA, response.getResult().getData());
                intent.putExtra(STRING_EXTRA_2, account);
                startActivity(intent);
                // Finishing here means going back from the reset screen does not return to this
                // one.
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressSafely();
            }
        }, account, code);
    }
}
