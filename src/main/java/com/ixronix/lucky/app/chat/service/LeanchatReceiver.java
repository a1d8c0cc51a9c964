/*
 * Declares a broadcast receiver with an empty onReceive, plus public keys for a new-message action
 * and its data extra.
 */
package com.ixronix.lucky.app.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LeanchatReceiver extends BroadcastReceiver {
    public static final String EXTRA_DATA = "com.avoscloud.Data";
    public static final String ACTION_NEW_MSG = "com.avoscloud.chat.NEW_MSG";

    public LeanchatReceiver() {
    }

    public void onReceive(Context context, Intent intent) {

    }
}
