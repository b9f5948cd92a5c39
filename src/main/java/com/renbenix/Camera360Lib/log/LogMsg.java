package com.renbenix.Camera360Lib.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条日志消息: 时间、级别、tag和内容
 */
public class LogMsg {

	/**
	 * The text is built once here, so toString stays the same for the message's whole life;
	 * LogWriter.hasNewDmLog relies on that when it compares texts.
	 */
	private final String mText;

	public LogMsg(String tag, String level, String msg) {
		mText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
				+ " " + level + " " + tag + ": " + msg;
	}

	public LogMsg(String tag, String level, Throwable error) {
		this(tag, level, Log.getStackTraceString(error));
	}

	@Override
	public String toString() {
		return mText;
	}
}
