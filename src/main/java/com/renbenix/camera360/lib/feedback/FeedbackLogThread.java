/*
 * A worker thread for one log key: it takes messages from that key's blocking queue and appends
 * each as a line to the key's file in app-private storage. The constructor reads the queue and
 * file name from FeedbackManager's maps. run calls doWork until it is interrupted, and doShutdown
 * then closes the stream and reports to the manager. copyAndClearLogFile and deleteLogFile drop
 * the stream so the next write reopens the file.
 */
package com.renbenix.camera360.lib.feedback;

import android.content.Context;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 意见反馈日志写入服务线程类
 * 用于接收特定key的日志写入请求，然后写入到该key对应的日志文件中
 *
 */
public class FeedbackLogThread extends Thread {
    public static final String TAG = FeedbackLogThread.class.getSimpleName();

    /**
     * Application context; it resolves mFilepath as a name inside the app's private files
     * directory.
     */
    private Context mContext = null;

    /**
     * 对外接口
     */
    protected FeedbackManager mFeedbackMgr = null;

    protected String mKey = null;

    /**
     * 用于接收该key日志写入
     */
    protected ArrayBlockingQueue<String> mQueue = null;

    /**
     * 该key对应写入的日志文件
     */
    protected String mFilepath = null;

    /**
     * 采用PrintStream输出
     */
    private PrintStream out = null;

    /**
     * 最近一次取得的log
     */
    protected String mLastMsg = null;

    /**
     * 用于控制程序shutdown的标志位
     */
    private volatile boolean mShutdownRequested = false;

    /**
     * 构造函数
     *
     * @param key
     */
    public FeedbackLogThread(FeedbackManager mgr, String key) {
        mFeedbackMgr = mgr;
        mContext = PgCameraApplication.getAppContext();
        mKey = key;
        // The manager must register the key in both maps before this runs. For a missing key the
        // queue is null, and the first take() throws NullPointerException, which still ends in
        // doShutdown.
        mQueue = mFeedbackMgr.getQueueMap().get(key);
        mFilepath = mFeedbackMgr.getFileMap().get(key);
    }

    /**
     * shutdown request
     * It also interrupts the thread. This method is not synchronous.
     */
    public void shutdownRequest() {
        GLogger.i(TAG, "shutdownRequest enter");
        // The base doWork never returns, so the interrupt is what unblocks take() and ends run.
        // The flag is kept for isShutdownRequested and for a doWork override that does return.
        mShutdownRequested = true;
        interrupt();
    }

    public boolean isShutdownRequested() {
        return mShutdownRequested;
    }

    public String getLastMsg() {
        return mLastMsg;
    }

    @Override
    public final void run() {
        GLogger.i(TAG, "run enter");
        try {
            while (!mShutdownRequested) {
                doWork();
            }
        } catch (InterruptedException e) {
            GLogger.e(TAG, "run has been interrupted");
        } finally {
            // Runs after interruption and after any exception, so the stream is closed and the
            // manager is notified on every exit.
            doShutdown();
        }
    }

    /**
     * perform the job of the class
     *
     * @throws InterruptedException
     */
    protected void doWork() throws InterruptedException {
        GLogger.d(TAG, "doWork enter");
        while (true) {
            // Blocks until a message arrives. An interrupt during the wait ends the loop, and
            // messages still queued are not written.
            mLastMsg = mQueue.take();
            GLogger.d(TAG, "take msg " + mLastMsg);
            // output to file
            writeLog(mLastMsg);
        }
    }

    protected void doShutdown() {
        GLogger.i(TAG, "doShutdown enter");
        // print debug info
        GLogger.d(TAG, "last msg=" + mLastMsg);
        // close writter writing to file
        if (out != null) {
            GLogger.d(TAG, "close PrintWriter with file path=" + mFilepath);
            out.close();
            out = null;
        }
        // report to mgr
        mFeedbackMgr.onServiceShutdown(mKey);
    }

    /**
     * Opens the file in append mode on first use and again after out is reset. If opening fails,
     * out stays null, this message is dropped and the next call tries again.
     */
    protected void writeLog(String message) {
        if (out == null) {
            try {
                FileOutputStream fos = mContext.openFileOutput(mFilepath, Context.MODE_APPEND);
                out = new PrintStream(fos, false, "UTF-8");
            } catch (FileNotFoundException e) {
                GLogger.e(TAG, e);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            out.println(message);
        }
    }

    /**
     * 完全拷贝原有内容，然后清空原文件，注意加锁用同步方法
     *
     * @param fileSufix
     */
    public synchronized String copyAndClearLogFile(String fileSufix) {
        GLogger.i(TAG, "copyAndClearLogFile enter");
        // Copies the file to mFilepath plus "." plus the suffix, so "feedback" with suffix "1"
        // gives "feedback.1", then deletes the original.
        File srcFile = mContext.getFileStreamPath(mFilepath);
        // copy
        String tarFilename = mFilepath + "." + fileSufix;
        try {
            File tarFile = mContext.getFileStreamPath(tarFilename);
            FileUtils.copySingleFile(srcFile, tarFile);
            // clear
            mContext.deleteFile(mFilepath);
        } catch (FileNotFoundException e) {
            GLogger.e(TAG, e);
        } catch (IOException e) {
            GLogger.e(TAG, e);
        }
        // The target name is returned even if the copy failed. Resetting out makes the next write
        // recreate the deleted file.
        out = null;
        return tarFilename;
    }

    /**
     * 删除该阶段日志文件
     */
    public synchronized void deleteLogFile() {
        GLogger.i(TAG, "deleteLogFile enter");
        mContext.deleteFile(mFilepath);
        out = null;
    }

}
