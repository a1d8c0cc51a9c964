/*
 * Handles input for the phone-and-SMS-code account screens; subclasses supply the layout and
 * submit(). Clicks on v_done or v_send_code go through the debounced mOnClickListener into
 * delayClick, which calls submit() or sendCode(). Both paths validate first with checkInputs,
 * which stops at the first failing check with one toast and puts focus on the bad field. Network
 * calls share one lazily built ApiAccount, and callbacks hide the progress only while the screen
 * is alive. A successful login ends in onLoginSuccess.
 */
package com.ixronix.lucky.app.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.app.ui.MainActivity;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.other.RespBoolean;

/**
 * Base of the account screens: the layout comes from getContentLayout(), the phone and SMS code
 * inputs (et_account, et_code) and the send-code button (v_send_code) are shared, and the done
 * button (v_done) calls submit().
 */
public abstract class BaseAccountActivity extends BaseLuckyActivity {

    /**
     * Intent extra keys for callers of the account screens; none of them is read in this class.
     */
    public static final String EXTRA_FROM_TAB = "EXTRA_FROM_TAB";
    public static final String EXTRA_FROM_TYPE_ID = "EXTRA_FROM_TYPE_ID";
    public static final String EXTRA_SHOW_PHONE = "EXTRA_SHOW_PHONE";

    /**
     * Assigned only in the setContentView(View) overload below, so a layout set through another
     * overload leaves it null.
     */
    protected View rootLayout;
    protected EditText accountInput;
    protected EditText codeInput;
    /**
     * Built on first use by getApiAccount(); read it through that method, not through this field.
     */
    private ApiAccount apiAccount;

    public abstract int getContentLayout();

    protected abstract void submit();

    @Override
    public int contentViewRes() {
        return getContentLayout();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        rootLayout = view;
    }

    @Override
    public void findViews() {
        // Every subclass layout needs et_account and et_code, since checkInputs and sendCode read
        // both without null checks.
        accountInput = findView(R.id.et_account);
        codeInput = findView(R.id.et_code);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // Either button may be missing from a subclass layout, so each is wired only if found.
        // Both use the debounced listener, which ends in delayClick.
        for (int id : new int[]{R.id.v_done, R.id.v_send_code}) {
            View view = findView(id);
            if (view != null) {
                view.setOnClickListener(mOnClickListener);
            }
        }
    }

    @Override
    protected boolean showBack() {
        return true;
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.ic_back_blue;
    }

    @Override
    protected void delayClick(View v) {
        if (v.getId() == R.id.v_done) {
            submit();
        } else if (v.getId() == R.id.v_send_code) {
            sendCode();
        }
    }

    /**
     * Asks the server to text a verification code to the phone in accountInput.
     */
    protected void sendCode() {
        // Only the phone is checked, since no code exists yet; a failing check has already shown
        // its toast.
        if (!checkInputs(false)) {
            return;
        }
        String phone = getInputText(accountInput);
        showProgress(R.string.code_sending);
        getApiAccount().sendCode(new IReqCallback<RespBoolean>() {
            @Override
            public void deliverResponse(RespBoolean response) {
                hideProgressSafely();
                toast(R.string.code_sent);
                // Moves the cursor to the code field so the texted code can be typed next.
                codeInput.requestFocus();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the progress is hidden; no toast or retry happens here.
                hideProgressSafely();
            }
        }, phone);
    }

    /**
     * @return true when the network is there, the phone is valid and, withCode, the SMS code is given;
     * else a toast says what is wrong and its input takes the focus
     */
    protected boolean checkInputs(boolean withCode) {
        // Checks run in the order network, phone, code, and the first failure returns, so at most
        // one toast shows. For example, an empty phone toasts input_phone and the code is never
        // looked at.
        if (!hasNetwork()) {
            toastNoNetwork();
            return false;
        }
        if (!checkPhoneInput(getInputText(accountInput))) {
            accountInput.requestFocus();
            return false;
        }
        // checkAuthCodeInput returns true when the code is missing, so true here means the check
        // failed.
        if (withCode && checkAuthCodeInput(getInputText(codeInput))) {
            codeInput.requestFocus();
            return false;
        }
        return true;
    }

    protected ApiAccount getApiAccount() {
        // Created once with this screen's mVolleyTag and reused by every later call.
        if (apiAccount == null) {
            apiAccount = new ApiAccount(mVolleyTag);
        }
        return apiAccount;
    }

    protected void hideProgressSafely() {
        // Network callbacks can arrive after the screen is gone; isDestroy keeps them from
        // touching the progress UI then.
        if (!isDestroy) {
            hideProgress();
        }
    }

    /**
     * As WelcomeActivity does: stores the user, then opens the main screen.
     */
    protected void onLoginSuccess(MUser user) {
        // The user is stored before App.onUserLogin runs and before the main screen opens.
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
        // task.
        AccountManager.saveUser(user);
        App.onUserLogin();
        MainActivity.launchWithFlags(this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    protected String getInputText(EditText input) {
        // Surrounding spaces are trimmed, so a blank input counts as empty and " 13800138000 "
        // passes the phone check.
        return input.getText().toString().trim();
    }

    /**
     * @return true when the text is empty (a toast then says so)
     */
    protected boolean toastIfEmptyRes(String text, @StringRes int toastRes) {
        if (TextUtils.isEmpty(text)) {
            toast(toastRes);
            return true;
        }
        return false;
    }

    /**
     * @return true when the phone number is valid (11 digits)
     */
    protected boolean checkPhoneInput(String phone) {
        if (toastIfEmptyRes(phone, R.string.input_phone)) {
            return false;
        }
        // Example: "1380013800" (10 digits) fails on length, and "1380013800a" fails as not all
        // digits; "13800138000" passes.
        if (phone.length() != 11 || !TextUtils.isDigitsOnly(phone)) {
            toast(R.string.phone_invalid);
            return false;
        }
        return true;
    }

    /**
     * @return true when the code is missing
     */
    protected boolean checkAuthCodeInput(String code) {
        // The sense is inverted compared with checkPhoneInput: true means invalid.
        return toastIfEmptyRes(code, R.string.input_code);
    }

    /**
     * @return true when the password is missing or shorter than 6 characters
     */
    protected boolean checkPwdInput(String password) {
        if (toastIfEmptyRes(password, R.string.input_pwd)) {
            return true;
        }
        // Example: "12345" toasts pwd_too_short and returns true, while "123456" returns false.
        // Length counts UTF-16 chars.
        if (password.length() < 6) {
            toast(R.string.pwd_too_short);
            return true;
        }
        return false;
    }
}
