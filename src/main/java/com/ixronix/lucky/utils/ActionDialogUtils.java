/*
 * Shows location prompts on the current top activity and holds the last AlertDialog it built in
 * one static field, which dismissDialog and isDialogShowing act on. Granting or denying the
 * permission request, or pressing OK on the pre-API-23 notice, writes the current time under
 * BaiduLocationManager.KEY_LAST_LOCATION_TIME. BaiduLocationManager reads that time to decide when
 * it may prompt again.
 */
package com.ixronix.lucky.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.android.pc.util.Handler_SharedPreferences;
import com.common.permission.PermissionCallback;
import com.common.permission.PermissionUtil;
import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.ixronix.lucky.R;

public class ActionDialogUtils {
    /**
     * Building a new dialog overwrites this reference without dismissing the previous one.
     */
    private static AlertDialog dialog;

    /**
     * The reference is kept after dismissal, so isDialogShowing relies on isShowing rather than on
     * null.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Deprecated
    public static void showGpsDialog() {
        if (!ActionDialogUtils.isDialogShowing()) {
            final Activity activity = AppContext.getTopActivity();
            if (activity != null) {
                dialog = new AlertDialog.Builder(activity).setTitle(R.string.notice_title).setMessage(R.string.gps_hint).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On API 23 and later this asks for coarse location if it is missing;
                        // below that it opens the system location settings. The parameter named
                        // dialog shadows the static field, so the dismiss below closes the clicked
                        // dialog.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},19);
                            }
                        } else {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                        dialog.dismiss();
                    }
                }).show();
            } else {
                // With no top activity there is nothing to attach a dialog to, so a long toast on
                // the application context shows the hint instead.
                AndroidUtils.showLongToast(AppContext.instance, R.string.gps_hint);
            }
        }
    }

    public static void checkLocationPermission() {
        Activity activity = AppContext.getTopActivity();
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Request code 19 matches the one showGpsDialog uses; both outcomes stamp the
                // time, but only a grant starts a new location request.
                PermissionUtil.requestPermission(activity, 19,
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Handler_SharedPreferences.saveLongByKey(BaiduLocationManager.KEY_LAST_LOCATION_TIME, System.currentTimeMillis());
                                BaiduLocationManager.startLocating();
                            }

                            @Override
                            public void onDenied() {
                                Handler_SharedPreferences.saveLongByKey(BaiduLocationManager.KEY_LAST_LOCATION_TIME, System.currentTimeMillis());
                            }
                        });
            } else if (activity != null) {
                dialog = new AlertDialog.Builder(activity).setTitle(R.string.notice_title).setMessage(R.string.gps_hint).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Handler_SharedPreferences.saveLongByKey(BaiduLocationManager.KEY_LAST_LOCATION_TIME, System.currentTimeMillis());
                    }
                }).show();
            }
        }
    }
}
