/*
 * Folder, delete, copy, and whole-file read and write helpers built on java.io, for bytes, UTF-8
 * text and JPEG bitmaps. The writers call checkFolder on the parent first, so missing folders are
 * created. Every stream is closed in a finally block, even when a read or write throws.
 */
package com.renbenix.lib.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** 应用在SD卡上的根目录 */
    public static final String CAMERA360_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IDCamera";

    /**
     * 确保目录存在, 不存在则创建
     *
     * @return true if the folder exists afterwards
     */
    public static boolean checkFolder(String folder) {
        return folder != null && checkFolder(new File(folder));
    }

    public static boolean checkFolder(File folder) {
        if (folder == null) {
            return false;
        }
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists. A plain file at the path also gives false.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static void makeRootDirectory(String path) {
        checkFolder(path);
    }

    /**
     * 确保目录存在并且含有.nomedia文件, 让媒体库不扫描该目录
     */
    public static void checkNomediaFile(String folder) throws IOException {
        if (!checkFolder(folder)) {
            throw new IOException("Cannot create folder " + folder);
        }
        File nomedia = new File(folder, ".nomedia");
        // An existing .nomedia file is left untouched and is not an error. Only a failed create
        // throws.
        if (!nomedia.exists() && !nomedia.createNewFile()) {
            throw new IOException("Cannot create " + nomedia);
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there. Children are deleted before their folder because a folder that still has entries
        // cannot be removed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void copySingleFile(String srcPath, String dstPath) throws IOException {
        copySingleFile(new File(srcPath), new File(dstPath));
    }

    /**
     * Copies one file, replacing dst; dst's folder must exist.
     */
    public static void copySingleFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // The output is opened inside the first try, so the input is still closed when dst
            // cannot be opened.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 以UTF-8读取整个文件
     */
    public static String getFileContent(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first and decoded once at the end, so a multi-byte UTF-8
            // character split across two reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 以UTF-8写入整个文件, 覆盖原内容
     */
    public static void writeFileContent(File file, String content) throws IOException {
        saveFile(content.getBytes("UTF-8"), file.getPath());
    }

    /**
     * Writes data to path, replacing the file and creating its folder when missing.
     */
    public static void saveFile(byte[] data, String path) throws IOException {
        File file = new File(path);
        // For a bare file name the parent is null, so checkFolder returns false and the name is
        // resolved as a relative path.
        checkFolder(file.getParentFile());
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * 把图片以JPEG保存到path
     *
     * @return false when the bitmap could not be compressed
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, int quality) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        checkFolder(file.getParentFile());
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // The compress result is returned as is. The file has already been created, so it
            // stays in place even when this returns false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
