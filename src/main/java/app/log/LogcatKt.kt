/*
 * Sends a message to the android.util.Log call that matches its level, one call for each of the
 * five LogLevel constants.
 */
package app.log

import android.util.Log
import app.log.Logger.LogLevel

internal fun logToLogcat(
  level: LogLevel,
  tag: String,
  message: String,
) {
  when (level) {
    LogLevel.VERBOSE -> Log.v(tag, message)
    LogLevel.DEBUG -> Log.d(tag, message)
    LogLevel.INFO -> Log.i(tag, message)
    LogLevel.WARN -> Log.w(tag, message)
    LogLevel.ERROR -> Log.e(tag, message)
  }
}
