/*
 * Wraps a byte array into an a_2 by delegating to a_2.c.a.
 */
package app.bytes2

import app.bytes.a_2

internal object ByteStringFactory {
  fun of(array: ByteArray): a_2 = a_2.c.a(array)
}
