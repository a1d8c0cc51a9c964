/*
 * Receives the outcome of a runtime permission request started through PermissionUtil.
 */
package com.common.permission;

public interface PermissionCallback {
    // 授权成功
    void onGranted();

    void onDenied();

}
