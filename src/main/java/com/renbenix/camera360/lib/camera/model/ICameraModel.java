package com.renbenix.camera360.lib.camera.model;

import android.hardware.Camera;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;

/**
 * What a camera model hands back after a capture.
 */
public interface ICameraModel {

    interface TakePictureCallBack {
        /**
         * @param data        the JPEG as the camera wrote it
         * @param exifData    the EXIF block of that JPEG (null when it has none)
         * @param pictureSize the picture size the camera was set to
         * @param orientation the JPEG rotation for the current device orientation
         */
        void onPictureTaken(byte[] data, byte[] exifData, Camera camera, SizeInfo pictureSize, int orientation);
    }
}
