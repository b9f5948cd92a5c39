/*
 * Keeps the cloud upload bookkeeping in plain text files. Each public call takes LOCK, reads the
 * whole file into a list with readLines, changes the list and writes it back whole with
 * writeLines, so every record change is a full rewrite. One static LOCK covers every file, so
 * within the process two read-modify-write cycles never interleave and lose a line. Waiting
 * records are matched by path and parsed into UploadStruct by selectNeedUpload, while CRC32 files
 * load into sets. I/O errors are logged through GLogger and not rethrown, so a failed read looks
 * like an empty or shorter list.
 */
package org.renbenix.cloudshare.support;

import android.os.Environment;

import com.renbenix.camera360.cloud.struct.UploadStruct;
import com.renbenix.lib.log.GLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 云上传的本地记录, kept as text files in Config.CLOUD_DIR:
 * need_upload_&lt;uid&gt; (one tab-separated line per picture waiting for upload: status, path,
 * type, time, crc32, model, effect, date), uploaded_&lt;uid&gt; and exclude (one CRC32 per line)
 * and error_log (one JSON object per line with code, message, url, parameter, token).
 */
public class FileSupport {

    private static final String TAG = FileSupport.class.getSimpleName();

    /**
     * First field of a waiting record; resetNeedUploadStatus writes it back over whatever status a
     * line holds.
     */
    private static final String STATUS_WAITING = "0";

    /**
     * Guards all files of this class together, so a call on one file never overlaps another call
     * within the process.
     */
    private static final Object LOCK = new Object();

    /**
     * Records a picture as waiting for upload; a path the user already has waiting is not added
     * twice.
     */
    public static void insertNeedUpload(String userId, String path, String type, long timeToken, long crc32,
                                        String model, String effect, String date) {
        // The field order must match the indexes selectNeedUpload parses: 0 status, 1 path, 2
        // type, 3 time, 4 crc32, 5 model, 6 effect, 7 date.
        String line = STATUS_WAITING + "\t" + path + "\t" + type + "\t" + timeToken + "\t" + crc32
                + "\t" + model + "\t" + effect + "\t" + date;
        synchronized (LOCK) {
            List<String> lines = readLines(needUploadFile(userId));
            for (String old : lines) {
                // Duplicates are judged by path alone, so a second call with the same path but
                // other fields leaves the first record as it is.
                if (isRecordOf(old, path)) {
                    return;
                }
            }
            lines.add(line);
            // The new line goes last, which keeps records in the order they were inserted.
            writeLines(needUploadFile(userId), lines);
        }
    }

    public static void deleteNeedUpload(String userId) {
        synchronized (LOCK) {
            // Drops every waiting record of the user at once; for a missing file delete just
            // returns false.
            needUploadFile(userId).delete();
        }
    }

    /**
     * The pictures the user has waiting for upload, in the order they were recorded.
     */
    public static List<UploadStruct> selectNeedUpload(String userId) {
        List<UploadStruct> result = new ArrayList<UploadStruct>();
        synchronized (LOCK) {
            for (String line : readLines(needUploadFile(userId))) {
                // Limit -1 keeps trailing empty fields, so a line whose date is empty still splits
                // into 8 fields.
                String[] fields = line.split("\t", -1);
                try {
                    UploadStruct upload = new UploadStruct(fields[1]);
                    upload.setStatus(Integer.parseInt(fields[0]));
                    upload.setType(fields[2]);
                    upload.setTokenMillis(Long.parseLong(fields[3]));
                    upload.setCRC32(Long.parseLong(fields[4]));
                    upload.setCameraModel(fields[5]);
                    upload.setEffectParam(fields[6]);
                    upload.setDate(fields[7]);
                    result.add(upload);
                } catch (RuntimeException e) {
                    GLogger.w(TAG, "bad need upload line: " + line);
                }
            }
        }
        return result;
    }

    /**
     * Takes one picture out of the user's waiting record.
     */
    public static void deleteNeedUpload(String userId, String path) {
        synchronized (LOCK) {
            List<String> lines = readLines(needUploadFile(userId));
            Iterator<String> iterator = lines.iterator();
            while (iterator.hasNext()) {
                String line = iterator.next();
                // Removes every matching line, not only the first.
                if (isRecordOf(line, path)) {
                    iterator.remove();
                }
            }
            // The list is written back even when nothing matched, which creates an empty file if
            // none existed.
            writeLines(needUploadFile(userId), lines);
        }
    }

    /**
     * Records a picture's CRC32 as uploaded by the user (read by loadUploadedFileCRC32).
     */
    public static void insertUploaded(String userId, long crc32) {
        synchronized (LOCK) {
            List<String> lines = readLines(uploadedFile(userId));
            // Appended without a duplicate check; loadCRC32 puts the lines into a HashSet, so
            // repeats collapse on load.
            lines.add(String.valueOf(crc32));
            writeLines(uploadedFile(userId), lines);
        }
    }

    /**
     * Puts every record of the user back to waiting, so an upload stopped half way starts again.
     */
    public static void resetNeedUploadStatus(String userId) {
        synchronized (LOCK) {
            File file = needUploadFile(userId);
            // Returning early stops writeLines from creating an empty file for a user with no
            // record.
            if (!file.exists()) {
                return;
            }
            List<String> lines = readLines(file);
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                int tab = line.indexOf('\t');
                // Replaces everything before the first tab: "2\t/a.jpg\t..." becomes
                // "0\t/a.jpg\t...", and a line with no tab becomes just "0".
                lines.set(i, STATUS_WAITING + (tab < 0 ? "" : line.substring(tab)));
            }
            writeLines(file, lines);
        }
    }

    /**
     * 该用户已上传图片的CRC32, null when there is no record
     */
    public static HashSet<Long> loadUploadedFileCRC32(String userId) {
        return loadCRC32(uploadedFile(userId));
    }

    /**
     * 不需要上传的图片的CRC32, null when there is no record
     */
    public static HashSet<Long> loadExistsExclude() {
        // The exclude file has no user id in its name, unlike uploaded_<uid>.
        return loadCRC32(new File(Config.CLOUD_DIR, "exclude"));
    }

    /**
     * 加入要扫描的照片目录: the system camera folder and the app's own folder.
     */
    public static void getCamera360RootPath(HashSet<String> paths) {
        // Adds to the caller's set, so paths already there are kept and repeats are ignored.
        paths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + "/Camera");
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IDCamera");
    }

    /**
     * 上传错误日志, empty when there is none
     */
    public static List<Map<String, String>> selectErrorLog() {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        synchronized (LOCK) {
            for (String line : readLines(errorLogFile())) {
                try {
                    // Values are read with getString, which gives numbers and booleans as text; a
                    // line that is not a JSON object is logged and skipped.
                    JSONObject json = new JSONObject(line);
                    Map<String, String> map = new HashMap<String, String>();
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, json.getString(key));
                    }
                    result.add(map);
                } catch (JSONException e) {
                    GLogger.w(TAG, "bad error log line: " + line);
                }
            }
        }
        return result;
    }

    public static void deleteAllErrorLog() {
        synchronized (LOCK) {
            // After this, selectErrorLog returns an empty list until new lines are written.
            errorLogFile().delete();
        }
    }

    private static File needUploadFile(String userId) {
        return new File(Config.CLOUD_DIR, "need_upload_" + userId);
    }

    private static File uploadedFile(String userId) {
        return new File(Config.CLOUD_DIR, "uploaded_" + userId);
    }

    /** Whether a need_upload line is the record of that path (its second field). */
    private static boolean isRecordOf(String line, String path) {
        // Looks for tab, path, tab starting at the first tab, so "/a.jpg" does not match a record
        // of "/a.jpg.bak". A line with no tab gives offset -1, for which startsWith returns false.
        return line.startsWith("\t" + path + "\t", line.indexOf('\t'));
    }

    private static File errorLogFile() {
        return new File(Config.CLOUD_DIR, "error_log");
    }

    private static HashSet<Long> loadCRC32(File file) {
        synchronized (LOCK) {
            // Null, not an empty set, tells callers that no file exists; an existing empty file
            // gives an empty set.
            if (!file.exists()) {
                return null;
            }
            HashSet<Long> set = new HashSet<Long>();
            for (String line : readLines(file)) {
                try {
                    // trim tolerates surrounding spaces or a stray carriage return on a line.
                    set.add(Long.parseLong(line.trim()));
                } catch (NumberFormatException e) {
                    GLogger.w(TAG, "bad crc32 line in " + file + ": " + line);
                }
            }
            return set;
        }
    }

    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<String>();
        if (!file.exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped, so a trailing newline or an empty file yields no empty
                // records.
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            GLogger.e(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    GLogger.e(TAG, e);
                }
            }
        }
        return lines;
    }

    private static void writeLines(File file, List<String> lines) {
        // Creates Config.CLOUD_DIR before the first write, since FileOutputStream cannot create
        // missing directories.
        file.getParentFile().mkdirs();
        Writer writer = null;
        try {
            // Opening without append truncates the file, so the given list becomes the file's
            // entire content.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            GLogger.e(TAG, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    GLogger.e(TAG, e);
                }
            }
        }
    }
}
