/*
 * Sets a new password at the end of the forgot-password flow, using a reset token and account
 * passed in the intent. initialize reads those extras plus fromLogin, which decides where the user
 * lands afterwards. submit checks both password fields, cancels any pending request, and sends
 * token, account, password and confirmation. A reply stores the new password, then returns to
 * LoginActivity or MainActivity with the activities above it cleared.
 */
package com.ixronix.lucky.app.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.bean.account.RespUser;

/**
 * 重置密码界面
 * 
 * @see com.ixronix.lucky.app.ui.account.ForgotActivity
 */
public class ResetPasswordActivity extends BaseAccountActivity {

    private EditText passwordInput; // 密码框
    private EditText confirmInput; // 确认密码框
    /**
     * True when the flow started at login; it picks the screen opened after a successful reset.
     */
    private boolean fromLogin;
    private String resetToken;

    private String account;
    private BaseRequest resetRequest;

    @Override
    public int getContentLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void findViews() {
        super.findViews();
        passwordInput = findView(R.id.et_password);
        confirmInput = findView(R.id.et_password_);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mToolbar.setTitleColor(getResources()
                .getColor(R.color.login_text));
        setTitle(R.string.pwd_reset);

        // Keys are plain strings; without extras the token and account stay null and are passed to
        // resetPassword as null.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            fromLogin = data.getBoolean("EXTRA_BOOLEAN");
            resetToken = data.getString("EXTRA_STRING");
            account = data.getString("EXTRA_STRING_2");
        }
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.ic_back_blue;
    }

    @Override
    protected void hideProgressSafely() {
        super.hideProgressSafely();
        resetRequest = null;
    }

    @Override
    protected void submit() {

        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }

        final String password = getInputText(passwordInput);
        if (toastIfEmptyRes(password, R.string.input_pwd)) {
            passwordInput.requestFocus();
            return;
        }

        String passwordConfirmation = getInputText(confirmInput);
        if (toastIfEmptyRes(passwordConfirmation, R.string.input_pwd_again)) {
            confirmInput.requestFocus();
            return;
        }

        // Runs only once both fields are non-empty. Any difference, case included, rejects with a
        // toast and focuses the confirmation field.
        if (!passwordConfirmation.equals(password)) {
            toast(R.string.pwd_inconsistent);
            confirmInput.requestFocus();
            return;
        }

        // Cancels directly, and only when the old request is not already cancelled;
        // hideProgressSafely clears the field after a reply.
        if (resetRequest != null && !resetRequest.isCanceled()) {
            resetRequest.cancel();
        }
        showProgress(R.string.submmitting);
        resetRequest = getApiAccount().resetPassword(
                new IReqCallback() {

                    @Override
                    public void deliverResponse(BaseResponse response) {
                        onResetResponse((RespUser) response);
                    }


                    public void onResetResponse(RespUser resp) {
                        hideProgressSafely();

                        // Saved before the isDestroy check, so LoginActivity finds the new
                        // password even if this screen is gone; the reply body is never inspected.
                        AccountManager.savePassword(password);

                        if (isDestroy)
                            return;

                        ResetPasswordActivity.this.toast(R.string.modify_success);

                        if (fromLogin) {
                            Intent intent = new Intent(ResetPasswordActivity.this,
                                    LoginActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                            // LoginActivity in the task, so back does not lead into the reset
                            // flow.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            ResetPasswordActivity.this.finish();
                        } else {
                            Intent intent = new Intent(ResetPasswordActivity.this,
                                    MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ResetPasswordActivity.this.startActivity(intent);
                            ResetPasswordActivity.this.finish();
                        }
                    }


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressSafely();
                    }
                }, resetToken, account, password, passwordConfirmation);
    }
}
