package com.renbenix.camera360.lib.camera.lib.parameters;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Size choices: the default picture size, the preview size that fits a picture, and the ID-photo
 * picture size.
 */
public final class CameraSettings {

    /**
     * Two aspect ratios closer than this count as the same.
     */
    private static final float ASPECT_TOLERANCE = 0.05f;
    private static final float RATIO_4X3 = 4.0f / 3.0f;

    private CameraSettings() {
    }

    public static class PicSizeInfo {
        private final Camera.Size mPicSize;
        private final Camera.Size mPreviewSize;

        PicSizeInfo(Camera.Size picSize, Camera.Size previewSize) {
            mPicSize = picSize;
            mPreviewSize = previewSize;
        }

        public Camera.Size getPicSize() {
            return mPicSize;
        }

        public Camera.Size getPreviewSize() {
            return mPreviewSize;
        }
    }

    /**
     * The largest 4:3 size, else the largest size of all.
     */
    public static Point getDefaultPictureSize(List<Point> sizes, int cameraId) {
        Point best = null;
        Point best4x3 = null;
        for (Point size : sizes) {
            if (best == null || area(size.x, size.y) > area(best.x, best.y)) {
                best = size;
            }
            if (sameRatio(ratio(size.x, size.y), RATIO_4X3)
                    && (best4x3 == null || area(size.x, size.y) > area(best4x3.x, best4x3.y))) {
                best4x3 = size;
            }
        }
        return best4x3 != null ? best4x3 : best;
    }

    /**
     * The largest preview size with the picture's aspect ratio; when none has it, the size whose
     * ratio is closest. Null when there are no sizes.
     */
    public static SizeInfo getOptimalPreviewSize(List<Camera.Size> sizes, float targetRatio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size optimal = null;
        for (Camera.Size size : sizes) {
            if (sameRatio(ratio(size.width, size.height), targetRatio)
                    && (optimal == null || area(size.width, size.height) > area(optimal.width, optimal.height))) {
                optimal = size;
            }
        }
        if (optimal == null) {
            float minDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                float diff = Math.abs(ratio(size.width, size.height) - targetRatio);
                if (diff < minDiff) {
                    minDiff = diff;
                    optimal = size;
                }
            }
        }
        return new SizeInfo(optimal.width, optimal.height);
    }

    /**
     * ID photos are shot at 4:3: the largest 4:3 picture size for which the camera also has a 4:3
     * preview. Null when there is none.
     */
    public static PicSizeInfo filterPictureSizeForIdPhoto(List<Camera.Size> pictureSizes, List<Camera.Size> previewSizes) {
        if (pictureSizes == null || previewSizes == null) {
            return null;
        }
        Camera.Size preview = null;
        for (Camera.Size size : previewSizes) {
            if (sameRatio(ratio(size.width, size.height), RATIO_4X3)
                    && (preview == null || area(size.width, size.height) > area(preview.width, preview.height))) {
                preview = size;
            }
        }
        if (preview == null) {
            return null;
        }
        Camera.Size picture = null;
        for (Camera.Size size : pictureSizes) {
            if (sameRatio(ratio(size.width, size.height), RATIO_4X3)
                    && (picture == null || area(size.width, size.height) > area(picture.width, picture.height))) {
                picture = size;
            }
        }
        return picture == null ? null : new PicSizeInfo(picture, preview);
    }

    private static float ratio(int width, int height) {
        return (float) Math.max(width, height) / Math.min(width, height);
    }

    private static boolean sameRatio(float a, float b) {
        return Math.abs(a - b) < ASPECT_TOLERANCE;
    }

    private static long area(int width, int height) {
        return (long) width * height;
    }
}
