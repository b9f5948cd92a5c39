/*
 * Posts the compressed feedback log to the local test backend through FeedbackUploadService and
 * checks what FeedbackLogBackend received. The log is first written and gzipped in the app's file
 * storage. After an upload both files are gone and the post time is stored; without the .gz
 * nothing is sent.
 */
package com.renbenix.camera360.lib.feedback;

import android.app.Application;

import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.lib.util.FileTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import backend.BackendServer;
import backend.FeedbackLogBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadServiceTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theCompressedLogReachesTheFeedbackServerAndTheLogStartsAnew() throws Exception {
        // The log as FeedbackLogThread writes it: one built line per event, enough of them for
        // the start screen to compress the file.
        File log = mApp.getFileStreamPath("feedback_common.log");
        FileWriter writer = new FileWriter(log);
        for (int i = 0; i < 40; i++) {
            // Forty lines carry event ids 1_0 to 1_39, each after a fixed timestamp and tag.
            writer.write("2026-01-01 10:00:00 _test_ "
                    + FLogger.fbActivityAction(F.activity.camera_main, F.action.enter, "1_" + i) + "\n");
        }
        writer.close();
        // A true result means the .gz was written from the plain log.
        assertTrue(FileTool.getGzipFromDataFile(mApp, "feedback_common.log", "feedback_common.log.gz"));
        // Counting first keeps logs posted by other tests out of the check.
        int before = FeedbackLogBackend.logs().size();

        PGCameraPreferences preferences = PGCameraPreferences.get();
        FeedbackUploadService.startUpload(mApp, false, preferences);

        List<String> logs = FeedbackLogBackend.logs();
        assertEquals(before + 1, logs.size());
        // Finding the last event, 1_39, shows that the file was sent to its end.
        assertTrue(logs.get(logs.size() - 1).contains("activity:camera_main action:enter event_id:1_39"));
        assertFalse(log.exists());
        assertFalse(mApp.getFileStreamPath("feedback_common.log.gz").exists());
        assertTrue(preferences.getLong("pref_key_new_user_feedback_post_time", 0) > 0);
    }

    @Test
    public void withoutACompressedLogNothingIsPosted() throws Exception {
        // Removes any .gz the other test may have left, since test order is not fixed.
        mApp.deleteFile("feedback_common.log.gz");
        int before = FeedbackLogBackend.logs().size();

        FeedbackUploadService.startUpload(mApp, true, PGCameraPreferences.get());

        assertEquals(before, FeedbackLogBackend.logs().size());
    }
}
