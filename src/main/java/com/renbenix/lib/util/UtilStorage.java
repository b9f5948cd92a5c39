package com.renbenix.lib.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储空间工具: 保存路径的可用空间, 是否插有外置SD卡
 */
public class UtilStorage {

    private static UtilStorage sInstance;

    private UtilStorage() {
    }

    /**
     * Synchronized, so concurrent first calls still share a single instance.
     */
    public static synchronized UtilStorage getInstance() {
        if (sInstance == null) {
            sInstance = new UtilStorage();
        }
        return sInstance;
    }

    /**
     * 路径所在存储的可用字节数. A folder that does not exist yet is measured at its nearest
     * existing parent; null or an unreadable path gives 0.
     */
    public long getAvailableStorage(String path) {
        if (path == null) {
            return 0;
        }
        // The path is made absolute first, so a relative path climbs through real parent folders
        // instead of reaching null early.
        File file = new File(path).getAbsoluteFile();
        // "/sdcard/a/b", where only /sdcard exists, is measured on /sdcard.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        // getUsableSpace gives 0 when the volume cannot be read.
        return file == null ? 0 : file.getUsableSpace();
    }

    /**
     * 是否有可写的外置SD卡 (a removable volume listed in SECONDARY_STORAGE besides the primary
     * storage).
     */
    public boolean isHasExternalSdCard() {
        return getExternalSdCardPath() != null;
    }

    /**
     * 外置SD卡的路径, null when there is none.
     */
    public String getExternalSdCardPath() {
        // SECONDARY_STORAGE is a list of paths separated by ':'. When it is unset, there is no
        // card.
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary == null || secondary.length() == 0) {
            return null;
        }
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String path : secondary.split(":")) {
            File dir = new File(path);
            // The first writable folder that is not the primary storage is chosen.
            if (!path.equals(primary) && dir.isDirectory() && dir.canWrite()) {
                return path;
            }
        }
        return null;
    }
}
