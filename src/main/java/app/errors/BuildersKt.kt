/*
 * Builds a p_2 by running the caller's block on a fresh q_2, then calling r().
 */
package app.errors

import x7.p_2
import x7.q_2

inline fun buildApiError(block: q_2.() -> Unit): p_2 {
  val builder = q_2()
  builder.block()
  return builder.r()
}
