/*
 * Signs a user in with an account and password, and reshapes the screen while the soft keyboard is
 * open. delayClick starts login for the done button, or opens the forgot-password or register
 * screen. login checks the input and sends one request through getApiAccount. The reply stores the
 * credentials, then either opens profile completion or runs the base login-success path; server
 * state 20101 opens registration instead. onResume refills empty fields from AccountManager.
 */
package com.ixronix.lucky.app.ui.account;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.android.pc.util.Handler_Ui;
import com.android.volley.VolleyError;
import com.common.base.AppContext;
import com.common.api.BaseApi;
import com.common.api.BaseRequest;
import com.common.api.BaseResponse;
import com.common.api.IReqCallback;
import com.common.api.VolleyErrorWrapper;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;

/**
 * 登录界面
 */
public class LoginActivity extends BaseAccountActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private View loginTopView; // 登陆界面顶部
    private View forgotView; // 忘记密码按钮
    private View echoLoginView;
    private EditText accountInput2;
    private EditText passwordInput; // 密码框
    private View submitView;
    /**
     * Holds the request in flight so a repeated submit can pass it to BaseApi.cancelRequest;
     * hideProgressSafely sets it back to null.
     */
    private BaseRequest loginRequest; // 登录网络请求

    @Override
    public void onCreate(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void configToolBar() {
        super.configToolBar();
        mToolbar.setTitleColor(getResources()
                .getColor(R.color.login_text));
        mToolbar.setTitle(R.string.log_in);
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.ic_back_blue;
    }

    @Override
    public void findViews() {
        accountInput2 = findView(R.id.et_account);
        passwordInput = findView(R.id.et_password);
        submitView = findView(R.id.v_done);
        forgotView = findView(R.id.v_forgot);
        echoLoginView = findView(R.id.v_echo_login);
        loginTopView=findView(R.id.login_top);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        submitView.setOnClickListener(mOnClickListener);
        forgotView.setOnClickListener(mOnClickListener);
        echoLoginView.setOnClickListener(mOnClickListener);
        // Removed again in onDestroy; onGlobalLayout reads rootLayout's height on every layout
        // pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void delayClick(View v) {
        switch (v.getId()) {
            case R.id.v_done:
                // Login starts here from the done button; submit is overridden empty on this
                // screen.
                login(false);
                break;

            case R.id.v_forgot:
                ForgotActivity.start(this, true);
                break;

            case R.id.v_echo_login:
                // The register link carries no account; the unregistered case in onErrorResponse
                // uses launchWithAccount instead.
                RegisterActivity.launch(this, ApiLog.TAB_MARK.subTabNearby, null);
                break;
        }
    }

    @Override
    protected void submit() {
    }

    @Override
    protected void hideProgressSafely() {
        super.hideProgressSafely();
        // Cleared once a reply arrives, so the next cancelRequest call gets null rather than a
        // request that has already answered.
        loginRequest = null;
    }

    private void login(final boolean is_token) {
        // Checks run in order: network, then account, then password. The first failure shows its
        // message or focus and stops, so no request is built from partial input.
        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }

        final String account = getInputText(accountInput2);
        if (!checkPhoneInput(account)) {
            accountInput2.requestFocus();
            return;
        }

        final String password = getInputText(passwordInput);
        if (toastIfEmptyRes(password, R.string.input_pwd)) {
            passwordInput.requestFocus();
            return;
        }

        // The earlier request goes to cancelRequest before the field is replaced, so loginRequest
        // always refers to the latest attempt.
        BaseApi.cancelRequest(loginRequest);
        showProgress(R.string.logging);

        loginRequest = getApiAccount().login(new IReqCallback() {

            @Override
            public void deliverResponse(BaseResponse response) {
                onLoginResponse((RespUser) response);
            }


            public void onLoginResponse(RespUser resp) {
                LoginActivity.this.hideProgress();
                // Once the activity is destroyed nothing else runs: no credentials are saved and
                // no screen is opened.
                if (isDestroy)
                    return;

                hideProgressSafely();

                // Stored before the body is checked, so they are kept even when the reply has no
                // user data; restoreLastLogin reads them back on the next resume.
                AccountManager.saveAccount(account);
                AccountManager.savePassword(password);

                if (resp == null || resp.getResult() == null) {
                    return;
                }

                MUser data = resp.getResult().getData();
                if (data == null) {
                    return;
                }

                // With a flag of 1 the token is saved here because onLoginSuccess is skipped on
                // this branch. isFirstFill is false, so SetInfoActivity leaves the name field
                // blank.
                if (data.getNeed_complete_info() == 1) {
                    // 需要填写个人资料
                    AccountManager.saveToken(data.getTk());
                    SetInfoActivity.launch(LoginActivity.this, data, false);
                } else {
                    // 登录成功
                    onLoginSuccess(data);
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressSafely();
                LoginActivity.this.hideProgress();

                if (error instanceof VolleyErrorWrapper) {
                    VolleyErrorWrapper wrapper = (VolleyErrorWrapper) error;
                    // Only wrapped errors carry a server state. For 20101 the typed account is
                    // forwarded so RegisterActivity prefills it and shows its tip; other errors
                    // only hide the progress.
                    if (20101 == wrapper
                            .getState()) { // 未注册
                        RegisterActivity.launchWithAccount(LoginActivity.this,
                                ApiLog.TAB_MARK.subTabNearby, null, account);
                    }
                }
            }
        }, account, password);
    }
    

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onDestroy() {
        Handler_Ui.removeOnGlobalLayoutListener(rootLayout, this);
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // Despite its name, this is the full root height, compared with AppContext.screenHeight
        // minus 200. On a 1920 screen the threshold is 1720: a root 1800 high shows the header,
        // one 1100 high hides it.
        int heightDiff = rootLayout.getHeight();
        if (heightDiff > AppContext.screenHeight - 200) { // 键盘隐藏
            loginTopView.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);
           forgotView.setVisibility(View.VISIBLE);
        } else { // 键盘显示
            loginTopView.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
            forgotView.setVisibility(View.GONE);
        }
    }
    
    @Override 
    protected void onResume() { 
    	super.onResume();
    	restoreLastLogin();
    }
    
    private void restoreLastLogin() {
		// 上次登录的账号和密码
		Editable editable = accountInput2.getText();
		// Only empty fields are filled, so typed or restored text is never overwritten; the cursor
		// goes to the end of the account.
		if (TextUtils.isEmpty(editable)) {
			String account = AccountManager.getAccount();
			if (account != null) {
				accountInput2.setText(account);
				accountInput2.setSelection(accountInput2.length());
			}
		}

		editable = passwordInput.getText();
		if (TextUtils.isEmpty(editable)) {
			String password = AccountManager.getPassword();
			if (password != null) {
				passwordInput.setText(password);
			}
		}
	}
}
