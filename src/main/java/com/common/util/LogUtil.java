/*
 * Sends log lines to the Android log, under the default tag "lucky" unless a tag is given. Until
 * init runs, debug is false, so d, debug, log, print, trace and info print nothing. w, warn, e,
 * error and logError always print. Most names are aliases that forward to d, w or e.
 */
package com.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Log;

/**
 * Log wrapper: debug output only in a debuggable build, errors and warnings always.
 */
public class LogUtil {

    private static final String TAG = "lucky";
    private static boolean debug;

    public static void init(Context context) {
        // The flag comes from the debuggable setting of the installed app, so a release build
        // stays quiet without any code change.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Only a fully mounted state counts. A read-only mount gives false.
     */
    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String msg) {
        d(TAG, msg);
    }

    public static void trace(String msg) {
        // Verbose level, also printed only in debug builds.
        if (debug) Log.v(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        // Info level is also silenced outside debug builds, unlike warnings and errors.
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
