/*
 * Walks a folder tree with java.io and checksums each file whose name ends in .jpg or .jpeg, in
 * any letter case, using CRC32. When DataSupport.isUploaded says no for that checksum, the file's
 * path, modified time (raw and formatted), checksum and Build.MODEL go to
 * FileSupport.insertNeedUpload under Config.USER_ID. The public scan turns the path into a File
 * and hands its depth budget to the private recursive scan, which spends one level per folder it
 * enters.
 */
package org.renbenix.cloudshare.support.scanner;

import android.os.Build;

import com.renbenix.lib.log.GLogger;

import org.renbenix.cloudshare.support.Config;
import org.renbenix.cloudshare.support.DataSupport;
import org.renbenix.cloudshare.support.FileSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * 用java.io遍历目录: every JPEG whose CRC32 is not known as uploaded is recorded for upload
 * for the current user (Config.USER_ID). Hidden files and folders are skipped.
 */
public class JavaScanner implements SDCardScanner {

    private static final String TAG = JavaScanner.class.getSimpleName();

    @Override
    public void scan(String path, int maxDepth) {
        scan(new File(path), maxDepth);
    }

    /**
     * depthLeft 0 reads only the files of dir. Each subfolder gets depthLeft - 1, so maxDepth 1
     * covers path and its direct subfolders. A negative budget goes -1, -2 and so on and never
     * reaches 0, so it has no limit.
     */
    private void scan(File dir, int depthLeft) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable folder; such a folder adds nothing and
        // raises no error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depthLeft != 0) {
                    scan(file, depthLeft - 1);
                }
            } else if (isJpeg(file.getName())) {
                // A file that cannot be read is logged and skipped, and the loop goes on with the
                // next entry.
                try {
                    long crc32 = crc32(file);
                    if (!DataSupport.isUploaded(crc32)) {
                        // The time is formatted in the device's default time zone, with Locale.US
                        // digits.
                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                                .format(new Date(file.lastModified()));
                        // The type is "jpg" for .jpeg files too.
                        FileSupport.insertNeedUpload(Config.USER_ID, file.getAbsolutePath(), "jpg",
                                file.lastModified(), crc32, Build.MODEL, "", date);
                    }
                } catch (IOException e) {
                    GLogger.e(TAG, e);
                }
            }
        }
    }

    private static boolean isJpeg(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }

    /**
     * The whole file is read in 8 KB chunks; the stream is closed in finally even when a read
     * throws.
     */
    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                crc.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return crc.getValue();
    }
}
