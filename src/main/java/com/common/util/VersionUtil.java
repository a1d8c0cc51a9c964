/*
 * Static checks of the running platform's API level against fixed levels, so callers can branch
 * before using newer framework calls.
 */
package com.common.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class VersionUtil {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
