/*
 * Peels nested CancellationException wrappers off a throwable to reach the first other cause.
 */
package app.errors

import java.util.concurrent.CancellationException

fun Throwable.unwrapCancellation(): Throwable {
  var cur: Throwable? = this
  while (cur is CancellationException) {
    val next = cur.cause
    // A cancellation that is its own cause would loop forever, so the original receiver is
    // returned instead.
    if (cur == next) return this
    cur = next
  }
  return cur ?: this
}
