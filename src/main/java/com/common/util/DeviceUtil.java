/*
 * Gives one stable id per install. The first call reads the stored UUID, or makes and saves a new
 * one; later calls return the cached value. getDeviceId, getDeviceToken and getGid all return that
 * same string.
 */
package com.common.util;

import com.android.pc.util.Handler_SharedPreferences;

import java.util.UUID;

/**
 * The install's device identity: a random UUID made on first use and kept in the shared preferences.
 */
public class DeviceUtil {

    private static final String KEY_DEVICE_UUID = "DEVICE_UUID";
    private static String uuid;

    /**
     * synchronized, so two first calls cannot each make and save a different UUID.
     */
    public static synchronized String getDeviceUuid() {
        if (uuid == null) {
            uuid = Handler_SharedPreferences.getStringByKey(KEY_DEVICE_UUID);
            // An empty stored value counts as missing and is replaced as well.
            if (StringUtil.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                Handler_SharedPreferences.saveStringByKey(KEY_DEVICE_UUID, uuid);
            }
        }
        return uuid;
    }

    public static String getDeviceId() {
        return getDeviceUuid();
    }

    public static String getDeviceToken() {
        return getDeviceUuid();
    }

    public static String getGid() {
        return getDeviceUuid();
    }
}
