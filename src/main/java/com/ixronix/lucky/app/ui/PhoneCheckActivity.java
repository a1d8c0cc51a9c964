package com.ixronix.lucky.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.common.api.IReqCallback;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.ui.account.BaseAccountActivity;
import com.ixronix.lucky.app.ui.account.SetInfoActivity;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespUser;

/**
 * Asked for after a third-party login when the server needs a phone: phone and SMS code are sent
 * with the third party's token and open id, and the reply is routed as WelcomeActivity does.
 */
public class PhoneCheckActivity extends BaseAccountActivity {

    private int type;
    private String accessToken;
    private String openId;

    public static void startPhoneCheck(Activity activity, int type, String accessToken, String openId,
                                       int requestCode) {
        Intent intent = new Intent(activity, PhoneCheckActivity.class);
        intent.putExtra(INT_EXTRA, type);
        intent.putExtra(STRING_EXTRA, accessToken);
        intent.putExtra(STRING_EXTRA_2, openId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void getExtras(Bundle extras) {
        if (extras != null) {
            type = extras.getInt(INT_EXTRA);
            accessToken = extras.getString(STRING_EXTRA);
            openId = extras.getString(STRING_EXTRA_2);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_phone_check;
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        mToolbar.setTitle(R.string.phone_check);
    }

    @Override
    protected void submit() {
        if (!checkInputs(true)) {
            return;
        }
        String phone = getInputText(accountInput);
        String code = getInputText(codeInput);
        showProgress(R.string.submmitting);
        getApiAccount().openLogin(new IReqCallback<RespUser>() {
            @Override
            public void deliverResponse(RespUser response) {
                hideProgressSafely();
                if (isDestroy || response == null || response.getResult() == null
                        || response.getResult().getData() == null) {
                    return;
                }
                MUser user = response.getResult().getData();
                if (user.getNeed_complete_info() == 1) {
                    AccountManager.saveToken(user.getTk());
                    SetInfoActivity.launch(PhoneCheckActivity.this, user, true);
                } else {
                    onLoginSuccess(user);
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressSafely();
            }
        }, type, accessToken, openId, phone, code, null, null);
    }
}
