package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import app.aiprocess.AiProcessor
import imaging.BgraConverter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.jvm.internal.Ref
import logging.AppLogger

/**
 * 图片方法的方法通道处理器。
 * - 图片压缩（PNG、JPEG）
 * - 图片裁剪
 */
class ImageMethodHandler {

    fun compress(call: MethodCall, result: MethodChannel.Result, scope: CoroutineScope) {
        // Every method handled here needs "bytes". Without them the call returns before anything
        // is launched.
        val bytes = call.argument<ByteArray>("bytes") ?: return
        when (call.method) {
            "compressImage" -> {
                val quality = call.argument<Int>("quality") ?: return
                scope.launch {
                    // Decoding and encoding run on IO. The reply is sent on Main because a Flutter
                    // MethodChannel.Result must be answered on the platform main thread.
                    val res = withContext(Dispatchers.IO) { compressBitmapCoroutine(bytes, quality) }
                    withContext(Dispatchers.Main) { replyBytesCoroutine(result, res) }
                }
            }

            "exifCompress" -> {
                val quality = call.argument<Number>("quality") ?: return
                scope.launch {
                    val res = withContext(Dispatchers.IO) {
                        exifCompressWork(bytes, Ref.ObjectRef<Number>().apply { element = quality })
                    }
                    withContext(Dispatchers.Main) {
                        AppLogger.d("ScopeCompressImage", "id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
                        result.success(res)
                    }
                }
            }

            "pngEncode" -> {
                val maskBytes = call.argument<ByteArray>("maskBytes")
                // pngEncodeCoroutine reads five entries: model width, model height, width, height
                // and channel. A null entry becomes 0.
                val modelOptions = call.argument<ArrayList<Float?>>("modelOptions") ?: return
                scope.launch {
                    val res = withContext(Dispatchers.IO) {
                        pngEncodeCoroutine(bytes, maskBytes, modelOptions)
                    }
                    withContext(Dispatchers.Main) {
                        replyBytesCoroutine(result, res)
                    }
                }
            }

            "restoreTeeth" -> {
                val createDebugImage = call.argument<Boolean>("createDebugImage")
                scope.launch {
                    withContext(Dispatchers.IO) {
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        val annotatedImage = AiProcessor.restoreTeeth(
                            context = this@ImageMethodHandler.context,
                            image = bitmap,
                            drawText = createDebugImage ?: false
                        ) ?: return@withContext withContext(Dispatchers.Main) {
                            result.success(null)
                        }

                        if (annotatedImage.isValid) {
                            val intColors = BgraConverter.toIntArray(
                                annotatedImage.data.bytes
                            )
                            // Offset 0 and a stride equal to the width mean the colour rows are
                            // packed with no padding.
                            val resultBitmap = Bitmap.createBitmap(
                                intColors,
                                0,
                                annotatedImage.data?.width ?: 0,
                                annotatedImage.data?.width ?: 0,
                                annotatedImage.data?.height ?: 0,
                                Bitmap.Config.ARGB_8888
                            )
                            val outputStream = ByteArrayOutputStream()
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            withContext(Dispatchers.Main) {
                                result.success(outputStream.toByteArray())
                            }
                        }
                    }
                }
            }
        }

    }

    fun crop(call: MethodCall, result: MethodChannel.Result, scope: CoroutineScope) {
        when (call.method) {
            "cropImage" -> {
                val imagePath = call.argument<String>("imagePath")
                val cropLeft = Ref.IntRef()
                val cropTop = Ref.IntRef()
                val cropWidth = Ref.IntRef()
                val cropHeight = Ref.IntRef()
                val autoRemove = call.argument<Boolean>("removeSpace")

                scope.launch {
                    val res = withContext(Dispatchers.IO) {
                        cropBitmapWork(
                            imagePath,
                            cropLeft,
                            cropTop,
                            cropWidth,
                            cropHeight,
                            autoRemove
                        )
                    }
                    withContext(Dispatchers.Main) {
                        AppLogger.d("ScopeCropImage", "id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
                        result.success(res)
                    }
                }
            }

            "customCrop" -> {
                val imagePath = call.argument<String>("imagePath") ?: return
                val aspectRatio = call.argument<Double>("ratio") ?: return
                scope.launch {
                    withContext(Dispatchers.IO) {
                        val res = cropBitmapCoroutine(imagePath, aspectRatio)
                        withContext(Dispatchers.Main) {
                            AppLogger.d("ScopeCustomCrop", "id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
                            result.success(res.path)
                        }
                    }
                }
            }
        }
    }

    /**
     * The scope gets its own Job, so it is tied to no caller lifecycle and nothing here cancels
     * it.
     */
    fun compressImageJob(bytes: ByteArray, quality: Int, result: MethodChannel.Result ) {
        val job = Job()
        val scope = CoroutineScope(job);
        scope.launch {
            val res = withContext(Dispatchers.IO) { compressBitmapCoroutine(bytes, quality) }
            withContext(Dispatchers.Main) {  replyBytesCoroutine(result, res) }
        }
    }

    suspend fun compressImageScope(bytes: ByteArray, quality: Int, result: MethodChannel.Result ) {
        val res = withContext(Dispatchers.IO) { compressBitmapCoroutine(bytes, quality) }
        withContext(Dispatchers.Main) {  replyBytesCoroutine(result, res) }
    }

    /**
     * The Deferred completes with the same bytes that were already sent to Dart, which is null if
     * compression failed.
     */
    fun compressImageAsync(bytes: ByteArray, quality: Int, result: MethodChannel.Result ): kotlinx.coroutines.Deferred<ByteArray?> {
        val scope = CoroutineScope(Dispatchers.IO)
        return scope.async() {
            val res = withContext(Dispatchers.IO) { compressBitmapCoroutine(bytes, quality) }
            withContext(Dispatchers.Main) {  replyBytesCoroutine(result, res) }
            res
        }
    }

    private suspend fun pngEncodeCoroutine(bitmapData: ByteArray, maskBytes: ByteArray?, modelOptions: ArrayList<Float?>): ByteArray {
        val data = bitmapData
        // A missing mask or fewer than five options yields an empty array rather than null.
        maskBytes ?: return  ByteArray(0)
        if (modelOptions.size < 5) return ByteArray(0)
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size);

        val mask = MaskData.Builder()
            .modelWidth(modelOptions[0]?.toInt() ?: 0)
            .modelHeight(modelOptions[1]?.toInt() ?: 0)
            .width(modelOptions[2]?.toInt() ?: 0)
            .height(modelOptions[3]?.toInt() ?: 0)
            .channel(modelOptions[4]?.toInt() ?: 0)
            .data(maskBytes)
            .build()

        // This throws if the input bytes cannot be decoded into a bitmap.
        val res = BgraConverter.pngEncode(bitmap!!,  mask)
        return res;
    }

    private fun cropBitmapWork(
        imagePath: String?,
        cropLeft: Ref.IntRef,
        cropTop: Ref.IntRef,
        cropWidth: Ref.IntRef,
        cropHeight: Ref.IntRef,
        isAutoRemoveSpacing: Boolean?
    ): String? {
        AppLogger.d("ScopeCropImage", "id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
        // A null path returns "", while an undecodable file returns null, so the caller can tell
        // the two apart.
        imagePath ?: return@cropBitmapWork ""
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: return@cropBitmapWork null
        // createBitmap throws unless the rectangle lies inside the source and has a positive width
        // and height.
        val croppedBitmap = Bitmap.createBitmap(
            bitmap,
            cropLeft.element,
            cropTop.element,
            cropWidth.element,
            cropHeight.element
        )
        val newBitmap = croppedBitmap ?: return@cropBitmapWork ""
        // The name comes from the crop size, for example "300x200".
        val newPath = "${cropWidth.element}x${cropHeight.element}"
        // This throws if "removeSpace" was not sent.
        val outputFile = saveCroppedBitmap(newBitmap, newPath, isAutoRemoveSpacing!!)

        return outputFile.path
    }

    private fun saveCroppedBitmap(
        croppedBitmap: Bitmap, fileName: String?, isAutoRemoveSpacing: Boolean
    ): File {


        return File("")
    }

    private suspend fun cropBitmapCoroutine(imagePath: String, aspectRatio: Double): File {


        return File("")
    }

    private suspend fun compressBitmapCoroutine(imageBytes: ByteArray, quality: Int): ByteArray? {
        val inputImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?: return null
        return compressBitmap(inputImage, Bitmap.CompressFormat.JPEG, quality)
    }

    private fun exifCompressWork(imageBytes: ByteArray, quality: Ref.ObjectRef<Number>): ByteArray? {
        // ExifInterface reads from a file here, so the incoming bytes are written to a temp file
        // first. With a null context, createTempFile falls back to the system temp directory.
        val originalTempFile = File.createTempFile("flutter_exif_image", null, context?.getCacheDir())
        originalTempFile.writeBytes(imageBytes)

        val originalExifInterface = originalTempFile.let { ExifInterface(it) }
        val xResolution = originalExifInterface.getAttribute(ExifInterface.TAG_X_RESOLUTION)
        val yResolution = originalExifInterface.getAttribute(ExifInterface.TAG_Y_RESOLUTION)
        // Only the two resolution tags are kept, as strings. Either may be null, so the original
        // file can be deleted now.
        originalTempFile.delete()

        val inputImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        val compressedBytes = inputImage?.let {
            compressBitmap(it, Bitmap.CompressFormat.JPEG, quality.element.toDouble().toInt())
        } ?: return null

        // Bitmap.compress writes no EXIF, so the resolution tags are copied onto a second temp
        // file holding the new JPEG.
        val compressedTempFile = File.createTempFile("flutter_exif_image", null, context?.getCacheDir())
        compressedTempFile.writeBytes(compressedBytes)

        val compressedExifInterface = compressedTempFile.let { ExifInterface(it) }
        compressedExifInterface.setAttribute(ExifInterface.TAG_X_RESOLUTION, xResolution)
        compressedExifInterface.setAttribute(ExifInterface.TAG_Y_RESOLUTION, yResolution)
        compressedExifInterface.saveAttributes()
        // The file is read back only after saveAttributes, so the returned bytes carry the
        // rewritten tags.
        val result = compressedTempFile.readBytes()
        compressedTempFile.delete()

        return result
    }

    private fun compressBitmap(image: Bitmap, format: Bitmap.CompressFormat, quality: Int): ByteArray? {
        val outputStream = ByteArrayOutputStream()
        // compress returns false on failure. That becomes null, and Dart receives it as a null
        // reply.
        return if (image.compress(format, quality, outputStream)) {
            outputStream.toByteArray()
        } else {
            null
        }
    }

    private fun replyBytesCoroutine(result: MethodChannel.Result, res: ByteArray?) {

        result.success(res)
    }

    /**
     * exifCompress and restoreTeeth read this, so it should be set before those calls arrive.
     */
    var context: Context? = null
}
