/*
 * Extracts a zip archive bundled in the app's assets into a directory on disk. The archive is
 * streamed entry by entry: file entries are copied out through one shared buffer, and directory
 * entries become directories.
 */
package app.util

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

object AssetUnzipper {

    private val TAG = AssetUnzipper::class.java.simpleName

    fun extract(context: Context, assetPath: String?, outputDirectory: String) {

        val dir = File(outputDirectory)
        // The root output directory is created here; entry parent directories are created as
        // each file entry is extracted.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val assetManager = context.assets
        val inputStream = assetManager.open(assetPath ?: "")
        val zipInputStream = ZipInputStream(inputStream)
        var zipEntry = zipInputStream.nextEntry
        // One 1 MiB buffer is reused for every entry's copy.
        val buffer = ByteArray(1024 * 1024)
        while (zipEntry != null) {
            if (!zipEntry.isDirectory) {
                val targetFile = File(outputDirectory + File.separator + zipEntry.name)
                // Creates any parent directories that the archive does not list as separate
                // entries.
                targetFile.parentFile?.mkdirs()
                targetFile.createNewFile()
                val fileOutputStream = FileOutputStream(targetFile)
                var count: Int
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies only that entry's bytes before nextEntry advances.
                while (zipInputStream.read(buffer).also { count = it } > 0) {
                    fileOutputStream.write(buffer, 0, count)
                }
                fileOutputStream.close()
            } else {
                val targetDir = File(outputDirectory + File.separator + zipEntry.name)
                targetDir.mkdir()
            }
            zipEntry = zipInputStream.nextEntry
        }
        zipInputStream.close()
    }
}
