/*
 * Captures uncaught exceptions in a crash file and then chains on. The constructor remembers
 * whichever default handler is installed at that moment. uncaughtException writes the trace first
 * and then passes the exception to that remembered handler. File names carry the time to the
 * second.
 */
package com.renbenix.camera360;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to a file in the app's "crash" folder, then
 * hands the exception on to the handler that was in place before this one.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = AppCrashHandler.class.getSimpleName();

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public AppCrashHandler(Context context) {
        // Keeping the application context stops the handler from holding an activity alive; the
        // passed context is the fallback when it has none.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeCrashLog(thread, ex);
        // Without a remembered handler, nothing further runs once the crash file is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes e.g. crash/crash-20240101-120000.log.
     */
    private void writeCrashLog(Thread thread, Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // If the folder is missing and cannot be made, no log is written, but uncaughtException
        // still passes the exception on.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        PrintWriter writer = null;
        try {
            // FileWriter truncates an existing file, so two crashes within the same second leave
            // only the later trace.
            writer = new PrintWriter(new FileWriter(file));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write the crash log", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
