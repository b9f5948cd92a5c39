package com.renbenix.camera360.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.Locale;

/**
 * Device adaptation: flags for phone models whose camera or screen needs special handling, read
 * once from the build properties.
 */
public final class GAdapter {

    /**
     * Null build fields become "" so the checks below never throw.
     */
    public static final String MODEL = Build.MODEL == null ? "" : Build.MODEL;
    /**
     * Locale.US keeps case changes the same in every device language, e.g. Turkish turning "i"
     * into a dotted capital.
     */
    private static final String MODEL_UPPER = MODEL.toUpperCase(Locale.US);
    private static final String MANUFACTURER = Build.MANUFACTURER == null ? ""
            : Build.MANUFACTURER.toUpperCase(Locale.US);
    private static final String HARDWARE = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.US);

    /** MediaTek chips: the preview must be reopened instead of restarted. */
    public static final boolean IS_MTK = HARDWARE.startsWith("mt");

    /**
     * Exact model names use equals; startsWith below also matches longer names, e.g. "MI 3W" for
     * "MI 3".
     */
    public static final boolean IS_MEIZU_M9 = MODEL_UPPER.equals("M9");
    public static final boolean IS_MEIZU_M032 = MODEL_UPPER.equals("M032");
    public static final boolean IS_MI_2A = MODEL_UPPER.equals("MI 2A");
    public static final boolean IS_MI_3 = MODEL_UPPER.startsWith("MI 3");
    public static final boolean IS_SAMSUNG_S5360 = MODEL_UPPER.startsWith("GT-S5360");
    public static final boolean IS_LT26I = MODEL_UPPER.equals("LT26I");
    public static final boolean IS_HTC_ONE = MODEL_UPPER.startsWith("HTC ONE");
    public static final boolean IS_HTC_G11_ALL = MODEL_UPPER.startsWith("HTC INCREDIBLE S");
    public static final boolean IS_MEITU_KISS = MODEL_UPPER.startsWith("MEITU KISS");

    /** Xiaomi and Meizu ask the user for the camera permission in their own settings. */
    public static final boolean IS_XIAO_MI_CAMERA_PERMISSION = MANUFACTURER.equals("XIAOMI");
    public static final boolean IS_MEI_ZU_CAMERA_PERMISSION = MANUFACTURER.equals("MEIZU");

    /**
     * Derived flags: changing a model flag above changes these too. All are read once when the
     * class loads.
     */
    public static final boolean IS_NOT_SUPPORT_ZOOM = IS_MEIZU_M9;
    public static final boolean IS_UER_START_SMOOTH_ZOOM = IS_MEIZU_M032;
    public static final boolean IS_RENDER_ZOOM_INCURRECT = IS_SAMSUNG_S5360;
    public static final boolean IS_PREVIEW_MOSAICS = IS_SAMSUNG_S5360 || IS_MEITU_KISS;
    public static final boolean IS_NOT_SUPPORT_PREVIEW_ADJUST = IS_MEIZU_M9;

    private GAdapter() {
    }

    /** Models whose camera fails when the preview is stopped and started again. */
    public static boolean unSupportStopPreview() {
        return IS_MEIZU_M9 || IS_HTC_G11_ALL;
    }

    /**
     * The system camera's folder, DCIM/Camera on the external storage.
     */
    public static String getSystemPhotoPath() {
        // Only builds the path; the folder may not exist and is not created.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dcim, "Camera").getAbsolutePath();
    }

    /** Whether the user lets the screen turn with the device. */
    public static boolean isAccelerometerRotation(Context context) {
        // 0 when the setting is missing, so an unknown setting counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /** The UI angle used while auto-rotate is off: upright in the natural orientation. */
    public static int getDefaultSceneRotation() {
        return 0;
    }
}
