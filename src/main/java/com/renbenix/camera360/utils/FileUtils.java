package com.renbenix.camera360.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renbenix.lib.log.GLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the app's screens.
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    public static boolean fileIsExists(String path) {
        // A null or empty path gives false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Saves the bitmap as a JPEG under the app's folder.
     *
     * @return the saved file's path, or null when it could not be written
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        File dir = new File(com.renbenix.lib.util.FileUtils.CAMERA360_ROOT);
        // An existing folder counts as success; mkdirs also creates missing parents.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A file of the same name is overwritten.
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            GLogger.e(TAG, e);
            return null;
        } finally {
            // Closed on every return path, including the early null returns.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    GLogger.e(TAG, e);
                }
            }
        }
    }
}
