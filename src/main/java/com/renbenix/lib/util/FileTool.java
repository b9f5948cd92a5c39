/*
 * Holds fixed paths under an IDCamera folder on external storage, plus static helpers that write
 * and read whole files, gzip a log from the app's internal files directory, create .nomedia
 * markers and delete folder trees. Loading the class runs the static block, which creates the
 * system photo directory before any helper is used. The helpers share no mutable state, and each
 * opens and closes its own streams. Most report failure through a boolean or a log line rather
 * than an exception.
 */
package com.renbenix.lib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.lib.log.GLogger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * @desc is the tools for operation about file.
 */
@Deprecated
public class FileTool {
    private static final String TAG = "FileTool";
    /**
     * String path of the root for camera360.
     */
    public static final String CAMERA360_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IDCamera";
    /**
     * String path of TempData for camera360.
     */
    public static final String TEMP_DATA = CAMERA360_ROOT + "/TempData";
    /**
     * String path of icon templates for camera360.
     */
    public static final String TEMPLATE_DATA = CAMERA360_ROOT + "/Template";

    public static final String TEMP_DATA_WELCOME = TEMP_DATA + "/welcome/";
    /**
     * 前置摄像头拍照后保存的原始帧和镜像帧
     */
    public static final String TEMP_DATA_FRONT_PIC = TEMP_DATA + "/front_pic";
    public static final String TEMP_DATA_FRONT_PIC_MIRROR = TEMP_DATA + "/front_pic_mirror";

    /**
     * folder where contain raw data
     */
    public static final String SAND_BOX = CAMERA360_ROOT + "/TempData/.sandbox";
    public static final String TEMP_PUZZLE_SPLICE = TEMP_DATA + "/spliceTemp.jpg";

    /**
     * camera360编辑界面，拍照插图生成的图,预览图
     */
    public static final String TEMP_PUZZLE_SPLICE_PREV = TEMP_DATA + "/splicePrevTemp.jpg";

    /**
     * camera360编辑界面,模版上图，拍照前生成的预览图
     */
    public static final String TEMP_PUZZLE_TEMPLATE_PREV = TEMP_DATA + "/template_prev_temp.jpg";
    /**
     * 保存的大图
     */
    public static final String TEMP_PUZZLE_TEMPLATE_SAVED = TEMP_DATA + "/template_big_saved.jpg";

    public static final String SYSTEM_PHOTO_PATH = GAdapter.getSystemPhotoPath();

    static {
        // Static initializers run in source order, so SYSTEM_PHOTO_PATH is already assigned here.
        // A failed mkdirs is only logged, and class loading continues.
        if (!new File(SYSTEM_PHOTO_PATH).exists()) {
            File dir = new File(SYSTEM_PHOTO_PATH);
            boolean result = dir.mkdirs();
            if (!result) {
                GLogger.e("", "Create dir failed!");
            }
        }
    }

    public static final String NO_MEDIA_PATH_CAMERA360_ROOT = CAMERA360_ROOT + "/.nomedia";
    public static final String NO_MEDIA_PATH_TEMP_DATA = CAMERA360_ROOT + "/TempData/.nomedia";
    public static final String NO_MEDIA_PATH_TEMPLATE = CAMERA360_ROOT + "/Template/.nomedia";
    public static final String NO_MEDIA_PATH_DATA = CAMERA360_ROOT + "/Data/.nomedia";

    /**
     * A .nomedia file tells the Android media scanner to skip that folder. Data, TempData and
     * Template get markers, while a marker file at the IDCamera root is removed, so the root
     * itself stays visible to the gallery.
     */
    public static void createNoMedia() {
        doCreateNoMedia(NO_MEDIA_PATH_DATA);
        doCreateNoMedia(NO_MEDIA_PATH_TEMP_DATA);
        doCreateNoMedia(NO_MEDIA_PATH_TEMPLATE);
        File df = new File(NO_MEDIA_PATH_CAMERA360_ROOT);
        // Only a plain file is deleted; a directory with that name is left in place.
        if (df.exists() && df.isFile() && !df.delete()) {
            GLogger.e(TAG, "Delete file failed!");
        }
    }

    /**
     * Does nothing when the path already exists. Otherwise it creates the missing parent folders
     * first, because createNewFile fails when the parent is absent. Failed creations are logged,
     * and IOExceptions are printed and swallowed.
     */
    private static void doCreateNoMedia(String path) {
        File fNoMedia = new File(path);
        if (!fNoMedia.exists()) {
            try {
                if (!fNoMedia.getParentFile().exists()) {
                    boolean result = fNoMedia.getParentFile().mkdirs();
                    if (!result) {
                        GLogger.e(TAG, "Create dir failed!");
                    }
                }
                boolean result = fNoMedia.createNewFile();
                if (!result) {
                    GLogger.e(TAG, "Create new file failed!");
                }
                File.createTempFile(fNoMedia.getAbsolutePath(), "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stream is opened outside the try, so a missing folder or unwritable path throws
     * FileNotFoundException to the caller. A failure during write or flush is printed and gives a
     * false result instead. An existing file is overwritten.
     */
    public static boolean write(byte[] data, String file_path) throws FileNotFoundException {
        boolean bSuc = false;
        FileOutputStream out = new FileOutputStream(file_path);
        try {
            out.write(data);
            out.flush();
            bSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bSuc;
    }

    /**
     * Reads the file into memory in 1024-byte chunks. Read errors are printed rather than thrown,
     * and the bytes gathered so far are still returned, so a missing file yields an empty array,
     * not null.
     */
    public static byte[] getByteFromPath(String file_path) {
        byte[] inByte = null;
        ByteArrayOutputStream baos = null;
        FileInputStream in = null;
        try {
            int length = 0;
            byte[] bytes = new byte[1024];
            baos = new ByteArrayOutputStream();

            try
            {
                in = new FileInputStream(file_path);
                while ((length = in.read(bytes)) != -1) {
                    baos.write(bytes, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after the inner finally whether or not reading succeeded.
            inByte = baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return inByte;
    }

    @SuppressWarnings("deprecation")
    public static boolean getGzipFromDataFile(Context context, String logFileName, String GZipFileName) throws IOException {
        boolean result = false;
        BufferedReader in = null;
        BufferedOutputStream out = null;

        File dataPath = context.getFilesDir();
        String filePath = dataPath.getPath() + File.separator + logFileName;
        String gzipFilePath;

        File logFile = new File(filePath);

        if (!logFile.exists()) {
            GLogger.i(TAG, "file not exists");
            return false;
        }

        if (logFileSizeBigEnough(logFile)) {
            gzipFilePath = dataPath.getPath() + File.separator + GZipFileName;
        } else {
            GLogger.i(TAG, "logfile is not big enough");
            return false;
        }

        // 使用GZIPOutputStream
        in = new BufferedReader(new InputStreamReader(
                new FileInputStream(filePath), "UTF-8"));
        out = new BufferedOutputStream(new GZIPOutputStream(
                new FileOutputStream(gzipFilePath)));
        System.out.println("开始写压缩文件...");

        int ch = 0;
        // Each char is encoded to UTF-8 on its own, and the BufferedOutputStream batches these
        // tiny writes before they reach the compressor.
        while ((ch = in.read()) != -1)
            out.write(String.valueOf((char) ch).getBytes("UTF-8"));

        // Closing the output writes the gzip trailer, which has to happen before the file is
        // reopened for reading below.
        in.close();
        out.close();

        // 使用GZIPInputStream
        System.out.println("开始读压缩文件...");

        BufferedReader gzipInput = new BufferedReader(new InputStreamReader(
                new GZIPInputStream(new FileInputStream(gzipFilePath)), "UTF-8"));

        String s = null;
        while ((s = gzipInput.readLine()) != null)
            System.out.println(s);

        gzipInput.close();

        File tarFile = new File(gzipFilePath);
        result = tarFile.exists();

        if (result) {
            GLogger.i("gzip", "OK");
        }
        return result;
    }

    /**
     * Treats available() on a fresh stream as the file length. The threshold is strict: a
     * 2048-byte log gives false and a 2049-byte log gives true. An I/O error also yields false.
     */
    private static boolean logFileSizeBigEnough(File logFile) {
        try {
            FileInputStream fStream = new FileInputStream(logFile);
            // 获取文件长度
            long size = fStream.available();
            fStream.close();

            Log.i("fb", "log file size: " + size);
            GLogger.i(TAG, " log file size: " + size);

            if (size > 2048) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes a file, or a folder after recursively deleting its contents. Each deletion's result
     * is ANDed in, so one failure makes the call return false without stopping the rest. For
     * example, a folder holding one undeletable file returns false, its other entries are gone,
     * and the folder itself stays. A path that does not exist returns true.
     */
    public static boolean delete(String p_strFile) {
        boolean result = true;
        File df = new File(p_strFile);
        if (df.exists()) {
            if (df.isDirectory()) {
                for (File file : df.listFiles()) {
                    if (file.isDirectory()) {
                        result &= delete(file.getAbsolutePath());
                    } else {
                        result &= file.delete();
                    }
                }
            }
            result &= df.delete();
        }
        return result;
    }
}
