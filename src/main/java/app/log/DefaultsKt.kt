/*
 * Calls i(false), g(true) and f(false) on an f_2 receiver, in that order.
 */
package app.log

import da.f_2

internal fun f_2.applyDefaults() {
  i(false)
  g(true)
  f(false)
}
