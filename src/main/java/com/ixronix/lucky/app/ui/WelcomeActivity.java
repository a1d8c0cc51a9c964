/*
 * Shows the entry screen with buttons to browse without an account, register, log in by phone, or
 * log in through Echo or Weixin OAuth, and sends every tap through one shared click listener. Both
 * OAuth paths end in ApiAccount.openLogin, and the returned user's need_complete_info picks the
 * next screen: 1 saves the token and opens SetInfoActivity, 2 opens PhoneCheckActivity, and
 * anything else stores the user and opens MainActivity. initialize must run before any login path,
 * because it creates the share API and the Echo listener and callback those paths use.
 * onActivityResult must keep forwarding results to both SDKs so their flows can finish.
 */
package com.ixronix.lucky.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.EchoLogin;
import com.android.volley.VolleyError;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.base.AppContext;
import com.common.base.BaseView;
import com.common.util.LogUtil;
import com.core.account.AccountManager;
import com.ixronix.lucky.R;
import com.ixronix.lucky.api.ApiAccount;
import com.ixronix.lucky.api.ApiLog;
import com.ixronix.lucky.api.ApiSystem;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.app.ui.account.LoginActivity;
import com.ixronix.lucky.app.ui.account.RegisterActivity;
import com.ixronix.lucky.app.ui.account.SetInfoActivity;
import com.ixronix.lucky.app.ui.base.BaseLuckyActivity;
import com.ixronix.lucky.bean.account.MEchoAuth;
import com.ixronix.lucky.bean.account.MUser;
import com.ixronix.lucky.bean.account.RespGetEchoAuth;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.entity.LuckyEventBusEntity;
import com.ixronix.lucky.bean.system.MVersion;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

public class WelcomeActivity extends BaseLuckyActivity {

    private View goView;
    private View loginView;
    private View registerView;
    private View echoLoginView;
    private View phoneLoginView;
    private View weixinLoginView;
    /**
     * Created in initialize and also used by oauthLogin and onActivityResult, both of which assume
     * initialize has already run.
     */
    private UMShareAPI shareApi;

    @Override
    protected void setStartAnimation() {

    }

    @Override
    protected void setFinishAnimation() {

    }

    @Override
    public int contentViewRes() {
        return R.layout.activity_welcome;
    }

    @Override
    public void findViews() {
        goView = findView(R.id.v_go);
        registerView = findView(R.id.v_register);
        loginView = findView(R.id.v_login);
        echoLoginView = findView(R.id.v_echo_login);
        phoneLoginView = findView(R.id.v_phone_login);
        weixinLoginView = findView(R.id.v_weixin_login);

        // The Weixin button is shown only when the package scan in isWeixinInstalled finds its
        // client on the device.
        if (!isWeixinInstalled(this)) {
            weixinLoginView.setVisibility(View.GONE);
        } else {
            weixinLoginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the button follows the version data cached at the moment the
        // screen returns to the front.
        refreshExplorerButton();
    }

    /**
     * Shows the browse button at 52dp only when the cached version info has show_explorer_button
     * equal to 1, and collapses it to height 0 otherwise. When no version info is cached, the
     * layout is left unchanged, and onEventMainThread runs this again on a TYPE_VERSION event.
     */
    private void refreshExplorerButton() {
        MVersion mVersion = ApiSystem.getVersion();
        if (mVersion != null) {
            if (mVersion.getShow_explorer_button() == 1) {
                goView.getLayoutParams().height = AppContext.dpToPx(52.0F);
            } else {
                goView.getLayoutParams().height = 0;
            }
            // Changing LayoutParams in place has no visible effect until a new layout pass is
            // requested.
            goView.requestLayout();
        }
    }

    @Override
    public void onEventMainThread(LuckyEventBusEntity eventBusEntity) {
        super.onEventMainThread(eventBusEntity);
        // Only TYPE_VERSION is handled here; the base class still receives every event first.
        switch (eventBusEntity.getEventBusType()) {
            case TYPE_VERSION:
                refreshExplorerButton();
                break;
        }
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        // NeedCompleteInfo = 2
        if (AccountManager.isLogin() && AccountManager.getUser().getNeed_complete_info() == 2) {
            // A user who is already logged in but still flagged with value 2 goes straight to the
            // phone check, using the Echo auth saved by the earlier login.
            checkEchoPhone();
        }
        shareApi = UMShareAPI.get(this);
        goView.setOnClickListener(clickListener);
        registerView.setOnClickListener(clickListener);
        loginView.setOnClickListener(clickListener);
        echoLoginView.setOnClickListener(clickListener);
        phoneLoginView.setOnClickListener(clickListener);
        weixinLoginView.setOnClickListener(clickListener);
        // Receives the Echo authorization result. On completion it exchanges the returned code and
        // state, plus the redirect URI from echoAuth, for an access token. A null bundle does
        // nothing and leaves the progress dialog showing.
        echoLoginListener = new EchoLogin.AuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                if (bundle != null) {
                    String code = bundle.getString("OAUTH_KEY_CODE");
                    String state = bundle.getString("OAUTH_KEY_STATE");
                    Log.e("echo:", "var:" + bundle.keySet());
                    showProgress(getString(R.string.loging));
                    getApiAccount().getEchoAccessToken(echoAuthCallback, echoAuth.getRedirect_uri(), state, code);
                }
            }

            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                hideProgress();
            }
        };

        // Passes the auth to saveEchoAuth before the null check, so a null result is saved as
        // well. Only a non-null auth goes on to the app login.
        echoAuthCallback = new IReqCallback<RespGetEchoAuth>() {
            @Override
            public void deliverResponse(RespGetEchoAuth respMessage) {
                MEchoAuth auth = respMessage.getResult().getData();
                ApiAccount.saveEchoAuth(auth);
                if (auth != null) {
                    loginWithEchoAuth(auth);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        };
    }

    /**
     * Second step of the Echo path: logs into the app with the Echo access token and open id under
     * login type 2, with the four trailing arguments null. createEchoCallback handles the reply.
     */
    private void loginWithEchoAuth(MEchoAuth auth) {
        getApiAccount().openLogin(
                createEchoCallback(),
                2,
                auth.getAccess_token(),
                auth.getOpenid(),
                null,
                null,
                null,
                null);
    }

    /**
     * Starts the Umeng OAuth flow for the given platform. Only a Weixin result is acted on: its
     * access_token and openid are stored in fields and passed to loginWithOpenId as login type 3.
     * Any exception in that step shows an error toast and hides progress.
     */
    public void oauthLogin(final SHARE_MEDIA shareMedia) {
        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }
        shareApi.doOauthVerify(this, shareMedia, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtil.d(mVolleyTag, map.keySet().toString());
                try {
                    if (share_media == SHARE_MEDIA.WEIXIN) {
                        accessToken = map.get("access_token");
                        openId = map.get("openid");
                        loginWithOpenId(3, accessToken, openId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(R.string.error);
                    hideProgress();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideProgress();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideProgress();
            }
        });
    }

    /**
     * Keeps at most one open-id login in flight. While userRequest is set, further calls are
     * ignored, and both response paths clear it so a later tap can retry.
     */
    private void loginWithOpenId(int type, String accessToken, String openId) {
        if (userRequest == null) {
            // The token and id are kept for the phone-check screen, which the callback opens with
            // them when need_complete_info is 2.
            final String fAccessToken = accessToken;
            final String fOpenId = openId;

            userRequest = getApiAccount().openLogin(new IReqCallback<RespUser>() {
                @Override
                public void deliverResponse(RespUser respMessage) {
                    userRequest = null;
                    dismissProgress();
                    // Skips navigation if the activity was destroyed while the request was
                    // pending; the in-flight flag and progress are still cleared above.
                    if (!isDestroy) {
                        if (respMessage != null && respMessage.getResult() != null) {
                            MUser user = respMessage.getResult().getData();
                            if (user != null) {
                                if (user.getNeed_complete_info() == 1) {
                                    AccountManager.saveToken(user.getTk());
                                    SetInfoActivity.launch(WelcomeActivity.this, user, false);
                                } else if (user.getNeed_complete_info() == 2) {
                                    PhoneCheckActivity.startPhoneCheck(WelcomeActivity.this,
                                            3, fAccessToken, fOpenId, 4);
                                } else {
                                    onLoginSuccess(user);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    userRequest = null;
                    dismissProgress();
                }
            }, type, accessToken, openId, null, null, null, null);
        }
    }

    /**
     * Last Weixin token and open id, set in oauthLogin's completion callback.
     */
    String accessToken;
    String openId;

    /**
     * Pending open-id login request; null means none is running.
     */
    private BaseRequest userRequest;

    private ApiAccount apiAccount;

    /**
     * Creates the ApiAccount lazily, tagged with mVolleyTag, and reuses it for every request made
     * from this screen.
     */
    protected ApiAccount getApiAccount() {
        if (apiAccount == null) {
            apiAccount = new ApiAccount(mVolleyTag);
        }
        return apiAccount;
    }

    private EchoLogin echoLogin;

    private EchoLogin.AuthListener echoLoginListener;

    private IReqCallback<RespGetEchoAuth> echoAuthCallback;

    private MEchoAuth echoAuth;

    /**
     * First step of the Echo path: fetches the authorize data from the server, hands it to a new
     * EchoLogin that runs authorization with echoLoginListener, and keeps it in echoAuth so the
     * listener can read the redirect URI later. The progress shown here is hidden by the callbacks
     * on error or cancel.
     */
    private void loginWithEcho() {
        if (!hasNetwork()) {
            toastNoNetwork();
            return;
        }
        showProgress(getString(R.string.loging));
        getApiAccount().getEchoAuthorizeUrl(new IReqCallback<RespGetEchoAuth>() {
            @Override
            public void deliverResponse(RespGetEchoAuth respMessage) {
                echoLogin = new EchoLogin(respMessage.getResult().getData());
                echoLogin.authorize(WelcomeActivity.this, echoLoginListener);
                echoAuth = respMessage.getResult().getData();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        });
    }

    /**
     * Handles the app login reply on the Echo path. Like the Weixin handler it branches on
     * need_complete_info, but value 1 passes true to SetInfoActivity, and value 2 goes through
     * checkEchoPhone using the saved auth instead of captured values.
     */
    private IReqCallback<RespUser> createEchoCallback() {
        return new IReqCallback<RespUser>() {
            @Override
            public void deliverResponse(RespUser respMessage) {
                dismissProgress();
                if (respMessage != null && respMessage.getResult() != null) {
                    MUser user = respMessage.getResult().getData();
                    if (user != null) {
                        if (user.getNeed_complete_info() == 1) {
                            AccountManager.saveToken(user.getTk());
                            SetInfoActivity.launch(WelcomeActivity.this, user, true);
                        } else if (user.getNeed_complete_info() == 2) {
                            checkEchoPhone();
                        } else {
                            onLoginSuccess(user);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                hideProgress();
                ApiAccount.saveEchoAuth((MEchoAuth) null);
            }
        };
    }

    /**
     * One listener serves all six buttons, dispatched by view id. The login and phone-login
     * buttons both open LoginActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_go:
                    MainActivity.launch(WelcomeActivity.this);
                    break;
                case R.id.v_register:
                    RegisterActivity.launch(WelcomeActivity.this, ApiLog.TAB_MARK.subTabNearby, null);
                    break;
                case R.id.v_login:
                    startActivity(LoginActivity.class);
                    break;
                case R.id.v_echo_login:
                    loginWithEcho();
                    break;
                case R.id.v_phone_login:
                    startActivity(LoginActivity.class);
                    break;
                case R.id.v_weixin_login:
                    oauthLogin(SHARE_MEDIA.WEIXIN);
                    break;
            }
        }
    };

    /**
     * Opens the phone check with the saved Echo token and open id, passing 2 and 3 as its numeric
     * arguments. With no saved auth it only logs and stays on this screen.
     */
    private void checkEchoPhone() {
        MEchoAuth auth = ApiAccount.getEchoAuth();
        if (auth == null) {
            LogUtil.log("error: echo account null!");
        } else {
            PhoneCheckActivity.startPhoneCheck(this,
                    2, auth.getAccess_token(), auth.getOpenid(), 3);
        }
    }

    /**
     * Common end of the Echo and Weixin login paths when no completion step is required: it saves
     * the user, notifies App, and clears the back stack above MainActivity.
     */
    protected void onLoginSuccess(MUser user) {
        AccountManager.saveUser(user);
        App.onUserLogin();
        MainActivity.launchWithFlags(this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    protected void dismissProgress() {
        hideProgress();
        if (isDestroy) {
        }
    }

    /**
     * Both SDK flows finish here. EchoLogin receives the result only once loginWithEcho has
     * created it, while the Umeng share API always receives it, because its OAuth completion
     * callbacks are delivered through this forwarding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (echoLogin != null) {
            echoLogin.onActivityResult(requestCode, resultCode, data);
        }
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Going back from this screen hides any progress dialog and also exits the app through
     * App.exitApp(false).
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideProgress();
        App.exitApp(false);
    }

    /**
     * Launcher for callers that hold only a BaseView.
     */
    public static void startWelcome(BaseView view) {
        view.startActivity(WelcomeActivity.class);
    }

    /**
     * Scans every installed package for an exact package-name match. A null list counts as not
     * installed.
     */
    public boolean isWeixinInstalled(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        boolean weixinInstalled = false;
        /*
         * 通过getPackageManager()的getInstalledPackages()方法获取手机中安装的所有应用包的信息
		 */
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                if ("com.tencent.mm".equals(pn)) {
                    weixinInstalled = true;
                    break;
                }
            }
        }
        return weixinInstalled;
    }
}
