/*
 * Reports whether external storage is mounted, gives its total and free bytes, and finds or clears
 * a per-app folder on it. getSDCardDir tries the platform's app-specific external files folder
 * first, then a path built under the storage root, then a list of fixed mount points, and creates
 * the folder it settles on. clearSDDir relies on getSDCardDir to find what to delete. Every method
 * is static, and the private constructor prevents instances.
 */
package com.renbenix.lib.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.renbenix.lib.log.GLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @desc this class manage all the operations about SD card.
 */
public final class SDCardUtils {

    private static final String TAG = SDCardUtils.class.getSimpleName();

    /** for get file cache */
    public static final File EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory();

    private static final String EXT_STORAGE_ROOT_PREFIX = "/Android/data/";
    private static final String EXT_STORAGE_ROOT_SUFFIX = "/files/";

    private SDCardUtils() {
    }

    /**
     * Get sd card path
     *
     * @return null if no sd card exists
     */
    public static String getSDCardPath() {
        // Stays null when storage is not mounted, which makes the size methods return their
        // no-card values.
        String sdCardPath = null;

        if (hasSDCard() && EXTERNAL_STORAGE_DIRECTORY != null) {
            sdCardPath = EXTERNAL_STORAGE_DIRECTORY.getPath();
        }

        return sdCardPath;
    }

    /**
     * Get the total size of SD card in byte
     *
     * @return -1 if no sd card exists
     */
    public static long getTotalStorage() {
        long totalStorage;
        String storageDirectory = getSDCardPath();
        if (storageDirectory == null) {
            totalStorage = -1;
        } else {
            StatFs stat = new StatFs(storageDirectory);
            // Casting one factor to long makes the multiplication 64-bit, so a card larger than 2
            // GB does not overflow int.
            totalStorage = stat.getBlockCount() * (long) stat.getBlockSize();
        }
        return totalStorage;
    }

    /**
     * Get the size of available SD card size in byte
     *
     * @return -1 if path is file, -2 if path not exists, 0 if no sd card exists
     */
    public static long getAvailableStorage() {
        // An exception from StatFs is logged and leaves the result at 0, the same value as no
        // card.
        long availableStorage = 0;
        String path = getSDCardPath();
        if (path == null) {
            availableStorage = 0;
        } else {
            try {
                File f = new File(path);
                if (f.isFile()) {
                    GLogger.e(TAG, " path is a file !!!!!!!");
                    availableStorage = -1;
                } else if (!f.exists()) {
                    GLogger.e(TAG, " path not exits !!!!!!!");
                    availableStorage = -2;
                } else {
                    StatFs stat = new StatFs(path);
                    availableStorage = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                }
            } catch (Exception e) {
                GLogger.i(TAG, e);
            }
        }
        return availableStorage;
    }

    /**
     * Check whether sd card exist
     *
     * @return boolean
     */
    public static boolean hasSDCard() {
        boolean hasSDCard = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            hasSDCard = true;
        }
        return hasSDCard;
    }

    public static File getSDCardDir(Context context, String dirName) {

        File sdCardDir = null;

        // Calls getExternalFilesDir through reflection. If the lookup or invocation throws, it
        // builds the app path under the storage root instead. If this step still leaves null, the
        // alternate mounts below are tried.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                Method getExternalFilesDirMethod = Context.class
                        .getMethod("getExternalFilesDir", String.class);
                sdCardDir = (File) getExternalFilesDirMethod.invoke(context, dirName);
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException
                    | InvocationTargetException e) {
                sdCardDir = buildDirPath(context, Environment.getExternalStorageDirectory(),
                        dirName);
            }
        }

        if (sdCardDir == null) {
            // Takes the first alternate mount that is an existing, readable and writable
            // directory, and builds the same app path under it.
            for (int i = 0; i < ALTERNATE_SDCARD_MOUNTS.length; i++) {
                File alternateDir = new File(ALTERNATE_SDCARD_MOUNTS[i]);
                if (alternateDir.exists() && alternateDir.isDirectory()
                        && alternateDir.canRead() && alternateDir.canWrite()) {
                    sdCardDir = buildDirPath(context, alternateDir, dirName);
                    break;
                }
            }
        }

        // A folder that cannot be created is reported as null, so callers get either an existing
        // folder or null.
        if (sdCardDir != null && !sdCardDir.exists()) {
            boolean mkResult = sdCardDir.mkdirs();
            if (!mkResult) {
                sdCardDir = null;
            }
        }

        return sdCardDir;
    }

    /**
     * For example, root /mnt/x, package p and dirName cache give
     * /mnt/x/Android/data/p/files/cache.
     */
    private static File buildDirPath(Context context, File vRootDir, String dirName) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        sb.append(EXT_STORAGE_ROOT_PREFIX).append(context.getPackageName())
                .append(EXT_STORAGE_ROOT_SUFFIX).append(dirName);
        return new File(vRootDir, sb.toString());
    }

    // It's for compatible
    private static final String[] ALTERNATE_SDCARD_MOUNTS = {"/emmc", "/sdcard/ext_sd", "/sdcard-ext", "/sdcard/sd", "/sdcard/sdcard"};

    /**
     * Deletes only the folder's direct entries. File.delete fails on non-empty subfolders, so
     * those failures are logged and skipped, and the final delete of the folder then fails too and
     * is logged as a warning. Because getSDCardDir creates a missing folder, calling this on an
     * absent folder creates it and then removes it.
     */
    public static void clearSDDir(Context context, String dirName) {
        File cacheDir = getSDCardDir(context, dirName);
        // no usable storage directory
        if (cacheDir == null) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                boolean delResult = f.delete();
                if (!delResult) {
                    GLogger.e(TAG, "Delete file failed!");
                }
            }
        }
        boolean delResult = cacheDir.delete();
        if (!delResult) {
            GLogger.w(TAG, "Delete file failed!");
        }
    }
}
