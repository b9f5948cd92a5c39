package com.renbenix.camera360.lib.feedback;

import android.content.Context;

import com.renbenix.lib.log.GLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Collects feedback log lines by key. Each queue has a FeedbackLogThread that writes its lines to
 * the queue's file in the app's files folder. With FLogger.IS_SINGLE_QUEUE all keys share one
 * queue and the file feedback_common.log, which the start screen compresses and uploads.
 */
public class FeedbackManager {

    private static final String TAG = FeedbackManager.class.getSimpleName();

    static final String COMMON_KEY = "common";
    static final String COMMON_FILE = "feedback_common.log";
    private static final int QUEUE_CAPACITY = 256;

    private static FeedbackManager sInstance;

    private final Map<String, ArrayBlockingQueue<String>> mQueueMap = new HashMap<String, ArrayBlockingQueue<String>>();
    private final Map<String, String> mFileMap = new HashMap<String, String>();
    private final Map<String, FeedbackLogThread> mThreads = new HashMap<String, FeedbackLogThread>();

    private FeedbackManager() {
    }

    public static synchronized FeedbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new FeedbackManager();
        }
        return sInstance;
    }

    /**
     * Sets up the queues and files of all keys; queues that exist already are kept, so lines
     * waiting in them are not lost.
     */
    public synchronized void init(Context context) {
        if (FLogger.IS_SINGLE_QUEUE) {
            ArrayBlockingQueue<String> queue = queue(COMMON_KEY, COMMON_FILE);
            for (F.key key : F.key.values()) {
                mQueueMap.put(key.name(), queue);
                mFileMap.put(key.name(), COMMON_FILE);
            }
        } else {
            for (F.key key : F.key.values()) {
                queue(key.name(), "feedback_" + key.name() + ".log");
            }
        }
    }

    private ArrayBlockingQueue<String> queue(String key, String file) {
        ArrayBlockingQueue<String> queue = mQueueMap.get(key);
        if (queue == null) {
            queue = new ArrayBlockingQueue<String>(QUEUE_CAPACITY);
            mQueueMap.put(key, queue);
        }
        mFileMap.put(key, file);
        return queue;
    }

    /**
     * Starts a writer thread for each queue that has none running.
     */
    public synchronized void start() {
        if (FLogger.IS_SINGLE_QUEUE) {
            startThread(COMMON_KEY);
        } else {
            for (F.key key : F.key.values()) {
                startThread(key.name());
            }
        }
    }

    private void startThread(String key) {
        if (!mQueueMap.containsKey(key) || mThreads.containsKey(key)) {
            return;
        }
        FeedbackLogThread thread = new FeedbackLogThread(this, key);
        mThreads.put(key, thread);
        thread.start();
    }

    /**
     * Queues a line "time detail log" for the key's file; a line for an unknown key, or one that
     * finds the queue full, is dropped.
     */
    public void log(String key, String detail, String log) {
        ArrayBlockingQueue<String> queue;
        synchronized (this) {
            queue = mQueueMap.get(key);
        }
        if (queue == null) {
            GLogger.w(TAG, "no feedback queue for " + key);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        if (!queue.offer(time + " " + detail + " " + log)) {
            GLogger.w(TAG, "feedback queue full, line dropped: " + key);
        }
    }

    public synchronized Map<String, ArrayBlockingQueue<String>> getQueueMap() {
        return mQueueMap;
    }

    public synchronized Map<String, String> getFileMap() {
        return mFileMap;
    }

    /**
     * A writer thread has ended; start() may run a new one for its queue.
     */
    public synchronized void onServiceShutdown(String key) {
        mThreads.remove(key);
    }
}
