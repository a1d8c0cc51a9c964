package com.ixronix.lucky.utils.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;

/**
 * Facade over CameraHelperImpl; it always uses CameraHelperBase, which knows only a single back
 * camera.
 */
public class CameraHelper {
	private final CameraHelperImpl impl;

	public CameraHelper(Context context) {
		impl = new CameraHelperBase(context);
	}

	/**
	 *
	 * @return number of camera
	 */
	public int getCameraCount() {
		return impl.getCameraCount();
	}

	/**
	 * Open camera by id.
	 *
	 * @return Camera instance. null if no camera.
	 */
	public Camera openCamera(int id) {
		return impl.openCamera(id);
	}

	/**
	 * Open default camera
	 *
	 * @return Camera instance. null if no camera.
	 */
	public Camera openDefaultCamera() {
		return impl.openDefaultCamera();
	}

	/**
	 *
	 * @return Camera instance. null if no camera.
	 */
	public Camera openFrontCamera() {
		return impl.openCameraById(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 *
	 * @return Camera instance. null if no camera.
	 */
	public Camera openBackCamera() {
		return impl.openCameraById(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 *
	 * @return true if has a front camera
	 */
	public boolean hasFrontCamera() {
		return impl.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 *
	 * @return true if has a back camera
	 */
	public boolean hasBackCamera() {
		return impl.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public void getCameraInfo(int id, CameraInfo2 cameraInfo) {
		impl.getCameraInfo(id, cameraInfo);
	}

	/**
	 * Sets the camera display orientation to match the activity's rotation.
	 */
	public void setCameraDisplayOrientation(Activity activity, int cameraId,
			Camera camera) {
		camera.setDisplayOrientation(getDisplayOrientation(activity, cameraId));
	}

	/**
	 * Returns the clockwise degrees to pass to Camera.setDisplayOrientation, taking both the
	 * display rotation and the sensor mounting into account.
	 */
	public int getDisplayOrientation(Activity activity, int cameraId) {
		int degrees = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		// Any unknown rotation value is left at 0 degrees.
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		CameraInfo2 cameraInfo = new CameraInfo2();
		getCameraInfo(cameraId, cameraInfo);
		int result;
		// Front cameras are mirrored, so the rotations add, e.g. (270 + 90) % 360 = 0.
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraInfo.orientation + degrees) % 360;
		} else {
			// Back cameras subtract; adding 360 keeps the result from going negative, e.g. (90 -
			// 270 + 360) % 360 = 180.
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}
		return result;
	}

	/**
	 * Simple holder for the camera's facing and its sensor orientation in degrees.
	 */
	static public class CameraInfo2 {
		public int facing;
		public int orientation;
	}

	public interface CameraHelperImpl {
		public int getCameraCount();

		public boolean hasCamera(int id);

		public Camera openCamera(int id);

		public Camera openDefaultCamera();

		public Camera openCameraById(int id);

		public void getCameraInfo(int id, CameraInfo2 cameraInfo);
	}
}
