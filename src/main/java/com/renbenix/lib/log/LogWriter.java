/*
 * Holds log messages in two queues, each bounded to 300 entries. A LogThread started by startLog
 * drains one through takeLog. The other keeps the newest entries for dumping while development
 * mode is on. offerLog feeds whichever queues are switched on and records the last message, which
 * hasNewDmLog compares with a string from the caller. stopLog clears the thread flag and then
 * queues an end marker to wake a thread waiting in take.
 */
package com.renbenix.lib.log;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志写入控制器,实现了Log的队列保存和开发模式下的日志缓存
 *
 */
public final class LogWriter {
    private LogWriter() {
    }

    // Log线程控制部分
    private static LinkedBlockingQueue<LogMsg> linkedQueue = new LinkedBlockingQueue<LogMsg>(GLogger.LOG_QUEUE_CAPACITY);
    /**
     * Keeps startLog from launching a second thread; stopLog resets it.
     */
    private static boolean logRunning = false;
    protected final static LinkedBlockingQueue<LogMsg> dmQueue = new LinkedBlockingQueue<LogMsg>(GLogger.LOG_QUEUE_CAPACITY);
    private static boolean dmRunning = false;
    private static LogMsg lastMsg;

    public static void startLog(String path) {
        if (logRunning) {
            return;
        }
        logRunning = true;
        LogThread.setThreadRunning(true);
        new LogThread(path).start();

    }

    public static void stopLog() {
        LogThread.setThreadRunning(false);
        // The end marker carries "-E N D-" in the level slot.
        LogMsg endLog = new LogMsg(LogWriter.class.getName(), "-E N D-", "日志结束");
        try {
            // 最后要投递一个消息，让阻塞中的线程退出
            linkedQueue.put(endLog);
        } catch (InterruptedException e) {
            /**
             * 如果投递日志出现异常，就直接让写日志线程退出，先用后续不再
             * 写日志的方式来解决
             */
            linkedQueue.offer(endLog);
        }

        logRunning = false;
    }

    protected static void offerLog(LogMsg log) {
        if (logRunning) {
            // offer returns at once and drops the new message when the queue is full, so callers
            // are never blocked.
            linkedQueue.offer(log);
        }
        // Unlike the writer queue, this queue drops its oldest entry rather than the newest when
        // full.
        if (dmRunning) {
            if (dmQueue.remainingCapacity() == 0) {
                // 最早的那条日志将要被覆盖掉，那么最早的那条日志消息就不用了
                dmQueue.poll();
            }
            dmQueue.offer(log);
        }
        // Updated even when neither queue is on, so hasNewDmLog still sees the latest message.
        lastMsg = log;
    }
    
    public static boolean isInDevMode(){
        return dmRunning;
    }

    public static void setDevMode(boolean on) {
        dmRunning = on;
    }

    public static void clearDmLog() {
        dmQueue.clear();
        lastMsg = null;
    }

    public static String[] dumpDmLog() {
        // The queue is copied once, and the string array is sized from that copy.
        LogMsg[] msgs = dmQueue.toArray(new LogMsg[0]);
        String[] tmp = new String[msgs.length];

        for (int i = 0; i < msgs.length; i++) {
            tmp[i] = msgs[i].toString();
        }

        return tmp;
    }

    public static LogMsg[] dumpDmLogMsg() {
        return dmQueue.toArray(new LogMsg[0]);
    }

    public static boolean hasNewDmLog(String str) {
        // The result is false only when both values are null or the last message's text equals
        // str. For example, lastMsg null with a non-null str gives true.
        boolean hasNew = true;
        if (lastMsg == null && str == null) {
            hasNew = false;
            Log.d("LogWriter", "both null");
        } else if (lastMsg != null && str != null) {
            if (!lastMsg.toString().equals(str)) {
                hasNew = true;
                Log.d("LogWriter", "both not null but not equals");
            } else {
                hasNew = false;
                Log.d("LogWriter", "both not null but equals");
            }
        } else {
            hasNew = true;
            Log.d("LogWriter", "one null");
        }
        Log.e("LogWriter", "has new development mode log? " + hasNew);

        return hasNew;
    }

    protected static LogMsg takeLog() throws InterruptedException {
        // Blocks until a message arrives, which is why stopLog must queue the end marker.
        return linkedQueue.take();
    }

    protected static void clearLog() {
        linkedQueue.clear();
    }
}
