/*
 * Static helpers over Android platform calls: short and long toasts, a network check handed to
 * Handler_Network, null-or-empty tests, dp-to-pixel conversion, the device's ANDROID_ID, string
 * lookup through AppContext.instance, a foreground check over running processes, cookie clearing,
 * and apk installation. The helpers keep no state between calls. installApk is the only helper
 * that builds on another: it gets its content Uri from getApkUri.
 */
package com.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.android.pc.util.Handler_Network;
import com.android.pc.util.Handler_SharedPreferences;
import com.common.base.AppContext;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Small Android helpers: toasts, network state, empty checks, sizes, device id, cookies, apk install.
 */
public class AndroidUtils {

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        return Handler_Network.isNetworkAvailable(context);
    }

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    /**
     * Uses the system display density, not a context's. Adding 0.5 before the int cast rounds to
     * the nearest pixel for non-negative input: 10 dp at density 1.5 gives 15.5, which becomes 15,
     * and 3 dp gives 5.0, which becomes 5.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Works only once AppContext.instance has been assigned.
     */
    public static String getString(@StringRes int resId) {
        return AppContext.instance.getString(resId);
    }

    /**
     * The first process entry whose name equals the package name decides. Only
     * IMPORTANCE_FOREGROUND counts, so a visible or service importance gives false. A null
     * manager, a null list or no matching entry also gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Drops the session cookie that BaseRequest keeps under "COOKIE", and the WebView cookies.
     */
    public static void clearCookies() {
        Handler_SharedPreferences.saveStringByKey("COOKIE", null);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * A file: Uri may not leave the app, so the installer reads a downloaded apk through the app's
     * FileProvider (the authority that the manifest gives it).
     */
    public static Uri getApkUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException if no provider has this authority, or if
        // the file lies outside the paths that provider exposes.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getApkUri(context, file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer. READ_URI_PERMISSION lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Throws ActivityNotFoundException if no installed app handles the apk MIME type.
        context.startActivity(intent);
    }
}
