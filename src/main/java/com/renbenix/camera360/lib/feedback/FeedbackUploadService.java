package com.renbenix.camera360.lib.feedback;

import android.content.Context;

import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.lib.log.GLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * Uploads the compressed feedback log (feedback_common.log.gz, made by the start screen) to the
 * feedback server. After a successful upload the log starts anew, and the time of the post is
 * kept so the start screen knows when the next one is due.
 */
public final class FeedbackUploadService {

    private static final String TAG = FeedbackUploadService.class.getSimpleName();

    private static final String LOG_GZIP_FILE = FeedbackManager.COMMON_FILE + ".gz";
    private static final String UPLOAD_URL = RemoteConstants.HOST_FEEDBACK_TMP + "/log";
    private static final int TIMEOUT = 15000;

    private FeedbackUploadService() {
    }

    /**
     * Uploads the log if there is one; throws when the server cannot be reached or refuses it.
     */
    public static void startUpload(Context context, boolean isNewUser, PGCameraPreferences preferences) throws IOException {
        File gzip = new File(context.getFilesDir(), LOG_GZIP_FILE);
        if (!gzip.exists()) {
            GLogger.i(TAG, "no feedback log to upload");
            return;
        }
        URL url = new URL(UPLOAD_URL + "?new_user=" + isNewUser + "&package="
                + URLEncoder.encode(context.getPackageName(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/gzip");
            connection.setFixedLengthStreamingMode((int) gzip.length());
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(gzip);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("feedback log upload refused: " + code);
            }
        } finally {
            connection.disconnect();
        }
        GLogger.i(TAG, "feedback log uploaded");
        gzip.delete();
        context.deleteFile(FeedbackManager.COMMON_FILE);
        preferences.putLong("pref_key_new_user_feedback_post_time", System.currentTimeMillis());
        preferences.commit();
    }
}
