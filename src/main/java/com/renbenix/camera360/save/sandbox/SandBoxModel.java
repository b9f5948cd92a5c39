/*
 * Builds sandbox and gallery file paths from a capture timestamp, writes bitmaps into the sandbox
 * with retries, maps a camera mode and effect name to a model label, and passes database insert
 * and update work to SandBoxSql. All methods are static and share no state. The path helpers only
 * build strings and create no directories, so a caller such as the save strategy must create the
 * parent directory before writing.
 */
package com.renbenix.camera360.save.sandbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.save.processer.PhotoProcesserItem;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileTool;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.lib.util.TimeUtils;

import java.io.File;
import java.io.IOException;

public class SandBoxModel {
    private static final String TAG = SandBoxModel.class.getSimpleName();

    /**
     * Example: type thumb and timestamp 1500 give SAND_B0X_ROOT + "1500/thumb.jpg", so every
     * picture kind for one capture lands in the same directory.
     */
    public static String getSandBoxPath(final SandBoxConstants.SandBoxPictureType type,long timeStamp) {
        StringBuffer path =new StringBuffer();
        return path.append(SandBoxConstants.SAND_B0X_ROOT).append(String.valueOf(timeStamp)).append("/").append(type.toString().toLowerCase()).append(SandBoxConstants.SUFFIX_JPG).toString();
    }

    public static String getSandBoxSerializablePath(long timeStamp){
        StringBuffer path  =new StringBuffer();
        return path.append(SandBoxConstants.SAND_B0X_ROOT).append(String.valueOf(timeStamp)).toString();
    }

    /**
     * Adds a separator only when one is missing, then appends a name of the form
     * C360_<yyyy-MM-dd-HH-mm-ss-SSS>.jpg; two calls with the same millisecond produce the same
     * path.
     */
    public static String getPictureSavePath(long now, String filepath) {
        String curTime = TimeUtils.getStringDate(now, "yyyy-MM-dd-HH-mm-ss-SSS");
        if (!filepath.endsWith(File.separator))
            filepath += File.separator;
        filepath += "C360_" + curTime + SandBoxConstants.SUFFIX_JPG.replaceAll(" ", "-");
        return filepath;
    }

    public static String getPictureSavePath(long now) {
        CameraBusinessSettingModel instance = CameraBusinessSettingModel.instance();
        String filepath = instance.getPictureSavePath();
        return getPictureSavePath(now, filepath);
    }

    /**
     * Makes at most three write attempts and sleeps 100 ms after each failed or throwing attempt.
     * A file that never saves therefore holds the caller about 300 ms before false is returned,
     * while the first success returns true at once.
     */
    public static boolean saveBitmapToSandBox(String path, Bitmap cache, int quility) {

        int count = 0;
        boolean result = false;
        while (true) {
            try {
                if (count >= 3) {
                    result = false;
                    break;
                }
                if (FileUtils.saveBitmap(path, cache, quility)) {
                    result = true;
                    break;
                } else {
                    GLogger.e(TAG, "Save bitmap to sandbox failed, count = " + count + ", path:" + path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            SystemClock.sleep(100);
            count++;
        }
        return result;
    }

    /**
     * 将图像信息 插入到沙箱数据库表格中去
     *
     * @param item
     */
    public static void insertIntoSandBoxDB(Context context, PhotoProcesserItem item) {
        // Any exception from the insert is printed and swallowed, so the caller gets no signal of
        // whether the row was stored.
        try {
            SandBoxSql.getInstance().insert(item);
        } catch (Exception e) {
            e.printStackTrace();  // writing exception to log
        }
    }

    /**
     * Unlike getSandBoxSerializablePath, this root comes from FileTool rather than
     * SandBoxConstants, and File.separator joins it to the timestamp.
     */
    public static String getSandBoxDir(long timeStamp) {
        return FileTool.SAND_BOX + File.separator + timeStamp;
    }

    public static String getSandBoxDirWithSeparator(long timeStamp) {
        return FileTool.SAND_BOX + File.separator + timeStamp + "/";
    }


    /**
     * Example: emSystemAddEffect with effName "none" gives "normal", and with "abc" gives
     * "effect_abc"; scene mode gives "scene_abc"; tilt-shift ignores the name; any unlisted mode,
     * 4 included, gives "import".
     */
    public static String getCameraModel(String effName, int camModeType){
        String cameramodel;
        switch(camModeType) {
            case SandBoxConstants.emC360AddEffect:
            case SandBoxConstants.emSystemAddEffect:
            case SandBoxConstants.emSystemChangeEffect:
            case SandBoxConstants.emCamModeEffect:
                cameramodel = "effect_";
                if("none".equals(effName)){
                    cameramodel = "normal";
                }else {
                    cameramodel = cameramodel + effName;
                }
                break;
            case SandBoxConstants.emCamModeFunny:
                cameramodel = "effect_" + effName;
                break;
            case SandBoxConstants.emCamModeGhost:
                cameramodel = "effect_" + effName;
                break;
            case SandBoxConstants.emCamModeScene:
                cameramodel = "scene_" + effName;
                break;
            case SandBoxConstants.emCamModeTiltShift:
                cameramodel = "tilt_shift";
                break;
            default:
                cameramodel = "import";
        }
        return cameramodel;
    }

    /**
     * Unlike insertIntoSandBoxDB, this lets exceptions from the update reach the caller.
     */
    public static void updateForReplaceEffect(PhotoProcesserItem photoProcesserItem) throws Exception{
        SandBoxSql.getInstance().updateForReplace(photoProcesserItem);
    }
}
