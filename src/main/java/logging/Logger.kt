package logging

import android.util.Log

/**
 * The app's logger: every message goes to logcat. The plugins know it under several names
 * (AppLogger, AppLog, LogUtil, CommonParams), which are aliases of this object.
 */
object Logger {
    private const val TAG = "PGApp"

    /**
     * Only d and the tagged overloads log under the caller's tag.
     */
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * debug and log are the same call: debug level under TAG.
     */
    fun debug(message: String) = d(TAG, message)

    fun debug(tag: String, message: String) = d(tag, message)

    fun log(message: String) = d(TAG, message)

    fun log(tag: String, message: String) = d(tag, message)

    /**
     * info, warn and error always use TAG and have no tagged variant.
     */
    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun logInfo(message: String) = info(message)

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    fun logError(message: String) = error(message)
}
