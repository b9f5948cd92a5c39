package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import androidx.exifinterface.media.ExifInterface
import app.aiprocess.AiProcessor
import app.commonparams.AppLog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageMethodHandler : MethodChannelHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean {
        return when (call.method) {
            "noColorImage" -> {
                // The handler claims the call by returning true at once, and the reply is sent
                // later from the coroutine.
                ScopeManager.shareIOScope().launchWithCatch {
                    noColorImageTask(
                        call.argument<ByteArray>("backgroundImageBytes"),
                        call.argument<ByteArray>("modelImageBytes"),
                        result
                    )
                }
                true
            }
            "bgColorImage" -> {
                ScopeManager.shareIOScope().launchWithCatch {
                    bgColorImageTask(
                        call.argument<ByteArray>("image"),
                        call.argument<String>("startColor")!!,
                        call.argument<String>("endColor")!!,
                        result
                    )
                }
                true
            }
            "customCrop" -> {
                ScopeManager.shareIOScope().launchWithCatch {
                    customCropTask(
                        call.argument<ByteArray>("imageBytes")!!,
                        call.argument<Int>("x")!!,
                        call.argument<Int>("y")!!,
                        call.argument<Int>("width")!!,
                        call.argument<Int>("height")!!,
                        call.argument<Int>("targetWidth"),
                        call.argument<Int>("targetHeight"),
                        call.argument<Int>("quality"),
                        result
                    )
                }
                true
            }
            "filterImage"-> {
                ScopeManager.shareIOScope().launchWithCatch {
                    filterImageTask(
                        call.argument<ByteArray>("image"),
                        call.argument<Double>("filterStrength"),
                        call.argument<Int>("algorithm"),
                        result
                    )
                }
                true
            }
            else -> false
        }
    }

    private suspend fun customCropTask(
        data: ByteArray,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        targetWidth: Int?,
        targetHeight: Int?,
        quality: Int?,
        result: MethodChannel.Result
    ) {
        // Decoding, scaling and JPEG encoding are CPU-bound, so they run on the Default
        // dispatcher, not the IO scope that launched them.
        withContext(Dispatchers.Default) {
            AppLog.d("ScopeCustomCrop", "id:${Thread.currentThread().id},name:${Thread.currentThread().name}")

            val exifImg: ExifInterface
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            val tempImgFile: File = File.createTempFile("flutter_exif_image", null, context?.cacheDir)
            tempImgFile.writeBytes(data)
            // The resolution tags are read from a temporary copy of the input bytes and kept in
            // memory, so the temp file can be deleted before the crop is written.
            exifImg = ExifInterface(tempImgFile)
            val xResolution = exifImg.getAttribute(ExifInterface.TAG_X_RESOLUTION)
            val yResolution = exifImg.getAttribute(ExifInterface.TAG_Y_RESOLUTION)
            tempImgFile.delete()
            // This throws if x+width or y+height reaches past the decoded bitmap, or if width or
            // height is not positive.
            val cropBitmap = Bitmap.createBitmap(bitmap, x, y, width, height)
            // The scale maps the crop onto the target size. For example, a 200-pixel-wide crop
            // with targetWidth 100 gives 0.5.
            val scaleWidth = (targetWidth?.toFloat() ?: 0F) / cropBitmap.width
            val scaleHeight = (targetHeight?.toFloat() ?: 0F) / cropBitmap.height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            val resultBitmap = Bitmap.createBitmap(
                cropBitmap, 0, 0, cropBitmap.width,
                cropBitmap.height, matrix, true
            )
            val bytes: ByteArray =
                bitmapToBytes(resultBitmap, (quality ?: 0) - 0.1953125)
            // The crop is saved as cacheDir/<targetWidth>x<targetHeight>/<millis>.jpg, for example
            // ".../300x400/1700000000000.jpg".
            val cropFilePath =
                context?.cacheDir?.absolutePath + File.separator + targetWidth + "x" + targetHeight
            File(cropFilePath).mkdirs()
            val imageFile: File = File(
                cropFilePath,
                System.currentTimeMillis().toString() + ".jpg"
            )
            imageFile.createNewFile()
            val fos = FileOutputStream(imageFile)
            fos.write(bytes)
            fos.close()


            // createBitmap can return its source unchanged when nothing is cropped or scaled. The
            // identity checks keep the same bitmap from being recycled twice.
            if(bitmap != cropBitmap) bitmap.recycle()
            if (resultBitmap != cropBitmap) cropBitmap.recycle()
            resultBitmap.recycle()

            // carry the original resolution tags over to the saved crop
            val exifImageSaved = ExifInterface(imageFile)
            exifImageSaved.setAttribute(ExifInterface.TAG_X_RESOLUTION, xResolution)
            exifImageSaved.setAttribute(ExifInterface.TAG_Y_RESOLUTION, yResolution)
            exifImageSaved.saveAttributes()
            // MethodChannel.Result must be answered on the platform (main) thread.
            withContext(Dispatchers.Main) {
                customCropReply(result, imageFile)
            }
        }
    }


    private suspend fun noColorImageTask(
        bytes: ByteArray?,
        mask: ByteArray?,
        result: MethodChannel.Result
    ) {
        val bmpResult = withContext(Dispatchers.Default) {
            val bmpResult = noColorCompose(mask, bytes)
            bmpResult
        }
        withContext(Dispatchers.Main) {
            AppLog.d("ScopeDealImageNOColor","id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
            result.success(bmpResult)
        }
    }

    /**
     * Returns null when either input is null or fails to decode. Otherwise the output has the
     * mask's size, with the image drawn over the mask on a black-filled base, since the default
     * Paint fills with black.
     */
    private fun noColorCompose(mask: ByteArray?, bytes: ByteArray?): ByteArray? {
        AppLog.d("ScopeDealImageNOColor","id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
        bytes?.let { img ->
            val dstBitmap = BitmapFactory.decodeByteArray(img, 0, img.size)
            mask?.let {
                val srcBitmap = BitmapFactory.decodeByteArray(mask, 0, mask.size)
                srcBitmap?.let { maskSrc ->
                    dstBitmap?.let { maskDst ->
                        val srcWidth = maskSrc.width
                        val srcHeight: Int = maskSrc.height
                        Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
                            ?.let { creBitmap ->
                                Canvas(creBitmap).run {
                                    val paint: Paint = Paint().apply {
                                        isAntiAlias = true
                                    }
                                    drawRect(

                                        0f,
                                        0f,
                                        srcWidth.toFloat(),
                                        srcHeight.toFloat(),
                                        paint,

                                    )
                                    drawBitmap(

                                        srcBitmap,

                                        0f,

                                        0f,

                                        paint

                                    )
                                    // Drawing into a software canvas copies pixels at once, so the
                                    // source can be recycled right after it is drawn.
                                    srcBitmap.recycle()//回收资源
                                    drawBitmap(

                                        dstBitmap,

                                        0f,

                                        0f,

                                        paint

                                    )
                                    dstBitmap.recycle()//回收资源
                                    save()
                                    restore()
                                    // The output is JPEG, so any transparency from the mask or the
                                    // image is lost.
                                    val resultBytes: ByteArray? = creBitmap.encodeBitmap()
                                    return resultBytes
                                }
                            }
                    }
                }
            }
        }
        return null
    }

    private suspend fun bgColorImageTask(
        bytes: ByteArray?,
        startColor: String,
        endColor: String,
        result: MethodChannel.Result
    ){
        val bmpResult = withContext(Dispatchers.Default) {
            val bmpResult = bgColorCompose(bytes, startColor, endColor)
            bmpResult
        }
        withContext(Dispatchers.Main) {
            AppLog.d("ScopeDealImageWithBGColor","id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
            result.success(bmpResult)
        }

    }
    /**
     * The colours are hex strings without "#". Color.parseColor throws IllegalArgumentException on
     * malformed input.
     */
    private fun bgColorCompose(bytes: ByteArray?, startColor: String, endColor: String): ByteArray? {
        AppLog.d("ScopeDealImageWithBGColor","id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
        bytes?.let { img ->
            val dstBitmap = BitmapFactory.decodeByteArray(img, 0, img.size)
            dstBitmap?.let { srcBitmap ->
                val srcWidth = srcBitmap.width
                val srcHeight: Int = srcBitmap.height
                Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
                    ?.let { creBitmap ->
                        Canvas(creBitmap).run {
                            val paint: Paint = Paint().apply {
                                // Inside Paint().apply, clipRect resolves to the enclosing Canvas,
                                // because Paint has no such method.
                                clipRect(Rect(0, 0, srcWidth, srcHeight))
                                // The gradient runs vertically down the centre line, from
                                // startColor at the top to endColor at the bottom, and is clamped
                                // beyond those ends.
                                shader = LinearGradient(srcWidth/2f, 0f, srcWidth/2f, srcHeight.toFloat(),
                                    Color.parseColor("#" + startColor), Color.parseColor("#" + endColor), Shader.TileMode.CLAMP)
                                isAntiAlias = true;
                                style = Paint.Style.FILL
                            }
                            drawRect(

                                0f,
                                0f,
                                srcWidth.toFloat(),
                                srcHeight.toFloat(),
                                paint,

                            )

                            drawBitmap(

                                srcBitmap,

                                0f,

                                0f,

                                paint

                            )
                            srcBitmap.recycle()//回收资源

                            save()
                            restore()
                            val resultBytes: ByteArray? = creBitmap.encodeBitmap()
                            return resultBytes
                        }
                    }
            }
        }
        return null
    }

    private suspend fun filterImageTask(
        bytes: ByteArray?,
        filterStrength: Double?,
        algorithm: Int?,
        result: MethodChannel.Result
    ) {
        val bmpResult = withContext(Dispatchers.Default) {
            // A null byte array throws here. An undecodable one passes a null bitmap on to
            // retouchWrinkle.
            val srcBmp = BitmapFactory.decodeByteArray(bytes!!, 0, bytes.size)
            val destBmp = AiProcessor.retouchWrinkle(
                context,
                srcBmp,
                filterStrength?.toFloat() ?: 1F,
                algorithm ?: 0
            )
            if (destBmp != null) {
                if (srcBmp != destBmp) srcBmp.recycle()
                destBmp.encodeBitmap()
            } else {
                // When retouching yields no bitmap, the original encoded bytes are returned
                // untouched rather than re-encoded.
                bytes
            }
        }
        withContext(Dispatchers.Main) {
            result.success(bmpResult)
        }
    }

    private fun Bitmap.encodeBitmap(): ByteArray {
        return encodeBitmap(null)
    }

    private fun Bitmap.encodeBitmap(quality: Double?): ByteArray {
        return this.encode(quality)
    }

    private fun Bitmap.encode(quality: Double?): ByteArray {
        return bitmapToBytes(this, quality)
    }

    /**
     * Output is always JPEG. A null quality means 15, and a Double is truncated, so 89.8 becomes
     * 89. compress rejects values outside 0..100.
     */
    private fun bitmapToBytes(bitmap: Bitmap, quality: Double? = null): ByteArray {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality?.toInt() ?: 15, outputStream)
        outputStream.flush()
        val bytes = outputStream.toByteArray()
        outputStream.close()
        return bytes
    }

    private val context: Context?
        get() = null

    private fun customCropReply(result: MethodChannel.Result, imageFile: File) {
        result.success(imageFile.absolutePath)
    }

}
