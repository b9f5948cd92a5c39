/*
 * Writes one line of text to a file inside g_2.g with the c1_2.b() context, so callers suspend.
 * The parent directory is made when it is absent, and the file is opened for appending when it
 * exists or created when it does not.
 */
package app.log

import j9.c1_2
import j9.g_2
import sa.a1_2
import sa.f1_2
import sa.k_2

internal object FileAppender {
  suspend fun appendLine(text: String, file: f1_2) {
    g_2.g(c1_2.b()) {
      file.h()?.let { parent ->
        if (!k_2.b.s(parent)) k_2.b.h(parent)
      }
      val exists = k_2.b.s(file)
      val sink = if (exists) {
        a1_2.a(k_2.b.c(file)) // append
      } else {
        a1_2.a(k_2.b.J(file)) // create & write
      }
      sink.use {
        // The newline goes before the text only on existing files, so a new file starts without a
        // blank line and no file ends with one.
        val line = if (exists) "\n$text" else text
        it.j0(line)
      }
    }
  }
}
