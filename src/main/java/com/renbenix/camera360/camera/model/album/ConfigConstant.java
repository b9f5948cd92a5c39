/*
 * Shared constants for the album flow: request and response codes for the camera, gallery and crop
 * screens, a bundle key, and the fixed temp file that gotoSystemCamera hands to the camera as its
 * output.
 */
package com.renbenix.camera360.camera.model.album;

import android.os.Environment;

import java.io.File;

/**
 * This class provide some unchanged state
 *
 */
public class ConfigConstant {

	public static final String IMAGE_FILE_NAME = "ImageFile.jpg";
	public static final int SYSTEM_CAMERA_REQUEST_CODE = 11;
	public static final int SYSTEM_GALLERY_REQUEST_CODE = 13;
	public static final int SYSTEM_GALLERY_RESPONSE_CODE = 14;
	public static final int SYSTEM_PHOTOZOOM_REQUEST_CODE = 12;
	public static final String HOME_FEEDS_BEAN = "home_feeds_bean";
	/**
	 * Builds a new File object each call but always with the same path in external storage, so
	 * each capture overwrites the last; nothing is created on disk here.
	 */
	public static final File createTempImage() {
		return new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
	}


}
