/*
 * Static logging facade. The verbose and debug calls and the helper methods have empty bodies and
 * record nothing. Info, warn and error wrap the tag, a level label and a message or throwable in a
 * LogMsg, then hand it to LogWriter.offerLog.
 */
package com.renbenix.lib.log;

/**
 * log system override.<br/>
 * only from info level to error level will be offered to the log writer.
 *
 */
public final class GLogger
{
    private GLogger(){
    }

    public final static String VERBOSE = "VERBOSE";
    /**
     * Labels are padded to seven characters so levels line up in the written log.
     */
    public final static String DEBUG   = "DEBUG  ";
    public final static String INFO    = "INFO   ";
    public final static String WARN    = "WARN   ";
    public final static String ERROR   = "ERROR  ";

    /**
     * LogWriter uses this as the bound for both of its queues, so each holds at most 300 messages.
     */
    public final static int LOG_QUEUE_CAPACITY = 300;

    public static void v(String tag, String msg) {
    }

    public static void v(String tag, Throwable error) {
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, Throwable error) {
    }

    public static void printStackTrace(String tag) {
    }

    public static void logMethodName() {
    }
    
    public static void logTODO(String todoInfo) {
    }
    
    public static void logFinalize(Object object) {
    }

    public static void logMethodName(String msg) {
    }
    
    public static void i(String tag, String msg) {
        LogWriter.offerLog(new LogMsg(tag, INFO, msg));
    }

    public static void i(String tag, Throwable error) {
        LogWriter.offerLog(new LogMsg(tag, INFO, error));
    }

    public static void w(String tag, String msg) {
        LogWriter.offerLog(new LogMsg(tag, WARN, msg));
    }

    public static void w(String tag, Throwable error) {
        LogWriter.offerLog(new LogMsg(tag, WARN, error));
    }

    public static void e(String tag, String msg) {
        LogWriter.offerLog(new LogMsg(tag, ERROR, msg));
    }

    public static void e(String tag, Throwable error) {
        LogWriter.offerLog(new LogMsg(tag, ERROR, error));
    }
}
