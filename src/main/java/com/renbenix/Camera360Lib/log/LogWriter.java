/*
 * Buffers LogMsg records in two bounded queues filled by offerLog. linkedQueue is drained through
 * takeLog by a LogThread, but only while file logging is started. dmQueue keeps the newest 300
 * records in memory for developer mode, which the dump methods read. startLog must run before any
 * message is queued for the file. stopLog queues an end marker for the thread.
 */
package com.renbenix.Camera360Lib.log;

import android.util.Log;

import com.renbenix.lib.log.LogMsg;

import java.util.concurrent.LinkedBlockingQueue;

public final class LogWriter {
	/**
	 * 开发者模式的日志队列
	 */
	protected final static LinkedBlockingQueue<LogMsg> dmQueue = new LinkedBlockingQueue<LogMsg>(300);
	/**
	 * 写日志线程使用的队列
	 */
	private static LinkedBlockingQueue<LogMsg> linkedQueue = new LinkedBlockingQueue<LogMsg>(300);
	private static boolean logRunning = false;
	private static boolean dmRunning = false;

	private LogWriter() {
	}

	public static void startLog(String path) {
		// The guard keeps repeated startLog calls from starting a second thread until stopLog
		// resets logRunning.
		if (!logRunning) {
			logRunning = true;
			LogThread.setThreadRunning(true);
			LogThread thread = new LogThread(path);
			thread.start();
		}
	}

	public static void stopLog() {
		// The thread flag is cleared first. The end marker is then queued with a blocking put, so
		// a full queue waits for space. If that wait is interrupted, offer is used instead, which
		// drops the marker if the queue is still full.
		LogThread.setThreadRunning(false);
		final LogMsg msg = new LogMsg(LogWriter.class.getName(), "-E N D-", "日志结束");
		try {
			linkedQueue.put(msg);
		} catch (InterruptedException ex) {
			linkedQueue.offer(msg);
		}
		logRunning = false;
	}
	private static LogMsg lastMsg;

	protected static void offerLog(LogMsg logMsg) {
		if (logRunning) {
			// offer returns immediately and drops the record when all 300 slots are taken, so
			// callers never block.
			linkedQueue.offer(logMsg);
		}
		if (dmRunning) {
			// Evicting the head keeps the newest records. For example, the 301st message removes
			// the 1st before being added.
			if (dmQueue.remainingCapacity() == 0) {
				dmQueue.poll();
			}
			dmQueue.offer(logMsg);
		}

		// lastMsg is updated even when neither queue is active.
		lastMsg = logMsg;
	}

	public static boolean isInDevMode() {
		return dmRunning;
	}

	public static void setDevMode(boolean inDevMode) {
		dmRunning = inDevMode;
	}

	public static void clearDmLog() {
		dmQueue.clear();
		lastMsg = null;
	}

	public static String[] dumpDmLog() {
		// Takes one snapshot of the queue, so the result array matches it in length.
		LogMsg[] buff = dmQueue.toArray(new LogMsg[0]);
		String[] result = new String[buff.length];

		int index = 0;
		for (LogMsg msg : buff) {
			result[index++] = msg.toString();
		}
		return result;
	}

	public static LogMsg[] dumpDmLogMsg() {
		return dmQueue.toArray(new LogMsg[0]);
	}

	public static boolean hasNewDmLog(final String lastLog) {
		boolean ret = false;
		// lastLog is compared with lastMsg.toString(). The result is true when exactly one of them
		// is null or the two strings differ, and false when both are null or they are equal.
		if (lastMsg == null && lastLog == null) {
			// 两个都是null, false
			Log.d("LogWriter", "both null");
			ret = false;
		} else if (lastMsg == null || lastLog == null) {
			// 其中一个是null
			Log.d("LogWriter", "one null");
			ret = true;
		} else if (lastMsg.toString().equals(lastLog)) {
			// 俩字符串完全相同
			ret = false;
			Log.d("LogWriter", "both not null but equals");
		} else {
			// 出现差异了
			ret = true;
			Log.d("LogWriter", "both not null but not equals");
		}

		Log.e("LogWriter", "has new development mode log? " + ret);
		return ret;
	}

	protected static LogMsg takeLog() throws InterruptedException {
		return linkedQueue.take();
	}

	protected static void clearLog() {
		linkedQueue.clear();
	}
}
