/*
 * Request codes passed to requestPermissions; PermissionUtil maps each one to a single Android
 * permission.
 */
package com.common.permission;

public class PermissionCodes {


	// 外部存储
	public static final int STORAGE_CODE = 17;
	// 相机
	public static final int CAMERA_CODE = 18;
	// 定位
	public static final int LOCATION_CODE = 19;
	// 通讯录
	public static final int CONTACTS_CODE = 20;
	// 读取手机状态
	public static final int PHONE_STATE_CODE = 21;
}
