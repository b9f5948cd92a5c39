/*
 * Adds delete, copy and size helpers to f1_2 paths, each routed through k_2.b.
 */
package app.log

import java.io.FileNotFoundException
import java.io.IOException
import sa.f1_2
import sa.k_2

internal fun f1_2.delete() {
  k_2.b.m(this)
}

@Throws(IOException::class)
internal fun f1_2.copy(
  targetPath: f1_2,
) {
  // Copy throws FileNotFoundException when the k_2.b.s check fails on the source, and runs delete
  // on the target first when the same check passes on it.
  if (!k_2.b.s(this)) {
    throw FileNotFoundException("source file not found: $this")
  }

  if (k_2.b.s(targetPath)) {
    targetPath.delete()
  }

  k_2.b.e(this, targetPath)
}

@Throws(FileNotFoundException::class)
internal fun f1_2.fileSize(): Long {
  // A null from a() becomes 0.
  return k_2.b.z(this).a() ?: 0L
}
