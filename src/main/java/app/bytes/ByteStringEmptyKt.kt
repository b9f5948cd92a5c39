/*
 * Adds an emptiness check to ByteString that is true when its size is zero.
 */
package app.bytes

fun ByteString.isEmpty(): Boolean = size() == 0
