// Stand-in for the com.android.pc IOC framework (not served): reads and writes the app's default SharedPreferences.
package com.android.pc.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.pc.ioc.app.Ioc;

public class Handler_SharedPreferences {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Ioc.getIoc().getApplication());
    }

    public static void saveStringByKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getStringByKey(String key) {
        return getStringByKey(key, null);
    }

    public static String getStringByKey(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveIntByKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getIntByKey(String key) {
        return prefs().getInt(key, 0);
    }

    public static void saveLongByKey(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLongByKey(String key) {
        return prefs().getLong(key, 0);
    }

    public static void saveBooleanByKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanByKey(String key) {
        return prefs().getBoolean(key, false);
    }
}
