/*
 * Static helpers that turn the camera sensor orientation and the screen rotation into angles for
 * the preview display and for JPEG output. On releases before Gingerbread, where per-camera info
 * isn't queried, they fall back to one camera and 90 degrees.
 */
package com.renbenix.camera360.lib.camera.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.log.GLogger;

public final class CameraUtils {

	private static final String TAG = CameraUtils.class.getSimpleName();

	/**
	 * Unknown value.
	 */
	public static final int ORIENTATION_UNKNOWN = -1;

	private CameraUtils() {
	}

	/**
	 * Reports 1 before Gingerbread, where only the default camera can be opened.
	 */
	@TargetApi(9)
	public static int getCameraNumber() {
		int num = 0;
		if (ApiHelper.AFTER_GINGERBREAD) {
			num = android.hardware.Camera.getNumberOfCameras();
		} else {
			num = 1;
		}
		return num;
	}

	/**
	 * Sensor mounting angle for cameraId; 90 is assumed when per-camera info can't be queried.
	 */
	@TargetApi(9)
	public static int getCameraOrientation(int cameraId) {
		int rotation = 90;
		if (ApiHelper.AFTER_GINGERBREAD) {
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, info);
			rotation = info.orientation;
		}
		return rotation;
	}

	/**
	 * Computes the preview display orientation for the given camera.
	 * 
	 * @param degrees
	 *            The display rotation in degrees.
	 * @param cameraId
	 *            The camera whose orientation is used.
	 * @return 0, 90, 180 or 270.
	 */
	@TargetApi(9)
	public static int getDisplayOrientation(int degrees, int cameraId) {
		int result = 0;
		if (ApiHelper.AFTER_GINGERBREAD) {
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			// Front camera: add the display rotation, then take the complement to undo mirroring.
			// For example, orientation 270 with degrees 0 gives 270, then 90.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degrees);
				result %= 360;
				result = (360 - result) % 360;
			} else {
				// Back camera: orientation 90 with degrees 270 gives (90-270+360)%360 = 180.
				result = (info.orientation - degrees + 360) % 360;
			}
		} else {
			result = 90;
		}
		return result;
	}

	/**
	 * Maps Surface rotation constants to degrees; any unknown value becomes 0.
	 */
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * Reads cached info from CameraManager, so cameraId must be a valid index. ORIENTATION_UNKNOWN
	 * yields 0. Front: orientation 270 with ui 90 gives 180. Back: orientation 90 with ui 90 gives
	 * 180.
	 */
	public static int getJpegRotation(int uiOrientation, int cameraId) {
		int retRotation;
		if (uiOrientation != ORIENTATION_UNKNOWN) {

			Camera.CameraInfo cameraInfo = CameraManager.instance().getCameraInfo()[cameraId];
			GLogger.i(TAG, "cameraId:"+cameraId +",CameraInfo.rotation:"+cameraInfo.orientation+",uiOrientation:" + uiOrientation);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				retRotation = (cameraInfo.orientation - uiOrientation + 360) % 360;

			} else {
				retRotation = (cameraInfo.orientation + uiOrientation) % 360;
			}
		} else {
			retRotation = 0;
		}
		return retRotation;

	}
}
