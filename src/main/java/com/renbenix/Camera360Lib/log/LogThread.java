package com.renbenix.Camera360Lib.log;

import com.renbenix.lib.log.LogMsg;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 写日志线程: 从LogWriter的队列中取出日志, 逐行追加写入日志文件
 */
public class LogThread extends Thread {

	/**
	 * Shared by every instance; it must be set true before start, or run ends at once.
	 */
	private static volatile boolean sThreadRunning = false;

	private final String mPath;

	public LogThread(String path) {
		super("LogThread");
		mPath = path;
	}

	public static void setThreadRunning(boolean running) {
		sThreadRunning = running;
	}

	@Override
	public void run() {
		BufferedWriter writer = null;
		try {
			File file = new File(mPath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// If the folder cannot be made, opening the file throws an IOException and nothing
				// is written.
				parent.mkdirs();
			}
			// 追加写入, 之前的日志保留
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
			while (sThreadRunning) {
				LogMsg msg = LogWriter.takeLog();
				// stopLog clears the flag and then queues its end marker to wake this take.
				if (!sThreadRunning) {
					break;
				}
				// One message per line, in the order they were taken.
				writer.write(msg.toString());
				writer.newLine();
				// Flushed per line so the file is complete up to the last message even if the
				// process dies.
				writer.flush();
			}
		} catch (InterruptedException e) {
			// 线程被中断, 停止写日志
		} catch (IOException e) {
			android.util.Log.e("LogThread", "write log to " + mPath + " failed", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// ignore
				}
			}
			LogWriter.clearLog();
		}
	}
}
