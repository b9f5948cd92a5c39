/*
 * Maps an EXIF orientation code to a rotation in degrees; any code other than the three rotation
 * codes, flips included, gives 0.
 */
package com.renbenix.camera360.cloud.cropImage;

import android.media.ExifInterface;

public final class Shared {
	public static float exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
}
