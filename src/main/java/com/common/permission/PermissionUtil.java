/*
 * Grants or requests one runtime permission chosen by a PermissionCodes value and reports through
 * a PermissionCallback. Below API 23, permissions are granted at install, so the callback succeeds
 * at once. From API 23 on, a permission already held succeeds at once, and anything else starts a
 * system request using the code as its request code.
 */
package com.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.common.base.BaseActivity;
import com.common.util.LogUtil;

public class PermissionUtil {

    public static void requestPermission(Activity activity, int code, PermissionCallback callback) {
        // Without a callback, nothing is checked or requested.
        if (null == callback) return;
        if (Build.VERSION.SDK_INT >= 23) {
            String permission = null;
            switch (code) {
                case PermissionCodes.STORAGE_CODE:
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    break;
                case PermissionCodes.CAMERA_CODE:
                    permission = Manifest.permission.CAMERA;
                    break;
                case PermissionCodes.LOCATION_CODE:
                    permission = Manifest.permission.ACCESS_COARSE_LOCATION;
                    break;
                case PermissionCodes.CONTACTS_CODE:
                    permission = Manifest.permission.READ_CONTACTS;
                    break;
                case PermissionCodes.PHONE_STATE_CODE:
                    permission = Manifest.permission.READ_PHONE_STATE;
                    break;
            }
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                // Only a BaseActivity is handed the callback and code before the system request
                // starts.
                if (activity instanceof BaseActivity){
                    ((BaseActivity)activity).addIPermissionListener(callback, code);
                }
                LogUtil.d("PermissionUtil", "requestPermissions=" + permission);
                activity.requestPermissions(new String[]{permission}, code);
            }
        } else {
            callback.onGranted();
        }

    }
}
