/*
 * Checks that, after LogWriter.startLog, messages sent through GLogger reach the given file in
 * order, one per line, and that debug messages are left out. The file fills only after the calls
 * return, so waitForLines polls it before stopLog runs in finally.
 */
package com.renbenix.lib.log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogThreadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void queuedMessagesAreWrittenToTheLogFile() throws Exception {
        // The "logs" subdirectory is not created here, so startLog or the writer is expected to
        // create it.
        File file = new File(folder.getRoot(), "logs/app.log");
        LogWriter.startLog(file.getPath());
        try {
            GLogger.i("Tag", "first message");
            GLogger.d("Tag", "debug is not written");
            GLogger.e("Tag", "second message");
            // Waits for two lines, the info and error messages.
            waitForLines(file, 2);
        } finally {
            LogWriter.stopLog();
        }

        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // endsWith, since each line has text before the level; passing the line as the message
        // shows it when the check fails.
        assertTrue(lines.get(0), lines.get(0).endsWith(GLogger.INFO + " Tag: first message"));
        assertTrue(lines.get(1), lines.get(1).endsWith(GLogger.ERROR + " Tag: second message"));
    }

    private static void waitForLines(File file, int count) throws Exception {
        // Returns quietly after 5 seconds even if the lines never came; the size assertion
        // afterwards then reports the real count.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (file.exists() && Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size() >= count) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
