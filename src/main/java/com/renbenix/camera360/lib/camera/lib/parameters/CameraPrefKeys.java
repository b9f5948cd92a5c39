/*
 * Holds the fixed string keys for stored camera settings such as picture size, flash, exposure,
 * focus, white balance, ISO and sharpness, along with app and device values. The class has only
 * static constants, so callers read its fields directly.
 */
package com.renbenix.camera360.lib.camera.lib.parameters;

/**
 * 各种需要保存到SharedPrefference的KEY在此定义
 */
public final class CameraPrefKeys {

    /**
     * The private constructor means no instance can be made; the class only groups constants.
     */
    private CameraPrefKeys() {
    }

    /**
     * Each value is the key that is actually persisted, so changing a string orphans values stored
     * under the old one.
     */
    public static final String KEY_VERSION_CODE = "key_version_code";

    public static final String KEY_CAMERA_MNC = "key_camera_mnc";

    public static final String KEY_CAMERA_MCC = "key_camera_mcc";

    public static final String KEY_PREVIEW_FRAME = "key_preview_frame";

    public static final String KEY_CAMERA_ID = "key_camera_id";

    public static final String KEY_CAMERA_PICTURE_SIZE = "key_camera_picture_size";

    public static final String KEY_CAMERA_FLASH_MODE = "key_camera_flashmode";

    public static final String KEY_CAMERA_EXPOSURE = "key_camera_exposure";

    public static final String KEY_CAMERA_FOCUS_MODE = "key_camera_focusmode";

    public static final String KEY_CAMERA_WHITE_BALANCE = "key_camera_whitebalance";

    /**
     * Unlike most keys here, this one starts with "pref_" rather than "key_".
     */
    public static final String KEY_CAMERA_ISO = "pref_camera_iso_key";

    public static final String KEY_CAMERA_SHARPNESS = "key_camera_sharpness";

    public static final String KEY_CAMERA_JPEG_REDRESS_ENABLE = "key_camera_jpeg_redress_enable";

    public static final String KEY_CAMERA_JPEG_REDRESS_ORIENTATION = "key_camera_jpeg_redress_orientation";

    public static final String KEY_CAMERA_JPEG_REDRESS_MIRROR = "key_camera_jpeg_redress_mirror";

    public static final String KEY_CAMERA_DISPLAY_REDRESS_ENABLE = "key_camera_display_redress_enable";

    public static final String KEY_CAMERA_DISPLAY_REDRESS_VALUE = "key_camera_display_redress_value";

    /**
     * This key also uses the "pref_" prefix.
     */
    public static final String KEY_OPEN_CAMERA_EXPOSURE_SETTING = "pref_open_camera_exposure_setting";

    public static final String KEY_FIRST_OPEN_CAMERA = "key_camera_first_open";

    public static final String KEY_MAX_TEXTURE_SIZE = "key_max_texture_size";

    public static final String KEY_FRONT_IMAGE_VERSION = "key_front_image_version";

    public static final String KEY_FRONT_IMAGE_CRC32 = "key_front_image_crc32";
}
