/*
 * Basic CameraHelperImpl that treats the device as having at most one camera, facing back. It
 * reports one camera when the system camera feature exists and opens it with Camera.open()
 * whatever id is passed. Front-camera checks report false and front-camera opens return null.
 */
package com.ixronix.lucky.utils.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraHelperBase implements CameraHelper.CameraHelperImpl {
	private final Context context;

	public CameraHelperBase(Context context) {
		this.context = context;
	}

	@Override
	public int getCameraCount() {
		return hasSystemCamera() ? 1 : 0;
	}

	@Override
	public Camera openCamera(int id) {
		return Camera.open();
	}

	@Override
	public Camera openDefaultCamera() {
		return Camera.open();
	}

	@Override
	public boolean hasCamera(int id) {
		if (id == Camera.CameraInfo.CAMERA_FACING_BACK) {
			return hasSystemCamera();
		}
		return false;
	}

	@Override
	public Camera openCameraById(int id) {
		if (id == Camera.CameraInfo.CAMERA_FACING_BACK) {
			return Camera.open();
		}
		return null;
	}

	@Override
	public void getCameraInfo(int id, CameraHelper.CameraInfo2 cameraInfo) {
		// These fixed values feed CameraHelper.getDisplayOrientation: at a display rotation of 90
		// the back-camera branch gives (90 - 90 + 360) % 360 = 0.
		cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		cameraInfo.orientation = 90;
	}

	private boolean hasSystemCamera() {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

}
