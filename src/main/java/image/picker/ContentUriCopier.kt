package image.picker

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

object ContentUriCopier {
    /**
     * Returns the extension with a leading dot, or "" when none is found or any exception is
     * thrown. Content URIs map the resolver's MIME type to an extension; other URIs take it from
     * the path.
     */
    private fun getExtension(context: Context, uri: Uri): String {
        return try {
            val mimeType: String?
            mimeType = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                val mimeTypeMap = MimeTypeMap.getSingleton()
                mimeTypeMap.getExtensionFromMimeType(context.contentResolver.getType(uri))
            } else {
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path)).toString())
            }

            if (mimeType != null && mimeType.isNotEmpty()) {
                ".$mimeType"
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun queryDisplayName(context: Context, uri: Uri): String {
        //前提是 Android 13 及以上版本
        return queryCursor(context, uri)?.use { cursor ->
            if (cursor.moveToFirst() && cursor.columnCount >= 1) {
                //文件名包含后缀
                cursor.getString(0)
            } else {
                ""
            }
        } ?: ""
    }

    private fun queryCursor(context: Context, uri: Uri): Cursor? {
        return context.contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME),
            null,
            null,
            null
        )
    }

    @Throws(IOException::class)
    fun copy(`in`: InputStream, out: OutputStream) {
        // Only the first read bytes of each chunk are written, because the last read may fill the
        // 4 KiB buffer only partly.
        val buffer = ByteArray(4 * 1024) // Transfer bytes from in to out
        var read: Int
        while (`in`.read(buffer).also { read = it } != -1) {
            out.write(buffer, 0, read)
        }
        out.flush()
    }
    fun stripExtension(fileName: String): String {
        // Cuts at the first dot, so "photo.v2.jpg" becomes "photo" and ".nomedia" becomes "".
        val dotIndex = fileName.indexOf('.')
        // Names without an extension are kept as they are
        if (dotIndex < 0) {
            return fileName
        }
        return fileName.substring(0, dotIndex)
    }

    /**
     * Copies the file from the given content URI to a temporary directory, retaining the original
     * file name if possible.
     *
     *
     * Each file is placed in its own directory to avoid conflicts according to the following
     * scheme: {cacheDir}/{randomUuid}/{fileName}
     *
     *
     * Caution: if a file with the same name already exists in the temporary directory, it will
     * be overwritten.
     *
     * @return Absolute path to the created file, or null if the content URI wasn't readable.
     */
    fun copyUriToCache(context: Context, uri: Uri): String? {
        var inputStream: InputStream? = try {
            context.contentResolver.openInputStream(
                uri
            )
        } catch (e: IOException) {
            return null
        }
        return try {
            inputStream.use {
                // A fresh UUID directory per call keeps two picks with the same display name from
                // overwriting each other.
                val directory = File(context.cacheDir, UUID.randomUUID().toString())
                directory.mkdir()
                // Ensure the file is cleared sometime, even if the plugin fails to do so.
                directory.deleteOnExit()
                val name = queryDisplayName(context, uri)
                val ex = getExtension(context, uri)
                var newName:String;
                // The display name's own extension is replaced by the MIME-derived one, e.g.
                // "IMG_1.jpeg" with type image/png gives "IMG_1.png". If the name query returns
                // nothing, the file is named by the extension alone.
                newName = stripExtension(name);
                newName = newName + ex;
                val file = File(directory, newName)
                FileOutputStream(file).use { fileOutputStream ->
                    inputStream?.let { copy(it, fileOutputStream) }
                }
                file.getPath()
            }
        } catch (e: IOException) {
            null
        }
    }
}
