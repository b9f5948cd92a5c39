package app.util

import java.io.File
import java.io.IOException
import java.io.InputStream

object FileWriter {
    /**
     * Writes everything left in inputStream to file, replacing what it held; false when the
     * write fails. The stream is left open for the caller to close.
     */
    @JvmStatic
    fun writeFileFromStream(file: File, inputStream: InputStream): Boolean {
        return try {
            // Opening the output empties the file first, so a failed copy can leave it partly
            // written.
            file.outputStream().use { inputStream.copyTo(it) }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /** The file's text as UTF-8, or null when it cannot be read. */
    @JvmStatic
    fun readFile2String(filePath: String): String? {
        return try {
            // A missing file also ends here as null.
            File(filePath).readText()
        } catch (e: IOException) {
            null
        }
    }
}
