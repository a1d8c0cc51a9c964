/*
 * Writes the chat library's errors and exceptions to the Android log under one fixed tag.
 */
package com.avoscloud.leanchatlib.utils;

import android.util.Log;

/**
 * The chat library's logger: errors always go to the log, debug output only when enabled.
 */
public class ChatLog {
    private static final String TAG = "leanchatlib";
    public static boolean debugEnabled;

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Exception e) {
        // String.valueOf gives the exception's class and message as the log text.
        Log.e(TAG, String.valueOf(e), e);
    }
}
