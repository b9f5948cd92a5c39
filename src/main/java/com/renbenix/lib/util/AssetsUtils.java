/*
 * Reads files bundled in the app's assets as raw bytes or as UTF-8 text. The text reader builds on
 * the byte reader and turns its IOException into a logged null result.
 */
package com.renbenix.lib.util;

import android.content.Context;

import com.renbenix.lib.log.GLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的文件
 */
public final class AssetsUtils {

    private static final String TAG = AssetsUtils.class.getSimpleName();

    private AssetsUtils() {
    }

    /**
     * The asset stream is copied into memory 8192 bytes at a time until read returns -1, so the
     * whole file ends up in one array. A missing name makes open throw before the try, so there is
     * no stream to close.
     */
    public static byte[] getAssetsFileData(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 以UTF-8文本读取assets文件; a missing or unreadable file gives null instead of throwing.
     */
    public static String getAssetsFileContentW(Context context, String fileName) {
        try {
            return new String(getAssetsFileData(context, fileName), "UTF-8");
        } catch (IOException e) {
            GLogger.e(TAG, e);
            return null;
        }
    }
}
