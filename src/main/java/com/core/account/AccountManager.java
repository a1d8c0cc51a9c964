/*
 * Static account state backed by shared preferences: the user is stored as JSON and cached in
 * memory after the first read, while token, phone and password are read from preferences on each
 * call. isLogin needs both a token and a user, so logging out means clearing both.
 */
package com.core.account;

import android.text.TextUtils;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.util.JsonUtil;
import com.ixronix.lucky.bean.account.MUser;

/**
 * The current account: the logged-in user and its session token, and the phone and password of
 * the last login, kept in preferences.
 */
public class AccountManager {
    private static final String KEY_USER = "account_user";
    private static final String KEY_TOKEN = "account_token";
    private static final String KEY_ACCOUNT = "account_phone";
    private static final String KEY_PASSWORD = "account_password";

    /**
     * Cache of the stored user; null means not read yet or no user, and getUser reads preferences
     * again whenever it is null.
     */
    private static MUser user;

    public static synchronized MUser getUser() {
        // getUser and saveUser share the class lock, so the first read and a save of the cache and
        // stored JSON happen one at a time.
        if (user == null) {
            String json = Handler_SharedPreferences.getStringByKey(KEY_USER);
            if (!TextUtils.isEmpty(json)) {
                user = JsonUtil.fromJson(json, MUser.class);
            }
        }
        return user;
    }

    public static String getUserId() {
        MUser current = getUser();
        return current == null ? null : current.getId();
    }

    public static synchronized void saveUser(MUser newUser) {
        // The cache is set first, so the new user is seen at once; null stores null.
        user = newUser;
        Handler_SharedPreferences.saveStringByKey(KEY_USER, newUser == null ? null : JsonUtil.toJson(newUser));
    }

    public static boolean isLogin() {
        // A token with no stored user still counts as logged out.
        return !TextUtils.isEmpty(getToken()) && getUser() != null;
    }

    public static String getToken() {
        return Handler_SharedPreferences.getStringByKey(KEY_TOKEN);
    }

    public static void saveToken(String token) {
        Handler_SharedPreferences.saveStringByKey(KEY_TOKEN, token);
    }

    public static String getAccount() {
        return Handler_SharedPreferences.getStringByKey(KEY_ACCOUNT);
    }

    public static void saveAccount(String account) {
        Handler_SharedPreferences.saveStringByKey(KEY_ACCOUNT, account);
    }

    public static String getPassword() {
        return Handler_SharedPreferences.getStringByKey(KEY_PASSWORD);
    }

    public static void savePassword(String password) {
        Handler_SharedPreferences.saveStringByKey(KEY_PASSWORD, password);
    }

    /**
     * Forgets the user; the phone and password of the last login stay for the login screen.
     */
    public static void clearUser() {
        // Leaves the token; clearToken removes it.
        saveUser(null);
    }

    public static void clearToken() {
        saveToken(null);
    }
}
