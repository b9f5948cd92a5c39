/*
 * Checks that the crash handler, given an uncaught exception, writes one file under files/crash
 * and passes the same throwable on to the default handler that was set before it was created. The
 * earlier default handler is kept in a field and put back after the test, so the recording handler
 * does not outlive it.
 */
package com.renbenix.camera360;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppCrashHandlerTest {
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void crashIsWrittenToAFileAndHandedOn() {
        // A one-element array lets the anonymous handler store into a final local.
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        AppCrashHandler handler = new AppCrashHandler(context);
        RuntimeException crash = new RuntimeException("boom");

        handler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        File[] logs = new File(context.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
    }
}
