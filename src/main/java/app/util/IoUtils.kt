/*
 * Closes every given resource, ignoring IOException so that one failed close does not skip the
 * rest.
 */
package app.util

import java.io.Closeable
import java.io.IOException

object IoUtils {
    @JvmStatic
    fun closeIO(vararg closeables: Closeable) {
        for (closeable in closeables) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }
}
