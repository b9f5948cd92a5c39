/*
 * Static logging facade. Each v/d/i/w/e call wraps the tag, a level string and either a message or
 * a throwable in a LogMsg, hands it to LogWriter.offerLog, then echoes it to Android logcat. v and
 * d do both steps only while mLogEnabled is true. i, w and e always queue the message and use the
 * flag only to gate the logcat echo. The helper methods at the bottom write to logcat only and
 * never queue anything. mLogEnabled is one plain static flag shared by every caller.
 */
package com.renbenix.Camera360Lib.log;

import android.util.Log;

import com.renbenix.lib.log.LogMsg;

/**
 * 通用的日志打印类：
 * 1、与Android原生的Logger接口一致；
 * 2、在原生Logger接口的基础上，增加了日志数据写入日志文件的功能；
 * 3、LogWriter通过独立的线程，源源不断地将日志内容写入日志文件；
 * 4、使用时：可以直接通过 GLogger.接口  来调用日志打印接口；
 * 5、打开日志功能：GLogger.setEnabled(true)
 * 6、关闭日志功能: GLogger.setEnabled(false)
 */
public final class GLogger {

	/**
	 * 是否启用打印Log
	 */
	private static boolean mLogEnabled = true;

	/**
	 * Equals the literal capacity of 300 that LogWriter gives both of its queues, but those queues
	 * do not read this constant.
	 */
	public static final int LOG_QUEUE_CAPACITY = 300;
	public static final String VERBOSE = "VERBOSE";
	/**
	 * Level strings are padded with spaces to seven characters, the length of "VERBOSE".
	 */
	public static final String DEBUG = "DEBUG  ";
	public static final String INFO = "INFO   ";
	public static final String WARN = "WARN   ";
	public static final String ERROR = "ERROR  ";

	private GLogger() {
	}

	public static void setEnabled(boolean enabled) {
		mLogEnabled = enabled;
	}

	public static boolean getEnabled() {
		return mLogEnabled;
	}

	public static void v(String tag, String msg) {
		if (mLogEnabled) {
			LogMsg logMsg = new LogMsg(tag, VERBOSE, msg);
			LogWriter.offerLog(logMsg);
			Log.v(tag, msg);
		}
	}

	public static void v(String tag, Throwable throwable) {
		if (mLogEnabled) {
			LogMsg logMsg = new LogMsg(tag, VERBOSE, throwable);
			LogWriter.offerLog(logMsg);
			Log.v(tag, Log.getStackTraceString(throwable));
		}
	}

	public static void d(String tag, String msg) {
		if (mLogEnabled) {
			LogMsg logMsg = new LogMsg(tag, DEBUG, msg);
			LogWriter.offerLog(logMsg);
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, Throwable throwable) {
		if (mLogEnabled) {
			LogMsg logMsg = new LogMsg(tag, DEBUG, throwable);
			LogWriter.offerLog(logMsg);
			Log.d(tag, Log.getStackTraceString(throwable));
		}
	}

	public static void i(String tag, String msg) {
		// Unlike v and d, the message is queued before the flag is checked, so info records still
		// reach LogWriter when logcat output is turned off.
		LogMsg logMsg = new LogMsg(tag, INFO, msg);
		LogWriter.offerLog(logMsg);
		if (mLogEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, Throwable throwable) {
		LogMsg logMsg = new LogMsg(tag, INFO, throwable);
		LogWriter.offerLog(logMsg);
		if (mLogEnabled) {
			Log.i(tag, Log.getStackTraceString(throwable));
		}
	}

	public static void w(String tag, String msg) {
		// Warnings are queued regardless of mLogEnabled, the same as info.
		LogMsg logMsg = new LogMsg(tag, WARN, msg);
		LogWriter.offerLog(logMsg);
		if (mLogEnabled) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, Throwable throwable) {
		LogMsg logMsg = new LogMsg(tag, WARN, throwable);
		LogWriter.offerLog(logMsg);
		if (mLogEnabled) {
			Log.w(tag, Log.getStackTraceString(throwable));
		}
	}

	public static void e(String tag, String msg) {
		// Errors are queued regardless of mLogEnabled, so disabling logging silences only their
		// logcat copy.
		LogMsg logMsg = new LogMsg(tag, ERROR, msg);
		LogWriter.offerLog(logMsg);
		if (mLogEnabled) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, Throwable throwable) {
		LogMsg logMsg = new LogMsg(tag, ERROR, throwable);
		LogWriter.offerLog(logMsg);
		if (mLogEnabled) {
			Log.e(tag, Log.getStackTraceString(throwable));
		}
	}

	// ================ 下面是一些非Log接口 的辅助功能函数 ============================

	/**
	 * 当前函数的堆栈日志
	 */
	public static void printStackTrace(String tag) {
		if (mLogEnabled) {
			// The new Throwable's trace begins at printStackTrace itself. The trace is written at
			// verbose level and is not queued to LogWriter.
			Throwable throwable = new Throwable();
			Log.v(tag, Log.getStackTraceString(throwable));
		}
	}

	/**
	 * 打印调用者所在的文件名和方法名
	 */
	public static void logMethodName() {
		if (mLogEnabled) {
			Throwable throwable = new Throwable();
			StackTraceElement[] elements = throwable.getStackTrace();
			// Element 0 is the frame of logMethodName, where the Throwable is created, so element
			// 1 is its caller. The file and method names are joined with no separator, e.g.
			// "Foo.java" + "onClick" gives "Foo.javaonClick".
			Log.i("MethodName", elements[1].getFileName() + elements[1].getMethodName());
		}
	}

	/**
	 * 打印调用者所在的文件名和方法名，并且需要同时打印一条日志信息
	 */
	public static void logMethodName(String msg) {
		if (mLogEnabled) {
			Throwable throwable = new Throwable();
			StackTraceElement[] elements = throwable.getStackTrace();
			Log.i("MethodName", elements[1].getFileName() + elements[1].getMethodName() + " : " + msg);
		}
	}

	/**
	 * 打印一个对象是否已被释放
	 */
	public static void logFinalize(Object object) {
		if (mLogEnabled) {
			// Relies on the object's toString; a null argument prints as "null".
			Log.i("logFinalize", "Object :[" + object + "] is released.");
		}
	}

	/**
	 * 打印说明，当前方法功能还未完成，请注意跟进功能实现
	 */
	public static void logTODO(String tag) {
		if (mLogEnabled) {
			Throwable throwable = new Throwable();
			StackTraceElement[] elements = throwable.getStackTrace();
			// Element 1 is the caller's frame, as in logMethodName. Its class and method names are
			// concatenated with no separator, then logged four times.
			String methodName = elements[1].getMethodName();
			String className = elements[1].getClassName();
			String logString = className + methodName;
			Log.i(tag, " This method is TODO !! : " + logString);
			Log.i(tag, " This method is TODO !! : " + logString);
			Log.i(tag, " This method is TODO !! : " + logString);
			Log.i(tag, " This method is TODO !! : " + logString);
		}
	}
}
