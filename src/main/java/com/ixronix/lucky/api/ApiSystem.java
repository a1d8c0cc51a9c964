/*
 * Checks for a new app version and keeps the latest version record in shared preferences.
 * checkVersion hashes the installed APK file and sends that MD5 to the version endpoint.
 * saveVersion stores an MVersion as JSON, and getVersion reads it back, caching the result in a
 * static field.
 */
package com.ixronix.lucky.api;

import android.text.TextUtils;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.api.IReqCallback;
import com.common.api.ParameterUtils;
import com.common.base.AppContext;
import com.common.util.JsonUtil;
import com.common.util.Md5Util;
import com.ixronix.lucky.bean.system.MVersion;
import com.ixronix.lucky.bean.system.RespVersion;
import com.ixronix.lucky.utils.ThreadPoolManager;

public class ApiSystem extends LApi {

    private static String VERSION_PATH = "/system/version";
    private static String VERSION_KEY = "com.ixronix.lucky.version";

    public ApiSystem(String name) {
        super(name);
    }

    /**
     * The whole-file MD5 of the installed APK is computed inside the runnable given to
     * ThreadPoolManager.execute, and the GET is issued from there too, so the callback is tied to
     * that run rather than to this call.
     */
    public void checkVersion(final IReqCallback<RespVersion> callback) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                String apkPath = AppContext.instance.getPackageResourcePath();
                String apkMd5 = Md5Util.getFileMd5(apkPath);
                ParameterUtils params = new ParameterUtils();
                params.addStringParam("apk_md5", apkMd5);
                apiGet(callback, RespVersion.class, VERSION_PATH, params);
            }
        });
    }

    /**
     * A null version is ignored, so the previously saved JSON stays in place.
     */
    public static void saveVersion(MVersion version) {
        if (version == null) {
            return;
        }
        Handler_SharedPreferences.saveStringByKey(VERSION_KEY, JsonUtil.toJson(version));
    }

    private static MVersion cachedVersion;

    /**
     * Re-reads the stored JSON on every call and replaces the cache whenever that JSON is
     * non-empty. If nothing is stored, or parsing yields null, an empty MVersion is created, so
     * the result is never null.
     */
    public static MVersion getVersion() {
        String verJson = Handler_SharedPreferences.getStringByKey(VERSION_KEY);
        if (!TextUtils.isEmpty(verJson)) {
            cachedVersion = JsonUtil.fromJson(verJson, MVersion.class);
        }
        if (cachedVersion == null) {
            cachedVersion = new MVersion();
        }
        return cachedVersion;
    }

}
