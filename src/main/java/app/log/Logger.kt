/*
 * Formats and gates app log messages and forwards them to Logcat. Every public method ends in the
 * private log, which drops everything while enabled is false, prefixes the tag, and builds the
 * message from a timestamp, level name and the current thread name. The settings are plain shared
 * fields with no synchronization.
 */
package app.log

internal object Logger {
  private var enabled: Boolean = true

  /**
   * Joined to each tag with a dot, e.g. FenmeTro.FenmeTro_TAG.
   */
  private var tagPrefix: String = "FenmeTro"

  /**
   * Despite its name, this flag only controls the timestamp prefix; the thread name is always
   * added.
   */
  private var includeThread: Boolean = true

  /**
   * Controls the bracketed level name, such as [DEBUG].
   */
  private var includeName: Boolean = true

  fun setEnabled(enabled: Boolean) {
    this.enabled = enabled
  }

  fun debug(tag: String = "FenmeTro_TAG", message: String) {
    log(LogLevel.DEBUG, tag, message)
  }

  fun info(tag: String = "FenmeTro_TAG", message: String) {
    log(LogLevel.INFO, tag, message)
  }

  fun log(message: String) {
    log(LogLevel.DEBUG, "FenmeTro_TAG", message)
  }

  fun error(tag: String, message: String) {
    log(LogLevel.ERROR, tag, message)
  }

  fun errorWithThrowable(tag: String = "FenmeTro_TAG", message: String, throwable: Throwable) {
    val msg = message + "\n" + throwable.stackTraceToString()
    log(LogLevel.ERROR, tag, msg)
  }

  enum class LogLevel(private val priority: Int) {
    VERBOSE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4)
  }

  private fun log(
    level: LogLevel,
    tag: String,
    message: String,
  ) {
    if (!enabled) return // 直接不输出任何日志
    // For tag "X", fullTag becomes the prefix plus ".X"; with an empty prefix it stays "X".
    val fullTag = if (tagPrefix.isNotEmpty()) "$tagPrefix.$tag" else tag
    val threadPrefix = if (includeThread) "[${formatTimestamp()}] " else ""
    val levelPrefix = if (includeName) "[${level.name}] " else ""
    val dispatcherPrefix = "[${Thread.currentThread().name}] "
    // The full tag is used both as the Logcat tag and inside the message, giving e.g. "[timestamp]
    // [INFO] [main] <fullTag>: hi".
    logToLogcat(level, fullTag, "$threadPrefix$levelPrefix$dispatcherPrefix$fullTag: $message")
  }
}
