/*
 * Serves a Flutter method channel that saves image bytes to the device gallery and re-encodes
 * images as JPEG to hit a quality setting or a size target. onMethodCall answers the version query
 * at once and starts a new thread for each save or compress call. That thread decodes the bytes,
 * runs one compression routine and posts the reply through the attached activity's UI thread. The
 * compress paths write the input to a cache temp file only to read its X/Y resolution EXIF tags.
 * They then write the result to a second temp file, copy those tags into it and reply with that
 * file's bytes.
 */
package telvilor.image

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import android.media.ExifInterface

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * context supplies the content resolver and cache directory; activity can be replaced at any time
 * and is the only route for replies sent from worker threads, so while it is null those replies
 * are not posted.
 */
class ImageCompressHandler(
    private val context: Context,
    private var activity: Activity?
) : MethodChannel.MethodCallHandler {

    // Leading bytes of every PNG file
    private val pngSignature = byteArrayOf(
        0x89.toByte(), 0x50.toByte(), 0x4E.toByte(), 0x47.toByte(),
        0x0D.toByte(), 0x0A.toByte(), 0x1A.toByte(), 0x0A.toByte()
    )

    /**
     * Any exception in the steps below is answered as a savePhoto error, including a null insert
     * URI reaching the !! at the path lookup.
     */
    private fun saveAssetToGallery(call: MethodCall, result: MethodChannel.Result) {
        try {
            var assetData = call.argument<ByteArray>("assetData")
            val keepFormat = call.argument<Boolean>("keepFormat")

            val dateMillis = System.currentTimeMillis()
            val formattedTime = formatTimestamp(dateMillis)
            // Names are the 14-digit local timestamp, an underscore and the first four characters
            // of a random UUID, so two saves in the same second still get distinct names in most
            // cases.
            val fourDigitUUID = UUID.randomUUID().toString().substring(0, 4)
            val baseFileName = "${formattedTime}_${fourDigitUUID}"

            var fileExtension = ".jpg"
            var mimeType = false

            // keepFormat false turns PNG input into JPEG; true or a missing keepFormat keeps PNG
            // as PNG, since null is not equal to false. Non-PNG bytes are stored unchanged and
            // always named .jpg with image/jpeg.
            if (keepFormat == false) {
                if (assetData != null && isPngData(assetData)) {
                    Log.e("PgAlbum", "需要转换为jpg")
                    assetData = convertToJpeg(assetData)
                }
            } else {
                if (assetData != null && isPngData(assetData)) {
                    fileExtension = ".png"
                    mimeType = true
                }
            }

            // The gallery row is created before any bytes exist; the copy below fills it through
            // the returned URI.
            val imageUri = insertImageRecord("$baseFileName$fileExtension", dateMillis, mimeType)

            imageUri?.let { uri ->
                val outputStream = context.contentResolver?.openOutputStream(uri)
                // Copies in 1024-byte chunks; if the resolver gives no stream, output is null and
                // every write is skipped.
                outputStream.use { output ->
                    ByteArrayInputStream(assetData!!).use { inputStream ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            output?.write(buffer, 0, bytesRead)
                        }
                    }
                }
            }

            scanMediaFile(context, imageUri)

            val filePath = getFilePath(context, imageUri!!)
            activity?.runOnUiThread { result.success(filePath) }
        } catch (e: Exception) {
            e.printStackTrace()
            result.error("savePhoto", e.message, null)
        }
    }

    /**
     * True only when bs begins with every byte of pngSignature; an array shorter than the
     * signature, empty included, is false without being read.
     */
    private fun isPngData(bs: ByteArray): Boolean {
        if (bs.size < pngSignature.size) return false

        for (i in pngSignature.indices) {
            if (bs[i] != pngSignature[i]) {
                return false
            }
        }
        return true
    }

    /**
     * Each run helper forwards to the named method on the handler passed in; onMethodCall uses
     * them as the body of a fresh thread.
     */
    private fun runSavePhoto(
        handler: ImageCompressHandler,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        handler.saveAssetToGallery(call, result)
    }

    private fun runCompressImage(
        handler: ImageCompressHandler,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        handler.compressImageFile(call, result)
    }

    private fun runCompressImageQuality(
        handler: ImageCompressHandler,
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        handler.compressImageByQuality(call, result)
    }

    private val albumName = "Camera"

    /**
     * Re-encodes at quality 100; the finally block closes the stream and recycles the bitmap once
     * the bytes have been taken.
     */
    private fun convertToJpeg(bs: ByteArray): ByteArray {
        val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            return byteArrayOutputStream.toByteArray()
        } finally {
            byteArrayOutputStream.close()
            bitmap.recycle()
        }
    }

    /**
     * A scan broadcast is sent only below Android Q; on Q and later this does nothing.
     */
    private fun scanMediaFile(context: Context, uri: Uri?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            scanIntent.data = uri
            context.sendBroadcast(scanIntent)
        }
    }

    // Scales the bitmap to the given percentage and writes it as JPEG into the stream
    private fun compressScaled(
        stream: ByteArrayOutputStream,
        scaleFactor: Int,
        bitmap: Bitmap
    ) {
        // The stream is shared by every search probe, so each probe clears the previous attempt
        // first.
        stream.reset()
        // scaleFactor is a percent of each side: 50 gives 0.5, so a 4000x3000 bitmap is encoded as
        // 2000x1500.
        val matrix = Matrix().apply { postScale(scaleFactor / 100.0f, scaleFactor / 100.0f) }
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            .compress(Bitmap.CompressFormat.JPEG, 100, stream)
    }

    private fun compressWithQuality(
        stream: ByteArrayOutputStream,
        bitmap: Bitmap,
        quality: Int
    ) {
        stream.reset()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
    }

    /**
     * Null, zero, negative and 100-or-more qualities all encode at 100: 150 encodes at 100, 70 at
     * 70.
     */
    private fun compressBitmapByQuality(bitmap: Bitmap, quality: Int?): ByteArray {
        val stream = ByteArrayOutputStream()

        if (quality == null || quality == 0 || quality >= 100 || quality <= 0) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        }

        val byteArray = stream.toByteArray()
        stream.close()
        return byteArray
    }

    // Binary search over scale (when resizing) or JPEG quality until the size in KB falls into [minSize, maxSize]
    private fun compressToSizeRange(
        bitmap: Bitmap,
        minSize: Double,
        maxSize: Double,
        needsResize: Boolean,
        startQuality: Int
    ): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // This quality-30 encoding only decides whether resizing is needed; every later probe
        // resets and overwrites it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream)

        // Integer division floors the KB, so 2047 bytes counts as 1. The scale search runs only
        // when resizing is allowed and even quality 30 is over maxSize; otherwise the quality
        // search below runs.
        if (needsResize && byteArrayOutputStream.size() / 1024 > maxSize) {
            // Searches scale percent from startQuality to 99: with startQuality 1 the first probe
            // is 50, then 25 if too large or 75 if too small.
            var low = startQuality
            var high = 99
            var quality = low

            while (low <= high) {
                quality = ((high - low) / 2) + low
                compressScaled(byteArrayOutputStream, quality, bitmap)
                val currentSize = byteArrayOutputStream.size().toFloat() / 1024
                // A probe inside the range stops the search with its bytes in the stream; without
                // one, the stream keeps the last probe, which may be under minSize.
                if (currentSize <= maxSize && currentSize >= minSize) {
                    break
                }
                if (currentSize > maxSize) {
                    high = quality - 1
                } else {
                    low = quality + 1
                }
            }

            // If still over maxSize, one more encoding is made one step below the midpoint of the
            // remaining range, never below startQuality, and it is not measured again.
            if (byteArrayOutputStream.size().toFloat() / 1024 > maxSize) {
                quality = maxOf(low + ((high - low) / 2) - 1, startQuality)
                compressScaled(byteArrayOutputStream, quality, bitmap)
            }
        } else {
            // Searches JPEG quality from 30 to 100 at full size: the first probe is 65, then 47 if
            // too large or 83 if too small.
            var low = 30
            var high = 100
            var quality = low

            while (low <= high) {
                quality = ((high - low) / 2) + low
                compressWithQuality(byteArrayOutputStream, bitmap, quality)
                val currentSize = byteArrayOutputStream.size().toFloat() / 1024
                if (currentSize <= maxSize && currentSize >= minSize) {
                    break
                }
                if (currentSize > maxSize) {
                    high = quality - 1
                } else {
                    low = quality + 1
                }
            }

            // After the loop low exceeds high, so with low 30 and high 29 this gives 30 + 0 - 1 =
            // 29, below the search's own floor.
            if (byteArrayOutputStream.size().toFloat() / 1024 > maxSize) {
                quality = low + ((high - low) / 2) - 1
                compressWithQuality(byteArrayOutputStream, bitmap, quality)
            }
        }

        val byteArray = byteArrayOutputStream.toByteArray()
        byteArrayOutputStream.close()
        return byteArray
    }

    /**
     * A null or zero maxKB returns the quality-100 encoding unchanged.
     */
    private fun compressToMaxKB(bitmap: Bitmap, maxKB: Double?): ByteArray {
        val outputStream = ByteArrayOutputStream()

        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

        if (maxKB == null || maxKB == 0.0) {
            val byteArray = outputStream.toByteArray()
            outputStream.close()
            return byteArray
        }

        // The first pass re-encodes at 100 before lowering, so qualities run 100, 100, 99 down to
        // 90 in steps of 1, then 89, 84 down to 9 in steps of 5.
        while (outputStream.size() / 1024.0 > maxKB) {
            outputStream.reset()

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

            if (quality < 90) {
                quality -= 5
            } else {
                quality--
            }

            // Once the next step would fall below 5, an encoding at quality 0 is kept whatever its
            // size.
            if (quality < 5) {
                outputStream.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream)
                break
            }
        }

        val byteArray = outputStream.toByteArray()
        outputStream.close()
        return byteArray
    }

    /**
     * isPng chooses image/png or image/jpeg, orientation is fixed at 0, and a null result from
     * insert is passed back to the caller.
     */
    private fun insertImageRecord(name: String?, timestamp: Long, isPng: Boolean): Uri? {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.TITLE, name)
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, timestamp)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, if (isPng) "image/png" else "image/jpeg")
        contentValues.put(MediaStore.MediaColumns.ORIENTATION, 0)

        val file: File?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later only the relative path DCIM/Camera is given; no file path is set.
            contentValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + File.separator + albumName
            )
        } else {
            // Below Q the DCIM/Camera directory is created when absent and the row gets the
            // absolute path of the target file, which the caller fills after the insert.
            val dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
            val targetDir = File("$dcimPath/$albumName")
            if (!targetDir.exists()) {
                targetDir.mkdir()
            }
            file = name?.let { File(targetDir, it) }
            contentValues.put(MediaStore.MediaColumns.DATA, file?.absolutePath)
            contentValues.put(MediaStore.MediaColumns.SIZE, file?.length())
        }

        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return context.contentResolver?.insert(uri, contentValues)
    }

    /**
     * yyyyMMddHHmmss gives 14 fixed-width digits in the device time zone, so names sort in save
     * order.
     */
    private fun formatTimestamp(timestamp: Long): String {
        val date = Date(timestamp)
        return SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date)
    }

    /**
     * Content URIs give the DATA column of the first row, file URIs their path; any other scheme
     * or an empty query gives null.
     */
    private fun getFilePath(context: Context, uri: Uri): String? {
        var path: String? = null
        if (uri.scheme == "content") {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    if (columnIndex != -1) {
                        path = cursor.getString(columnIndex)
                    }
                }
                cursor.close()
            }
        } else if (uri.scheme == "file") {
            path = uri.path
        }
        return path
    }

    /**
     * Null or empty assetData gets a null reply and undecodable data a compressImage error;
     * otherwise the output is at most compressKB through compressToMaxKB.
     */
    private fun compressImageFile(call: MethodCall, result: MethodChannel.Result) {
        val assetData = call.argument<ByteArray>("assetData")
        val compressKB = call.argument<Double>("compressKB")

        if (assetData != null && assetData.isNotEmpty()) {
            // The input is written out only so ExifInterface can read its resolution tags; this
            // file is left in the cache directory.
            var tempFile = File.createTempFile("flutter_exif_image", null, context.cacheDir)
            tempFile.writeBytes(assetData)

            val exif1 = ExifInterface(tempFile.absolutePath)
            val xRes = exif1.getAttribute(ExifInterface.TAG_X_RESOLUTION)
            val yRes = exif1.getAttribute(ExifInterface.TAG_Y_RESOLUTION)

            val bitmap = BitmapFactory.decodeByteArray(assetData, 0, assetData.size)
            if (bitmap == null) {
                activity?.runOnUiThread { result.error("compressImage", "Unable to decode image", null) }
                return
            }
            val compressedImage = compressToMaxKB(bitmap, compressKB)
            bitmap.recycle()

            // A second temp file holds the result so the saved resolution tags can be written into
            // it before its bytes are returned.
            tempFile = File.createTempFile("flutter_exif_image", null, context.cacheDir)
            tempFile.writeBytes(compressedImage)

            val exif2 = ExifInterface(tempFile.absolutePath)
            exif2.setAttribute(ExifInterface.TAG_X_RESOLUTION, xRes)
            exif2.setAttribute(ExifInterface.TAG_Y_RESOLUTION, yRes)
            exif2.saveAttributes()

            // The lambda reads tempFile when it runs, after it was reassigned to the output file.
            activity?.runOnUiThread { this.replyFilePath(result, tempFile) }
        } else {
            activity?.runOnUiThread { this.replyEmpty(result) }
        }
    }

    private fun replyEmpty(result: MethodChannel.Result) {
        result.success(null)
    }

    private fun replyFilePath(result: MethodChannel.Result, tempFile: File) {
        result.success(tempFile.readBytes())
    }

    /**
     * Exceptions thrown here are caught by the thread started in onMethodCall and answered as
     * compressImageAdv errors.
     */
    private fun compressImageAdvanced(call: MethodCall, result: MethodChannel.Result) {
        // Runs on a worker thread, like the other compress operations.
        val assetData = call.argument<ByteArray>("assetData")
        val minCompressKB = call.argument<Double>("minCompressKB")
        val maxCompressKB = call.argument<Double>("maxCompressKB")
        val needResize = call.argument<Boolean>("needResize")

        if (assetData == null) {
            activity?.runOnUiThread { replyEmptyAdv(result) }
        } else {
            var tempFile = File.createTempFile("flutter_exif_image", null, context.cacheDir)
            tempFile.writeBytes(assetData)

            val exif1 = ExifInterface(tempFile.absolutePath)
            val xRes = exif1.getAttribute(ExifInterface.TAG_X_RESOLUTION)
            val yRes = exif1.getAttribute(ExifInterface.TAG_Y_RESOLUTION)
            // Here the input temp file is deleted once its tags are read.
            tempFile.delete()

            // Without maxCompressKB the cap is the input's own size, so 512000 bytes gives 500.0;
            // minCompressKB defaults to 10 and needResize to true.
            val reqMaxSize = maxCompressKB ?: (assetData.size / 1024.0)
            val bitmap = BitmapFactory.decodeByteArray(assetData, 0, assetData.size)
            if (bitmap == null) {
                activity?.runOnUiThread { result.error("compressImageAdv", "Unable to decode image", null) }
                return
            }
            val reqMinSize = minCompressKB ?: 10.0

            // A NullPointerException from the first attempt triggers one retry with the scale
            // search starting at 3 percent instead of 1; a second failure propagates.
            val compressedImage = try {
                compressToSizeRange(bitmap, reqMinSize, reqMaxSize, needResize ?: true, 1)
            } catch (e: NullPointerException) {
                compressToSizeRange(bitmap, reqMinSize, reqMaxSize, needResize ?: true, 3)
            }

            tempFile = File.createTempFile("flutter_exif_image", null, context.cacheDir)
            tempFile.writeBytes(compressedImage)

            val exif2 = ExifInterface(tempFile.absolutePath)
            exif2.setAttribute(ExifInterface.TAG_X_RESOLUTION, xRes)
            exif2.setAttribute(ExifInterface.TAG_Y_RESOLUTION, yRes)
            exif2.saveAttributes()

            bitmap.recycle()

            activity?.runOnUiThread { replyAdvFilePath(result, tempFile) }
        }
    }

    private fun replyEmptyAdv(result: MethodChannel.Result) {
        result.success(null)
    }

    private fun replyAdvFilePath(result: MethodChannel.Result, tempFile: File) {
        result.success(tempFile.readBytes())
    }

    /**
     * Re-encodes once at the given quality, mapped as in compressBitmapByQuality, and keeps the
     * source resolution tags.
     */
    private fun compressImageByQuality(call: MethodCall, result: MethodChannel.Result) {
        val assetData = call.argument<ByteArray>("assetData")
        val quality = call.argument<Int>("quality")

        // A null assetData gets an empty reply, like the other compress operations.
        if (assetData == null) {
            activity?.runOnUiThread { replyEmpty(result) }
            return
        }
        var tempFile = File.createTempFile("flutter_exif_image", null, context.cacheDir)
        tempFile.writeBytes(assetData!!)

        val exif1 = ExifInterface(tempFile.absolutePath)
        val xRes = exif1.getAttribute(ExifInterface.TAG_X_RESOLUTION)
        val yRes = exif1.getAttribute(ExifInterface.TAG_Y_RESOLUTION)
        tempFile.delete()

        val bitmap = BitmapFactory.decodeByteArray(assetData, 0, assetData.size)
        if (bitmap == null) {
            activity?.runOnUiThread { result.error("compressImageQuality", "Unable to decode image", null) }
            return
        }
        val compressedImage = compressBitmapByQuality(bitmap, quality)
        bitmap.recycle()

        tempFile = File.createTempFile("flutter_exif_image", null, context.cacheDir)
        tempFile.writeBytes(compressedImage)

        val exif2 = ExifInterface(tempFile.absolutePath)
        exif2.setAttribute(ExifInterface.TAG_X_RESOLUTION, xRes)
        exif2.setAttribute(ExifInterface.TAG_Y_RESOLUTION, yRes)
        exif2.saveAttributes()

        activity?.runOnUiThread { replyQualityFilePath(result, tempFile) }
    }

    private fun replyQualityFilePath(result: MethodChannel.Result, tempFile: File) {
        result.success(tempFile.readBytes())
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity;
    }

    /**
     * getPlatformVersion replies on the calling thread, while each save or compress call gets its
     * own new thread, so several can run at once. updatePhoto, getPhotos and deletePhoto do
     * nothing, and any other name gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            "updatePhoto" -> {

            }
            "savePhoto" -> Thread { runSavePhoto(this, call, result) }.start()
            "getPhotos" -> {

            }
            "deletePhoto" -> {

            }
            "compressImage" -> Thread { runCompressImage(this, call, result) }.start()
            "compressImageAdv" -> Thread {
                // A failure on this thread is answered as an error, as it was on the caller's thread.
                try {
                    this.compressImageAdvanced(call, result)
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity?.runOnUiThread { result.error("compressImageAdv", e.message, null) }
                }
            }.start()
            "compressImageQuality" -> Thread { runCompressImageQuality(this, call, result) }.start()
            else -> result.notImplemented()
        }
    }
}
