/*
 * Computes a display size for a source against a bound, either fitting inside it or covering it,
 * and maps a device orientation in degrees to an image rotation. Both scaling methods take the
 * per-axis ratios bound/source, pin one dimension to the bound and scale the other by the same
 * ratio, truncating to int. They differ only in which ratio they pick.
 */
package com.renbenix.lib.util;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.lib.log.GLogger;

/**
 * @desc Utilities for math operation.
 */
public class MathUtils {
    private static final String TAG = MathUtils.class.getSimpleName();

	/**
	 * Scale the given size to fit in the bounds. Scaled size may be not center aligned 
	 */
	public static SizeInfo scaleSizeToBound(SizeInfo srcSize, SizeInfo boundSize) {
        GLogger.i(TAG, "srcSize:" + srcSize.getWidth() + "/" + srcSize.getHeight() + ", boundSize:" + boundSize.getWidth() + "/" + boundSize.getHeight());
        // The division is done in float, so a source smaller than the bound gives a ratio above 1
        // instead of 0.
        float widthScale = (float) boundSize.getWidth() / (float) srcSize.getWidth();
        float heightScale = (float) boundSize.getHeight() / (float) srcSize.getHeight();
        GLogger.i(TAG, "Compute scale:" + widthScale + "/" + heightScale);
        int showWidth, showHeight;
        // Fitting inside means the smaller ratio wins. For example, 400x300 into 200x200 gives
        // ratios 0.5 and 0.667, so the result is 200x150.
        if (widthScale < heightScale) {
            showWidth = boundSize.getWidth();
            showHeight = (int) (widthScale * (float) srcSize.getHeight());
            GLogger.i(TAG, "Compute size according to width:" + showWidth + "/" + showHeight);
        } else {
            showHeight = boundSize.getHeight();
            showWidth = (int) (heightScale * (float) srcSize.getWidth());
            GLogger.i(TAG, "Compute size according to height:" + showWidth + "/" + showHeight);
        }
        return new SizeInfo(showWidth, showHeight);
	}

    public static SizeInfo scaleSizeByCenterCrop(SizeInfo srcSize, SizeInfo boundSize) {
        GLogger.i(TAG, "srcSize:" + srcSize.getWidth() + "/" + srcSize.getHeight() + ", boundSize:" + boundSize.getWidth() + "/" + boundSize.getHeight());
        float widthScale = (float) boundSize.getWidth() / (float) srcSize.getWidth();
        float heightScale = (float) boundSize.getHeight() / (float) srcSize.getHeight();
        GLogger.i(TAG, "Compute scale:" + widthScale + "/" + heightScale);
        int showWidth, showHeight;
        // Covering means the larger ratio wins, so one side overflows the bound. For 400x300 into
        // 200x200, 0.5 is not above 0.667, so the height is 200 and the width is (int)(0.667*400)
        // = 266.
        if (widthScale > heightScale) {
            showWidth = boundSize.getWidth();
            showHeight = (int) (widthScale * (float) srcSize.getHeight());
            GLogger.i(TAG, "Compute size according to width:" + showWidth + "/" + showHeight);
        } else {
            showHeight = boundSize.getHeight();
            showWidth = (int) (heightScale * (float) srcSize.getWidth());
            GLogger.i(TAG, "Compute size according to height:" + showWidth + "/" + showHeight);
        }
        return new SizeInfo(showWidth, showHeight);
    }

    /**
     * 根据设备方向获取图片正确显示角度
     *
     * @param deviceDegree 传入设备方向
     * @return 图片显示角度
     */
    public static int getAngleFromDeviceDegree(int deviceDegree) {
        final int fullRadius = 360;
        int iAngle;
        // Reduces the input below 360, so 405 behaves as 45 and gives 90. Java's % keeps the sign,
        // so -90 stays negative and falls to the last branch, also giving 90.
        deviceDegree = deviceDegree % fullRadius;
        if (deviceDegree > 45 && deviceDegree <= 135) {
            //逆时针旋转180度
            iAngle = 180;
        } else if (deviceDegree > 135 && deviceDegree <= 225) {
            //逆时针旋转270 或者顺时针旋转90
            iAngle = 270;
        } else if (deviceDegree > 225 && deviceDegree <= 315) {
            //逆时针旋转0度,显示正常
            iAngle = 0;
        } else {
            //顺时针旋转90 快门按键在左侧
            iAngle = 90;
        }
        return iAngle;
    }
}
