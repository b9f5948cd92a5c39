/*
 * Extracts a zip archive into a directory, one entry at a time. Directory entries become folders
 * through dirChecker. Each file entry is streamed into a temporary file inside the output
 * directory and then renamed to its path under outputPath, with parent folders created first.
 * Extraction stops at the first entry whose name contains "../". An IOException is logged and
 * rethrown unchecked, and the finally block deletes any leftover temporary file and closes the
 * streams.
 */
package com.c360.test.pg_render_sdk.sdk.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {
    private static final String TAG = "UnzipUtils";

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Builds the folder outputPath + name, including missing parents, unless it is already a
     * directory; a failed mkdirs is only logged, so callers go on without an error.
     */
    private static void dirChecker(String outputPath, String name) {
        File f = new File(outputPath + name);
        if (!f.isDirectory()) {
            boolean result = f.mkdirs();
            if (!result) {
                SdkLog.e(TAG, "Create dir failed!");
            }
        }
    }

    /**
     * Target paths come from plain string concatenation (outputPath + entry name), so outputPath
     * needs a trailing separator for entries to land inside it rather than beside it.
     */
    public static void unzip(String zipFile, String outputPath) {
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        File tempFile = null;
        try {
            File file = new File(outputPath);
            fileInputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                SdkLog.d(TAG, "Unzipping " + zipEntry.getName());

                // Returning here ends the whole extraction: entries written before this one stay
                // on disk, and later entries are not read.
                if (zipEntry.getName().contains("../")){
                    // Stop unzipping on an entry that points outside the output directory.
                    try{
                        zipInputStream.closeEntry();
                    }catch (Exception e){}
                    return;
                }

                if (zipEntry.isDirectory()) {
                    dirChecker(outputPath, zipEntry.getName());
                } else {
                    // The temporary file is created in the output directory itself, so the later
                    // renameTo moves it within that directory tree.
                    tempFile = File.createTempFile("decomp", ".tmp", file);
                    // REPLACE_EXISTING is required because createTempFile has already created the
                    // empty file, and Files.copy would otherwise refuse to overwrite it; the copy
                    // reads only up to the end of the current entry.
                    Files.copy(zipInputStream, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    zipInputStream.closeEntry();
                    File target = new File(outputPath + zipEntry.getName());
                    File parent = target.getParentFile();
                    // File entries can arrive without a preceding directory entry, so the parent
                    // chain is created here on demand.
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        SdkLog.e(TAG, "Create dir failed!");
                    }
                    boolean result = tempFile.renameTo(target);
                    if (!result) {
                        SdkLog.e(TAG, "Rename file failed!");
                    }
                    tempFile = null; // Don't remove it in finally statement after successfully unzipping all entries.
                }
            }
            zipInputStream.close();

        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            // Callers receive an unchecked RuntimeException that wraps the original IOException.
            throw new RuntimeException(e);
        } finally {
            // tempFile is non-null here only if an exception was thrown between createTempFile and
            // the reset below, so the partial temporary file is removed.
            if (tempFile != null) {
                try {
                    boolean delete = tempFile.delete();
                } catch (Exception ignore) {

                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.closeEntry();
                }catch (Exception ignore){}
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }catch (Exception ignore){}
            }
        }
    }
}
