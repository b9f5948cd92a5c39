/*
 * Shared constants for the sandbox area: camera mode codes that getCameraModel maps to a model
 * label, file suffixes, directory and database paths under external storage, intent extra keys,
 * and the picture kinds whose lowercase names become sandbox file names.
 */
package com.renbenix.camera360.save.sandbox;

import android.os.Environment;

public class SandBoxConstants {
    /**
     * Camera mode codes; SandBoxModel.getCameraModel switches on these together with the three
     * effect codes below, and any value not listed maps to the label "import".
     */
    public static final int emCamModeEffect = 0;
    public static final int emCamModeScene = 1;
    public static final int emCamModeFunny = 2;
    public static final int emCamModeGhost = 3;
    public static final int emCamModeTiltShift = 5;

    public static final int emC360AddEffect = 21;
    public static final int emSystemAddEffect = 22;
    public static final int emSystemChangeEffect = 23;

    public static final String SUFFIX_TXT = ".txt";
    public static final String SUFFIX_JPG = ".jpg";

    /**
     * Resolved once when the class is first initialized, so every path built from it below stays
     * fixed for the life of the process.
     */
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String CAMERA360_ROOT = SDCARD_ROOT + "/IDCamera";
    public static final String SAND_BOX = CAMERA360_ROOT + "/TempData/.sandbox";
    /**
     * The trailing slash lets callers append a timestamp directory name directly, as
     * getSandBoxPath does.
     */
    public static final String SAND_B0X_ROOT = SAND_BOX + "/";
    public static final String SAND_B0X_DB_PATH = SAND_B0X_ROOT + "sandbox.db";

    public static final String SAND_B0X_PICTURE_INFO = "pictureinfo";

    public static final int SAND_BOX_PREVIEW_QULITY = 100;

    public static final String INTENT_CAMERA_INDEX = "camera_index";
    public static final String INTENT_TAKED_TIME= "taked_time";
    public static final String INTENT_LON= "lon";
    public static final String INTENT_LAT= "lat";
    public static final String INTENT_EFFECT_PARAM= "effect_param";
    public static final String INTENT_JSON_EXPAND= "json_expand";
    public static final String INTENT_SOUND_DATA = "sound_data";

    public static final String SAND_B0X_JPEG_DATA = "jpegdata";
    public static final String SAND_B0X_FACE_INFO_RATE = "faceinforate";

    /**
     * Each constant name, lowercased and followed by .jpg, is a file name inside a capture's
     * timestamp directory; for example, thumb gives thumb.jpg.
     */
    public enum SandBoxPictureType {
        share,
        share_org,
        thumb,
        photo,
        photo_org;
    }

    public static final int SANDBOX_LINE_COUNT = 4;

}
