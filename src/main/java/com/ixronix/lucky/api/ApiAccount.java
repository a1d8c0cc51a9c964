/*
 * Builds the account requests on top of LApi's apiPost and apiGet: each method fills UserParams,
 * or an empty ParameterUtils, with the form fields its endpoint expects and passes the callback,
 * the response class to parse into and the path, returning the BaseRequest. Password recovery
 * takes three calls in order: sendCode, forgotPassword for a token, then resetPassword with that
 * token. Two static methods keep the Echo authorization in preferences, apart from any request.
 */
package com.ixronix.lucky.api;

import android.Manifest;
import android.content.pm.PackageManager;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.api.BaseRequest;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.common.base.AppContext;
import com.common.util.ContactInfo;
import com.common.util.ContactsUtils;
import com.common.util.JsonUtil;
import com.ixronix.lucky.api.param.UserParams;
import com.ixronix.lucky.bean.account.MEchoAuth;
import com.ixronix.lucky.bean.account.RespGetEchoAuth;
import com.ixronix.lucky.bean.account.RespUser;
import com.ixronix.lucky.bean.account.RespUserInfo;
import com.ixronix.lucky.bean.account.RespUserPics;
import com.ixronix.lucky.bean.other.RespBoolean;
import com.ixronix.lucky.bean.other.RespString;
import com.ixronix.lucky.bean.upload.RespQiniuToken;

import java.util.ArrayList;

/**
 * Account endpoints: login, register, SMS codes, password reset, logout, profile, third-party
 * login and binding, follow/block/report, profile pictures, contacts and the upload token.
 */
public class ApiAccount extends LApi {

    /**
     * Paths passed to apiPost and apiGet; each request method uses exactly one.
     */
    private static final String LOGIN_PATH = "/user/login";
    private static final String REGISTER_PATH = "/user/register";
    private static final String SEND_CODE_PATH = "/user/send-code";
    private static final String FORGOT_PASSWORD_PATH = "/user/forgot-password";
    private static final String RESET_PASSWORD_PATH = "/user/reset-password";
    private static final String LOGOUT_PATH = "/user/logout";
    private static final String UPDATE_PATH = "/user/update";
    private static final String INFO_PATH = "/user/info";
    private static final String OPEN_LOGIN_PATH = "/user/open-login";
    private static final String OPEN_BIND_PATH = "/user/open-bind";
    private static final String UNBIND_ECHO_PATH = "/user/unbind-echo";
    private static final String ECHO_AUTHORIZE_PATH = "/user/echo-authorize-url";
    private static final String ECHO_TOKEN_PATH = "/user/echo-access-token";
    private static final String FOLLOW_PATH = "/user/follow";
    private static final String BLOCK_PATH = "/user/block";
    private static final String REPORT_PATH = "/user/report";
    private static final String ADD_IMAGE_PATH = "/user/add-image";
    private static final String REMOVE_IMAGE_PATH = "/user/remove-image";
    private static final String UPLOAD_CONTACTS_PATH = "/user/upload-contacts";
    private static final String UPLOAD_TOKEN_PATH = "/user/get-upload-token";

    /**
     * Preference key under which the saved MEchoAuth is kept as JSON.
     */
    private static final String ECHO_AUTH_KEY = "echo_auth";

    public ApiAccount(String tag) {
        super(tag);
    }

    public BaseRequest login(IReqCallback<RespUser> cb, String account, String password) {
        // The account is sent in the phone field, so the login account is the phone number.
        UserParams params = new UserParams().setPhone(account).setPassword(password);
        return apiPost(cb, RespUser.class, LOGIN_PATH, params.getParams());
    }

    public BaseRequest register(IReqCallback<RespUser> cb, UserParams params) {
        // The caller fills params, so the fields sent are whatever it set.
        return apiPost(cb, RespUser.class, REGISTER_PATH, params.getParams());
    }

    /**
     * Asks the server to send an SMS verification code to the phone.
     */
    public BaseRequest sendCode(IReqCallback<RespBoolean> cb, String phone) {
        // The phone is the only field.
        return apiPost(cb, RespBoolean.class, SEND_CODE_PATH, new UserParams().setPhone(phone).getParams());
    }

    /**
     * Trades a phone and its SMS code for the token that resetPassword takes.
     */
    public BaseRequest forgotPassword(IReqCallback<RespString> cb, String phone, String code) {
        // Phone and SMS code are the only fields.
        UserParams params = new UserParams().setPhone(phone).setVerifyCode(code);
        return apiPost(cb, RespString.class, FORGOT_PASSWORD_PATH, params.getParams());
    }

    public BaseRequest resetPassword(IReqCallback<RespUser> cb, String token, String account,
                                     String password, String password2) {
        UserParams params = new UserParams().setPhone(account).setPassword(password).setPassword2(password2);
        // The token from forgotPassword goes as a plain "token" field next to the phone, password
        // and password2.
        params.putString("token", token);
        return apiPost(cb, RespUser.class, RESET_PASSWORD_PATH, params.getParams());
    }

    public BaseRequest logout(IReqCallback<RespBoolean> cb) {
        // Sends an empty ParameterUtils, so no fields of its own.
        return apiPost(cb, RespBoolean.class, LOGOUT_PATH, new ParameterUtils());
    }

    public BaseRequest updateInfo(IReqCallback<RespUser> cb, UserParams params) {
        return apiPost(cb, RespUser.class, UPDATE_PATH, params.getParams());
    }

    public BaseRequest getUserInfo(IReqCallback<RespUserInfo> cb, String userId) {
        // A GET whose only field is the user id.
        return apiGet(cb, RespUserInfo.class, INFO_PATH, new UserParams().setUserId(userId).getParams());
    }

    /**
     * Logs in with a third-party account (type 2 Echo, 3 WeChat). Phone and code are given once the
     * server has asked for a phone; name and avatar may carry the third party's profile.
     */
    public BaseRequest openLogin(IReqCallback<RespUser> cb, int type, String accessToken, String openId,
                                 String phone, String verifyCode, String name, String avatar) {
        // Builds on openParams, so type, access_token and openid are always sent; the setters add
        // phone, code, name and avatar on top.
        UserParams params = openParams(type, accessToken, openId).setPhone(phone).setVerifyCode(verifyCode)
                .setName(name).setAvatar(avatar);
        return apiPost(cb, RespUser.class, OPEN_LOGIN_PATH, params.getParams());
    }

    /**
     * Binds a third-party account to the logged-in user.
     */
    public BaseRequest openBind(IReqCallback<RespUser> cb, int type, String accessToken, String openId,
                                String phone, String verifyCode) {
        // The same open fields as openLogin plus phone and code, but no profile fields.
        UserParams params = openParams(type, accessToken, openId).setPhone(phone).setVerifyCode(verifyCode);
        return apiPost(cb, RespUser.class, OPEN_BIND_PATH, params.getParams());
    }

    /**
     * Shared by openLogin and openBind so both send the third-party identity under the same keys.
     */
    private static UserParams openParams(int type, String accessToken, String openId) {
        UserParams params = new UserParams();
        params.putInt("type", type);
        params.putString("access_token", accessToken);
        params.putString("openid", openId);
        return params;
    }

    public BaseRequest unbindEcho(IReqCallback<RespUser> cb) {
        // No fields beyond the path.
        return apiPost(cb, RespUser.class, UNBIND_ECHO_PATH, new ParameterUtils());
    }

    public BaseRequest getEchoAuthorizeUrl(IReqCallback<RespGetEchoAuth> cb) {
        // A GET with no fields.
        return apiGet(cb, RespGetEchoAuth.class, ECHO_AUTHORIZE_PATH, new ParameterUtils());
    }

    public BaseRequest getEchoAccessToken(IReqCallback<RespGetEchoAuth> cb, String redirectUri,
                                          String state, String code) {
        UserParams params = new UserParams();
        // The three values are sent as given; this call and getEchoAuthorizeUrl both parse into
        // RespGetEchoAuth.
        params.putString("redirect_uri", redirectUri);
        params.putString("state", state);
        params.putString("code", code);
        return apiPost(cb, RespGetEchoAuth.class, ECHO_TOKEN_PATH, params.getParams());
    }

    /**
     * Keeps the Echo token in preferences; null forgets it.
     */
    public static void saveEchoAuth(MEchoAuth auth) {
        // Stored as JSON under ECHO_AUTH_KEY; null writes null.
        Handler_SharedPreferences.saveStringByKey(ECHO_AUTH_KEY, auth == null ? null : JsonUtil.toJson(auth));
    }

    public static MEchoAuth getEchoAuth() {
        String json = Handler_SharedPreferences.getStringByKey(ECHO_AUTH_KEY);
        // Null or empty preference text means no saved authorization.
        return json == null || json.isEmpty() ? null : JsonUtil.fromJson(json, MEchoAuth.class);
    }

    /**
     * isFollow 1 follows the user, 0 stops following.
     */
    public BaseRequest follow(IReqCallback<RespUser> cb, String userId, int isFollow) {
        UserParams params = new UserParams().setUserId(userId);
        // Sent as the integer is_follow without checks, so values other than 0 and 1 go through as
        // they are.
        params.putInt("is_follow", isFollow);
        return apiPost(cb, RespUser.class, FOLLOW_PATH, params.getParams());
    }

    /**
     * isBlocked 1 blocks the user, 0 lifts the block.
     */
    public BaseRequest blockUser(IReqCallback<RespBoolean> cb, String userId, int isBlocked) {
        UserParams params = new UserParams().setUserId(userId);
        // Same shape as follow with is_blocked, but the reply parses only into a boolean.
        params.putInt("is_blocked", isBlocked);
        return apiPost(cb, RespBoolean.class, BLOCK_PATH, params.getParams());
    }

    /**
     * type says what typeId is (1 user, 2 radio post, 3 feed).
     */
    public BaseRequest report(IReqCallback<RespBoolean> cb, String type, String typeId) {
        UserParams params = new UserParams();
        // Both fields are sent as strings, the type included.
        params.putString("type", type);
        params.putString("type_id", typeId);
        return apiPost(cb, RespBoolean.class, REPORT_PATH, params.getParams());
    }

    public BaseRequest reportUserWithoutContent(IReqCallback<RespBoolean> cb, String type, String typeId) {
        // Sends exactly the same request as report.
        return report(cb, type, typeId);
    }

    public BaseRequest addImage(IReqCallback<RespUserPics> cb, String url) {
        UserParams params = new UserParams();
        // The picture goes by URL in the pic field, and the reply parses into RespUserPics.
        params.putString("pic", url);
        return apiPost(cb, RespUserPics.class, ADD_IMAGE_PATH, params.getParams());
    }

    public BaseRequest removeImage(IReqCallback<RespBoolean> cb, String picId) {
        UserParams params = new UserParams();
        // The picture is named by its id, sent through setId.
        params.setId(picId);
        return apiPost(cb, RespBoolean.class, REMOVE_IMAGE_PATH, params.getParams());
    }

    /**
     * Sends the phone's contacts (JSON list of name and number) so the server can match them; an
     * empty list while the contacts may not be read.
     */
    public BaseRequest uploadPhoneContacts(IReqCallback<RespBoolean> cb, int type) {
        UserParams params = new UserParams();
        params.putInt("type", type);
        // Checks the app's own permission at call time; without it an empty list is sent and the
        // request still goes out.
        boolean readable = AppContext.instance.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        // Contacts are read on the caller's thread before the request is built, so a large address
        // book delays this call.
        params.putString("contacts", JsonUtil.toJson(readable ? ContactsUtils.getPhoneContacts(AppContext.instance)
                : new ArrayList<ContactInfo>()));
        return apiPost(cb, RespBoolean.class, UPLOAD_CONTACTS_PATH, params.getParams());
    }

    public BaseRequest syncContacts(IReqCallback<RespBoolean> cb, int type) {
        // Sends exactly the uploadPhoneContacts request.
        return uploadPhoneContacts(cb, type);
    }

    public BaseRequest getUploadToken(IReqCallback<RespQiniuToken> cb, int scope, String key) {
        UserParams params = new UserParams();
        // scope and key are the only fields of this GET.
        params.putInt("scope", scope);
        params.putString("key", key);
        return apiGet(cb, RespQiniuToken.class, UPLOAD_TOKEN_PATH, params.getParams());
    }
}
