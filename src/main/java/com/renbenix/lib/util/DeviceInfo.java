package com.renbenix.lib.util;

import android.content.Context;
import android.hardware.Camera;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * 设备的序列号部分: digits 9 to 14 of a 15-digit IMEI (after the 8-digit type code). Without
     * an IMEI (no phone, or no permission to read it) the Android ID's hash stands in, so the
     * value stays stable for the device; always 0 or more.
     */
    public static long getSnrFromIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        // Indexes 8 to 13 are the six digits after the type code, so the result is at most 999999.
        // A non-digit there, or a short id, falls back to the Android ID.
        if (imei != null && imei.length() >= 14 && imei.substring(8, 14).matches("\\d+")) {
            return Long.parseLong(imei.substring(8, 14));
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Masking off the sign bit keeps the result in 0..2147483647; a hash of -1 gives
        // 2147483647.
        return androidId == null ? 0 : (androidId.hashCode() & 0x7fffffffL);
    }

    /**
     * 是否有前置摄像头
     */
    public static boolean isFrontCameraSupported() {
        // With no cameras, or none facing front, the result is false.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
