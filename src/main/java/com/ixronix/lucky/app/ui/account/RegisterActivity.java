/*
 * Registers a new account from phone, verification code and password, and records the module the
 * user came from. launch and launchWithAccount put the entry tab, model id and an optional preset
 * account into the intent. getExtras reads these back before findViews uses presetAccount to
 * prefill the field and show the unregistered tip. On a successful reply, submit saves the
 * credentials and token and moves on to SetInfoActivity. onGlobalLayout hides the header, toolbar
 * and login link while the root layout is short.
 */
package com.ixronix.lucky.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.param.UserParams;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;

public class RegisterActivity extends BaseAccountActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Entry tab and model id from the launcher; they are sent with the register request as
     * from-tab and from-type-id.
     */
    int tabMark;
    String source;
    String presetAccount;
    private View loginLinkView; // 登录
    private EditText passwordInput; // 密码框
    private View registerTopView; // 注册界面顶部
    private View unregisterTipView; // 手机号尚未注册
    private EditText accountInput3;
    private BaseRequest registerRequest; // 注册请求

    /**
     * @param tab 入口的模块
     * @param id 入口的model id
     */
    public static void launch(Context context, int tab, String id) {
        // The entry is recorded with ApiLog before the activity starts, the same as in
        // launchWithAccount.
        ApiLog.getInstance().markRegister(tab, id);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FROM_TAB, tab);
        bundle.putString(EXTRA_FROM_TYPE_ID, id);
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * @param account 跳转时携带的账号
     */
    public static void launchWithAccount(Context context, int tab, String id,
            String account) {
        ApiLog.getInstance().markRegister(tab, id);
        Bundle data = new Bundle();
        data.putInt(EXTRA_FROM_TAB, tab);
        data.putString(EXTRA_FROM_TYPE_ID, id);
        // The only extra that launch does not set; getExtras reads it as null when absent.
        data.putString(EXTRA_SHOW_PHONE, account);

        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    public void getExtras(Bundle extras) {
        super.getExtras(extras);
        if (extras != null) {
            // If the launcher omitted them, defaults are 0 for the tab and null for the id and
            // account.
            tabMark = extras.getInt(EXTRA_FROM_TAB, 0);
            source = extras.getString(EXTRA_FROM_TYPE_ID);
            presetAccount = extras.getString(EXTRA_SHOW_PHONE, null);
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        passwordInput = findView(R.id.et_password);
        loginLinkView = findView(R.id.v_echo_login);
        registerTopView = findView(R.id.reigster_top);
        unregisterTipView=findView(R.id.unregister_tip);
        accountInput3=findView(R.id.et_account);
        loginLinkView.setOnClickListener(mOnClickListener);
        
        // 如果手机号尚未注册，添加提示
        unregisterTipView.setVisibility((TextUtils.isEmpty(presetAccount) ? View.GONE
				: View.VISIBLE));
		if (!TextUtils.isEmpty(presetAccount)) {
			accountInput3.setText(presetAccount);
		}
        // Removed again in onDestroy; onGlobalLayout reads rootLayout's height on each layout
        // pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    
    @Override
    public int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void configToolBar() {
        super.configToolBar();
        mToolbar.setTitleColor(getResources()
                .getColor(R.color.login_text));
        mToolbar.setTitle(R.string.register);
    }
    @Override
    protected int navigationIcon() {
        return R.drawable.ic_back_blue;
    }
    @Override
    protected void delayClick(View v) {
        // The base class handles its clicks first. The login link then opens a new LoginActivity
        // without finishing this screen.
        super.delayClick(v);

        if (v == loginLinkView) {
            startActivity(LoginActivity.class);
        }
    }

    @Override
    protected void submit() {
        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }

        // Reads accountInput and codeInput from the base activity; each failed check focuses its
        // own field before returning.
        final String account = getInputText(accountInput);
        if (!checkPhoneInput(account)) {
            accountInput.requestFocus();
            return;
        }

        String confirm = getInputText(codeInput);
        // Unlike the phone check, this and checkPwdInput stop the submit when they return true.
        if (checkAuthCodeInput(confirm)) {
            codeInput.requestFocus();
            return;
        }

        final String password = getInputText(passwordInput);
        if (checkPwdInput(password)) {
            passwordInput.requestFocus();
            return;
        }

        // Carries everything for the request: phone, password, verification code, and the entry
        // tab and id taken from the launching intent.
        UserParams params = new UserParams();
        params.setPhone(account).setPassword(password).setVerifyCode(confirm)
                .setFromTab(tabMark).setFromTypeId(source);

        // Any earlier register request goes to cancelRequest before the field is replaced.
        BaseApi.cancelRequest(registerRequest);
        showProgress(R.string.submmitting);
        registerRequest = getApiAccount().register(
                new IReqCallback() {

                    @Override
                    public void deliverResponse(BaseResponse response) {
                        onRegisterResponse((RespUser) response);
                    }


                    public void onRegisterResponse(RespUser resp) {
                        // Progress is hidden first; a destroyed activity then stops before
                        // anything is stored.
                        RegisterActivity.this.hideProgressSafely();
                        if (isDestroy)
                            return;

                        // Saved before the body is checked, so LoginActivity can prefill them even
                        // when the reply has no user.
                        AccountManager.saveAccount(account);
                        AccountManager.savePassword(password);

                        if (resp == null || resp.getResult() == null) {
                            return;
                        }

                        MUser data = resp.getResult().getData();
                        if (data == null) {
                            return;
                        }

                        // The token is stored and the profile screen opens with isFirstFill false.
                        // This screen then finishes, so back does not return to the form.
                        RegisterActivity.this.toast(R.string.register_ok);
                        AccountManager.saveToken(data.getTk());
                        SetInfoActivity.launch(RegisterActivity.this, data,
                                false);
                        RegisterActivity.this.finish();
                    }


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressSafely();
                    }
                }, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Handler_Ui.removeOnGlobalLayoutListener(rootLayout, this);
    }

    @Override
    public void onGlobalLayout() {

        // Root height is compared with AppContext.screenHeight minus 200; on a 1920 screen, a root
        // taller than 1720 counts as keyboard hidden.
        int heightDiff = rootLayout.getHeight();
        if (heightDiff > AppContext.screenHeight - 200) { // 键盘隐藏
        	 registerTopView.setVisibility(View.VISIBLE);
        	 mToolbar.setVisibility(View.VISIBLE);
            loginLinkView.setVisibility(View.VISIBLE);
        } else { // 键盘显示
            registerTopView.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
            loginLinkView.setVisibility(View.GONE);
        }
    }
}
