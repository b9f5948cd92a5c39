/*
 * Gives the default zone's raw UTC offset in seconds, the current epoch milliseconds, and a local
 * timestamp string.
 */
package app.log

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

internal fun timezoneOffsetSeconds(): Int = TimeZone.getDefault().rawOffset / 1000

internal fun nowMillis(): Long = System.currentTimeMillis()

fun formatTimestamp(): String {
  // A new formatter per call avoids sharing a SimpleDateFormat across threads.
  val sdf = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
  return sdf.format(Date())
}
