/*
 * Serves Flutter method-channel calls for image work. onMethodCall routes each method name to
 * compress, crop or onComposeCall. These read the call's arguments on the calling thread, then
 * launch a coroutine in editorScope that decodes, encodes and writes files on IO or Default, and
 * switches to Main to answer the MethodChannel.Result. Images arrive as encoded bytes or file
 * paths, and go back as encoded bytes, a cache-directory path or null. Around each JPEG re-encode,
 * temporary files in context.cacheDir let ExifInterface read and rewrite the X and Y resolution
 * tags. Bitmaps are recycled once their pixels are copied, behind identity checks, because
 * createBitmap can return its source.
 */
package app.image

import android.app.Activity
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
import android.media.ExifInterface
import app.aiprocess.AiProcessor
import app.commonparams.AppLog
import app.commonparams.Logger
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
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import logging.AppLogger

/**
 * 图片方法的方法通道处理器。
 * - 图片压缩（PNG、JPEG）
 * - 图片裁剪
 */
class ImageMethodHandler(
    private val context: Context,
    private var activity: Activity?,
    private val job: Job,
    private val editorScope: CoroutineScope
) : MethodChannel.MethodCallHandler {

    /**
     * Replaces the stored activity reference, which may be null; the image work below uses
     * context, not activity.
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Compression and the AI steps run in compress, crops in crop, and the image compositions in
     * onComposeCall. customCrop comes either as a file path with a ratio or as bytes with a
     * rectangle, and goes to the crop that reads those arguments.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only a false return from onComposeCall ends in notImplemented. In the customCrop else
        // branch that return is not checked, since customCrop is always one of the names
        // onComposeCall handles.
        when (call.method) {
            "compressImage", "exifCompress", "pngEncode", "restoreTeeth" -> compress(call, result, editorScope)
            "cropImage" -> crop(call, result, editorScope)
            "customCrop" -> if (call.argument<String>("imagePath") != null) {
                crop(call, result, editorScope)
            } else {
                onComposeCall(call, result)
            }
            else -> if (!onComposeCall(call, result)) result.notImplemented()
        }
    }

    /**
     * A missing bytes argument returns before result is called at all, and the same holds below
     * for a missing quality or modelOptions.
     */
    fun compress(call: MethodCall, result: MethodChannel.Result, scope: CoroutineScope) {
        val bytes = call.argument<ByteArray>("bytes") ?: return
        when (call.method) {
            "compressImage" -> {
                val quality = call.argument<Int>("quality") ?: return
                // Decoding and JPEG encoding run on IO, and the reply moves to Main because a
                // Flutter MethodChannel.Result is answered on the platform thread.
                scope.launch {
                    val res = withContext(Dispatchers.IO) { compressBitmapCoroutine(bytes, quality) }
                    withContext(Dispatchers.Main) { replyBytesCoroutine(result, res) }
                }
            }

            "exifCompress" -> {
                // quality is read as Number so that either an int or a double from Dart is
                // accepted; exifCompressWork later truncates it, so 85.9 becomes 85.
                val quality = call.argument<Number>("quality") ?: return
                scope.launch {
                    val res = withContext(Dispatchers.IO) {
                        // The ObjectRef only wraps quality; exifCompressWork reads element once
                        // and never writes it.
                        exifCompressWork(bytes, Ref.ObjectRef<Number>().apply { element = quality })
                    }
                    withContext(Dispatchers.Main) {
                        AppLogger.d("ScopeCompressImage", "id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
                        result.success(res)
                    }
                }
            }

            "pngEncode" -> {
                // maskBytes may be null; pngEncodeCoroutine then returns an empty array, and that
                // empty array is the reply.
                val maskBytes = call.argument<ByteArray>("maskBytes")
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
                // createDebugImage is passed to restoreTeeth as usingStrongRestore, with false
                // when the argument is absent.
                val createDebugImage = call.argument<Boolean>("createDebugImage")
                scope.launch {
                    withContext(Dispatchers.IO) {
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        // A null from restoreTeeth replies null on Main and leaves the IO block
                        // early through the labelled return.
                        val annotatedImage = AiProcessor.restoreTeeth(
                            context = this@ImageMethodHandler.context,
                            originalBitmap = bitmap,
                            usingStrongRestore = createDebugImage ?: false
                        ) ?: return@withContext withContext(Dispatchers.Main) {
                            result.success(null)
                        }

                        // Only a valid annotated image is converted; an invalid one is answered
                        // with null.
                        if (annotatedImage.isValid) {
                            // createBitmap below reads these ints from offset 0 with a stride
                            // equal to the width, so it needs at least width × height of them; a
                            // 640 × 480 image needs 307200.
                            val intColors = BgraConverter.toIntArray(
                                annotatedImage.data.bytes
                            )
                            val resultBitmap = Bitmap.createBitmap(
                                intColors,
                                0,
                                annotatedImage.data?.width ?: 0,
                                annotatedImage.data?.width ?: 0,
                                annotatedImage.data?.height ?: 0,
                                Bitmap.Config.ARGB_8888
                            )
                            val outputStream = ByteArrayOutputStream()
                            // PNG is lossless, so Android ignores the quality value of 100 here.
                            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            withContext(Dispatchers.Main) {
                                result.success(outputStream.toByteArray())
                            }
                        } else {
                            withContext(Dispatchers.Main) { result.success(null) }
                        }
                    }
                }
            }
        }

    }

    /**
     * For cropImage, x, y, width and height are force-unwrapped, so a missing one throws
     * NullPointerException on the calling thread before any coroutine starts.
     */
    fun crop(call: MethodCall, result: MethodChannel.Result, scope: CoroutineScope) {
        when (call.method) {
            "cropImage" -> {
                val imagePath = call.argument<String>("imagePath")
                val cropLeft = Ref.IntRef().apply { element = call.argument<Int>("x")!! }
                val cropTop = Ref.IntRef().apply { element = call.argument<Int>("y")!! }
                val cropWidth = Ref.IntRef().apply { element = call.argument<Int>("width")!! }
                val cropHeight = Ref.IntRef().apply { element = call.argument<Int>("height")!! }
                // removeSpace is only force-unwrapped later inside cropBitmapWork, so a missing
                // value throws there, inside the coroutine.
                val autoRemove = call.argument<Boolean>("removeSpace")

                scope.launch {
                    val res = withContext(Dispatchers.IO) {
                        // cropBitmapWork returns the saved file's path, an empty string when
                        // imagePath is null, or null when the file cannot be decoded; each of
                        // these is sent back as it is.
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
                // If either argument is missing, the method returns without calling result.
                val imagePath = call.argument<String>("imagePath") ?: return
                val aspectRatio = call.argument<Double>("ratio") ?: return
                scope.launch {
                    withContext(Dispatchers.IO) {
                        val res = cropBitmapCoroutine(imagePath, aspectRatio)
                        // Main is entered from inside the IO context, so this coroutine stays
                        // suspended on IO until the path has been sent.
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
     * Builds its own Job and scope instead of using editorScope or the job property, which the
     * local val shadows, so cancelling those does not stop this work. A CoroutineScope made from a
     * bare Job has no dispatcher and launches on Dispatchers.Default.
     */
    fun compressImageJob(bytes: ByteArray, quality: Int, result: MethodChannel.Result ) {
        val job = Job()
        val scope = CoroutineScope(job);
        scope.launch {
            val res = withContext(Dispatchers.IO) { compressBitmapCoroutine(bytes, quality) }
            withContext(Dispatchers.Main) {  replyBytesCoroutine(result, res) }
        }
    }

    /**
     * Suspends the caller until the reply has been sent; the caller's scope decides cancellation.
     */
    suspend fun compressImageScope(bytes: ByteArray, quality: Int, result: MethodChannel.Result ) {
        val res = withContext(Dispatchers.IO) { compressBitmapCoroutine(bytes, quality) }
        withContext(Dispatchers.Main) {  replyBytesCoroutine(result, res) }
    }

    /**
     * Answers result itself and also hands the compressed bytes back through the Deferred, so
     * awaiting it is optional. The IO scope is created here and tied to no Job the handler holds.
     */
    fun compressImageAsync(bytes: ByteArray, quality: Int, result: MethodChannel.Result ): kotlinx.coroutines.Deferred<ByteArray?> {
        val scope = CoroutineScope(Dispatchers.IO)
        return scope.async() {
            val res = withContext(Dispatchers.IO) { compressBitmapCoroutine(bytes, quality) }
            withContext(Dispatchers.Main) {  replyBytesCoroutine(result, res) }
            res
        }
    }

    /**
     * Returns an empty array when maskBytes is null or modelOptions has fewer than five entries.
     * The first five entries become modelWidth, modelHeight, width, height and channel, each
     * truncated to Int, with a null entry read as 0. For example, [256.0, 256.0, 1080.0, 1920.0,
     * 1.0] gives 256, 256, 1080, 1920, 1, and any later entries are ignored.
     */
    private suspend fun pngEncodeCoroutine(bitmapData: ByteArray, maskBytes: ByteArray?, modelOptions: ArrayList<Float?>): ByteArray {
        val data = bitmapData
        maskBytes ?: return  ByteArray(0)
        if (modelOptions.size < 5) return ByteArray(0)
        // Bytes that cannot be decoded leave bitmap null, and the !! below then throws
        // NullPointerException inside the coroutine.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size);

        val mask = MaskData.Builder()
            .modelWidth(modelOptions[0]?.toInt() ?: 0)
            .modelHeight(modelOptions[1]?.toInt() ?: 0)
            .width(modelOptions[2]?.toInt() ?: 0)
            .height(modelOptions[3]?.toInt() ?: 0)
            .channel(modelOptions[4]?.toInt() ?: 0)
            .data(maskBytes)
            .build()

        val res = BgraConverter.pngEncode(bitmap!!,  mask)
        return res;
    }

    /**
     * The Ref wrappers are only read. The rectangle must lie inside the decoded bitmap, since
     * Bitmap.createBitmap throws IllegalArgumentException when x + width exceeds the bitmap width,
     * y + height exceeds its height, or a size is not positive.
     */
    private fun cropBitmapWork(
        imagePath: String?,
        cropLeft: Ref.IntRef,
        cropTop: Ref.IntRef,
        cropWidth: Ref.IntRef,
        cropHeight: Ref.IntRef,
        isAutoRemoveSpacing: Boolean?
    ): String? {
        AppLogger.d("ScopeCropImage", "id:${Thread.currentThread().id},name:${Thread.currentThread().name}")
        imagePath ?: return@cropBitmapWork ""
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: return@cropBitmapWork null
        val croppedBitmap = Bitmap.createBitmap(
            bitmap,
            cropLeft.element,
            cropTop.element,
            cropWidth.element,
            cropHeight.element
        )
        val newBitmap = croppedBitmap ?: return@cropBitmapWork ""
        // The file is named after the crop size, so every 300 × 200 crop writes
        // cacheDir/300x200.jpg and replaces the previous file of that size.
        val newPath = "${cropWidth.element}x${cropHeight.element}"
        // The !! throws NullPointerException when the call had no removeSpace argument.
        val outputFile = saveCroppedBitmap(newBitmap, newPath, isAutoRemoveSpacing!!)

        return outputFile.path
    }

    /** Saves the crop as cacheDir/<fileName>.jpg. */
    private fun saveCroppedBitmap(
        croppedBitmap: Bitmap, fileName: String?, isAutoRemoveSpacing: Boolean
    ): File {
        // Opening the FileOutputStream truncates any existing file of that name. use closes the
        // stream even if compress throws, and 100 is the highest JPEG quality.
        val file = File(context.cacheDir, "$fileName.jpg")
        FileOutputStream(file).use { croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    /**
     * Crops the largest centred region whose width to height is aspectRatio and saves it; an
     * unreadable image gives File("").
     */
    private suspend fun cropBitmapCoroutine(imagePath: String, aspectRatio: Double): File {
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: return File("")
        var width = bitmap.width
        var height = bitmap.height
        // With a 4000 × 3000 image and ratio 1.0, 1.33 > 1.0, so width becomes 3000 and the crop
        // starts at x 500, y 0. With 3000 × 4000 and ratio 1.5, 0.75 ≤ 1.5, so height becomes 2000
        // and the crop starts at y 1000. toInt truncates, so the computed side never exceeds the
        // image.
        if (width.toDouble() / height > aspectRatio) {
            width = (height * aspectRatio).toInt()
        } else {
            height = (width / aspectRatio).toInt()
        }
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
        // The name comes from the crop size, so crops of equal size overwrite one file in
        // cacheDir.
        return saveCroppedBitmap(cropped, "${width}x$height", false)
    }

    /**
     * Returns null when the bytes cannot be decoded or when compression fails; quality goes to
     * JPEG unchanged, and Android accepts 0 to 100.
     */
    private suspend fun compressBitmapCoroutine(imageBytes: ByteArray, quality: Int): ByteArray? {
        val inputImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?: return null
        return compressBitmap(inputImage, Bitmap.CompressFormat.JPEG, quality)
    }

    /**
     * Bitmap.compress writes no EXIF data, so the X and Y resolution tags copied below are the
     * only tags the result takes from the input.
     */
    private fun exifCompressWork(imageBytes: ByteArray, quality: Ref.ObjectRef<Number>): ByteArray? {
        // ExifInterface reads from a file here, so the incoming bytes are written to a temp file
        // first.
        val originalTempFile = File.createTempFile("flutter_exif_image", null, context?.getCacheDir())
        originalTempFile.writeBytes(imageBytes)

        val originalExifInterface = originalTempFile.let { ExifInterface(it.absolutePath) }
        // getAttribute returns null when a tag is absent, and that null is passed to setAttribute
        // later unchanged.
        val xResolution = originalExifInterface.getAttribute(ExifInterface.TAG_X_RESOLUTION)
        val yResolution = originalExifInterface.getAttribute(ExifInterface.TAG_Y_RESOLUTION)
        originalTempFile.delete()

        val inputImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        val compressedBytes = inputImage?.let {
            // Going through Double lets any Number subtype work; 72.6 becomes 72.
            compressBitmap(it, Bitmap.CompressFormat.JPEG, quality.element.toDouble().toInt())
        } ?: return null

        // ExifInterface.saveAttributes rewrites a file on disk, so the compressed bytes go to a
        // second temp file, and the bytes read back after saving carry the two tags.
        val compressedTempFile = File.createTempFile("flutter_exif_image", null, context?.getCacheDir())
        compressedTempFile.writeBytes(compressedBytes)

        val compressedExifInterface = compressedTempFile.let { ExifInterface(it.absolutePath) }
        compressedExifInterface.setAttribute(ExifInterface.TAG_X_RESOLUTION, xResolution)
        compressedExifInterface.setAttribute(ExifInterface.TAG_Y_RESOLUTION, yResolution)
        compressedExifInterface.saveAttributes()
        val result = compressedTempFile.readBytes()
        compressedTempFile.delete()

        return result
    }

    /**
     * Returns null only when Bitmap.compress reports failure. The stream is left open because
     * closing a ByteArrayOutputStream has no effect.
     */
    private fun compressBitmap(image: Bitmap, format: Bitmap.CompressFormat, quality: Int): ByteArray? {
        val outputStream = ByteArrayOutputStream()
        return if (image.compress(format, quality, outputStream)) {
            outputStream.toByteArray()
        } else {
            null
        }
    }

    /**
     * Sends res as the success value, null included, so Dart receives null when decoding or
     * encoding failed; callers invoke it on Main.
     */
    private fun replyBytesCoroutine(result: MethodChannel.Result, res: ByteArray?) {

        result.success(res)
    }

    /** Answers the image compositions and filters; false for a method it does not handle. */
    private fun onComposeCall(call: MethodCall, result: MethodChannel.Result): Boolean {
        // Returns true as soon as the task is launched, before it runs. The task answers result
        // later; if it throws an exception, launchWithCatch answers with the error code
        // image_task_failed.
        return when (call.method) {
            "noColorImage" -> {
                editorScope.launchWithCatch(result) {
                    noColorImageTask(
                        call.argument<ByteArray>("backgroundImageBytes"),
                        call.argument<ByteArray>("modelImageBytes"),
                        result
                    )
                }
                true
            }
            "bgColorImage" -> {
                editorScope.launchWithCatch(result) {
                    // startColor and endColor are force-unwrapped inside the coroutine, so a
                    // missing one becomes a NullPointerException answered as image_task_failed.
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
                editorScope.launchWithCatch(result) {
                    // imageBytes and the rectangle are required, and a missing one is answered as
                    // image_task_failed; targetWidth, targetHeight and quality may be null.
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
                editorScope.launchWithCatch(result) {
                    // filterImageTask force-unwraps the bytes, so a missing image is also answered
                    // as image_task_failed.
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

    /**
     * Crops the rectangle and scales it to targetWidth × targetHeight where given. It encodes the
     * result as JPEG and writes it to cacheDir/<targetWidth>x<targetHeight>/<millis>.jpg. It then
     * copies the input's two resolution tags onto that file and replies with the file's absolute
     * path.
     */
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
        // The work moves to Default, although launchWithCatch started the coroutine on IO.
        withContext(Dispatchers.Default) {
            AppLog.d("ScopeCustomCrop", "id:${Thread.currentThread().id},name:${Thread.currentThread().name}")

            val exifImg: ExifInterface
            // Bytes that cannot be decoded leave bitmap null, so createBitmap below throws, and
            // the error is answered as image_task_failed.
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            val tempImgFile: File = File.createTempFile("flutter_exif_image", null, context?.cacheDir)
            tempImgFile.writeBytes(data)
            exifImg = ExifInterface(tempImgFile.absolutePath)
            val xResolution = exifImg.getAttribute(ExifInterface.TAG_X_RESOLUTION)
            val yResolution = exifImg.getAttribute(ExifInterface.TAG_Y_RESOLUTION)
            tempImgFile.delete()
            val cropBitmap = Bitmap.createBitmap(bitmap, x, y, width, height)
            // A missing target keeps that side unchanged. A 400 × 300 crop with targetWidth 800
            // and no targetHeight gives scaleWidth 2.0 and scaleHeight 1.0, so the result is 800 ×
            // 300.
            val scaleWidth = (targetWidth?.toFloat() ?: cropBitmap.width.toFloat()) / cropBitmap.width
            val scaleHeight = (targetHeight?.toFloat() ?: cropBitmap.height.toFloat()) / cropBitmap.height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            val resultBitmap = Bitmap.createBitmap(
                cropBitmap, 0, 0, cropBitmap.width,
                cropBitmap.height, matrix, true
            )
            // A null quality falls back to bitmapToBytes' default of 15.
            val bytes: ByteArray =
                bitmapToBytes(resultBitmap, quality?.toDouble())
            // A missing target side appears as null in the directory name: targetWidth 800 without
            // targetHeight gives cacheDir/800xnull.
            val cropFilePath =
                context?.cacheDir?.absolutePath + File.separator + targetWidth + "x" + targetHeight
            // mkdirs returns false when the directory already exists, and that result is not
            // checked.
            File(cropFilePath).mkdirs()
            // Two crops saved within the same millisecond get the same name; createNewFile then
            // returns false and the stream overwrites the first file.
            val imageFile: File = File(
                cropFilePath,
                System.currentTimeMillis().toString() + ".jpg"
            )
            imageFile.createNewFile()
            val fos = FileOutputStream(imageFile)
            fos.write(bytes)
            fos.close()


            // Each recycle is skipped when createBitmap returned its own input. resultBitmap goes
            // last, because bytes already holds its encoded copy.
            if(bitmap != cropBitmap) bitmap.recycle()
            if (resultBitmap != cropBitmap) cropBitmap.recycle()
            resultBitmap.recycle()

            // carry the original resolution tags over to the saved crop
            val exifImageSaved = ExifInterface(imageFile.absolutePath)
            exifImageSaved.setAttribute(ExifInterface.TAG_X_RESOLUTION, xResolution)
            exifImageSaved.setAttribute(ExifInterface.TAG_Y_RESOLUTION, yResolution)
            exifImageSaved.saveAttributes()
            // The reply is sent only after the EXIF tags have been saved to the file.
            withContext(Dispatchers.Main) {
                customCropReply(result, imageFile)
            }
        }
    }


    /**
     * Composes on Default and replies on Main; a null composition is sent as null.
     */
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
     * Returns null when either input is null or cannot be decoded. The output has the mask's size.
     * On a new ARGB_8888 bitmap it fills a rect with the paint's default opaque black, then draws
     * the mask and then the image, each at the origin. The image therefore covers the mask where
     * it is opaque, and any part beyond the mask's size is cut off.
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
                                    srcBitmap.recycle()//回收资源
                                    drawBitmap(

                                        dstBitmap,

                                        0f,

                                        0f,

                                        paint

                                    )
                                    dstBitmap.recycle()//回收资源
                                    // A save followed directly by restore leaves the canvas state
                                    // as it was.
                                    save()
                                    restore()
                                    // encodeBitmap produces JPEG at quality 15, and JPEG carries
                                    // no alpha channel.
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
     * The colors are hex strings without the '#', such as FF0000 or 80FF0000. Color.parseColor
     * throws IllegalArgumentException for anything else, and that is answered as
     * image_task_failed. A vertical gradient fills the whole canvas, and the decoded image is then
     * drawn over it at the origin with the same paint.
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
                                // Inside Paint().apply, clipRect resolves to the Canvas from run,
                                // not to the Paint, and clips to the canvas' full bounds.
                                clipRect(Rect(0, 0, srcWidth, srcHeight))
                                // The gradient runs down the centre line from startColor at y 0 to
                                // endColor at the bottom. CLAMP keeps the end colors beyond that
                                // range.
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

    /**
     * filterStrength defaults to 1 and algorithm to 0. When retouchWrinkle returns null, the
     * original bytes are replied unchanged; otherwise the new bitmap is replied as JPEG at quality
     * 15.
     */
    private suspend fun filterImageTask(
        bytes: ByteArray?,
        filterStrength: Double?,
        algorithm: Int?,
        result: MethodChannel.Result
    ) {
        val bmpResult = withContext(Dispatchers.Default) {
            val srcBmp = BitmapFactory.decodeByteArray(bytes!!, 0, bytes.size)
            val destBmp = AiProcessor.retouchWrinkle(
                context,
                srcBmp,
                filterStrength?.toFloat() ?: 1F,
                algorithm ?: 0
            )
            if (destBmp != null) {
                // srcBmp is recycled only when retouchWrinkle returned a different bitmap.
                if (srcBmp != destBmp) srcBmp.recycle()
                destBmp.encodeBitmap()
            } else {
                bytes
            }
        }
        withContext(Dispatchers.Main) {
            result.success(bmpResult)
        }
    }

    /**
     * All three extensions end in bitmapToBytes, so calling without a quality means JPEG at
     * quality 15.
     */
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
     * quality is truncated, so 72.9 gives 72, and null gives 15. The Boolean from compress is not
     * checked, so the method returns whatever bytes were written.
     */
    private fun bitmapToBytes(bitmap: Bitmap, quality: Double? = null): ByteArray {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality?.toInt() ?: 15, outputStream)
        outputStream.flush()
        val bytes = outputStream.toByteArray()
        outputStream.close()
        return bytes
    }


    /**
     * Replies with the absolute path of the saved crop; callers invoke it on Main.
     */
    private fun customCropReply(result: MethodChannel.Result, imageFile: File) {
        result.success(imageFile.absolutePath)
    }

    /**
     * Re-encodes on Default and replies on Main; a null from compressWork is sent as null.
     */
    private suspend fun processAndReply(bs: ByteArray, result: MethodChannel.Result) {
        val compressImage = withContext(Dispatchers.Default) { compressWork(bs) }
        withContext(Dispatchers.Main) { result.replyBytes(compressImage) }
    }

    /**
     * scaleBitmap truncates the Float sizes, so 99.9 becomes 99. The input is recycled unless
     * createScaledBitmap returned that same bitmap.
     */
    private suspend fun scaleImage(
        bitmap: Bitmap,
        width: Float,
        height: Float,
        result: MethodChannel.Result
    ) {
        val byteArray = withContext(Dispatchers.Default) {
            Logger.d(
                "ScopeScaleImage",
                "id:${Thread.currentThread().id},name:${Thread.currentThread().name}"
            )
            val tempBitmap = scaleBitmap(bitmap = bitmap, width = width, height = height)
            if (bitmap != tempBitmap) bitmap.recycle()
            tempBitmap?.encodeBitmap()
        }
        withContext(Dispatchers.Main) {
            Logger.d(
                "ScopeScaleImage",
                "id:${Thread.currentThread().id},name:${Thread.currentThread().name}"
            )
            result.success(byteArray)
        }
    }

    /**
     * Follows the same steps as scaleImage under its own log tag: the width and height are used
     * exactly, with no aspect-ratio check.
     */
    private suspend fun scaleWithMax(
        bitmap: Bitmap,
        width: Float,
        height: Float,
        result: MethodChannel.Result
    ) {
        val byteArray = withContext(Dispatchers.Default) {
            Logger.d(
                "ScopeScaleWithMax",
                "id:${Thread.currentThread().id},name:${Thread.currentThread().name}"
            )
            val tempBitmap = scaleBitmap(bitmap = bitmap, width = width, height = height)
            if (bitmap != tempBitmap) bitmap.recycle()
            tempBitmap?.encodeBitmap()
        }
        withContext(Dispatchers.Main) {
            Logger.d(
                "ScopeScaleWithMax",
                "id:${Thread.currentThread().id},name:${Thread.currentThread().name}"
            )
            result.success(byteArray)
        }
    }

    /**
     * A null width or height keeps that side of the decoded image, so a 2000 × 1000 image with
     * width 500 and no height becomes 500 × 1000. Bytes that cannot be decoded fail at
     * scaleBitmap, whose bitmap parameter is non-null.
     */
    private suspend fun scaleWithTarget(
        bs: ByteArray,
        width: Int?,
        height: Int?,
        result: MethodChannel.Result
    ) {
        val byteArray = withContext(Dispatchers.Default) {
            Logger.d(
                "ScopeScaleWithTarget",
                "id:${Thread.currentThread().id},name:${Thread.currentThread().name}"
            )
            val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
            val tempBitmap = scaleBitmap(bitmap = bitmap, width = width, height = height)
            if (bitmap != tempBitmap) bitmap.recycle()
            tempBitmap?.encodeBitmap()
        }
        withContext(Dispatchers.Main) {
            Logger.d(
                "ScopeScaleWithTarget",
                "id:${Thread.currentThread().id},name:${Thread.currentThread().name}"
            )
            result.success(byteArray)
        }
    }

    /** Runs block on IO in the given scope; a failure is logged instead of ending the app. */
    private fun CoroutineScope.launchWithCatch(block: suspend CoroutineScope.() -> Unit) =
        launch(Dispatchers.IO) {
            // Catching Exception also catches CancellationException, so cancelling the scope is
            // logged here instead of propagating. Errors such as OutOfMemoryError are not caught.
            try {
                block()
            } catch (e: Exception) {
                AppLogger.d("ImageMethodHandler", "image task failed: $e")
            }
        }

    /** Like launchWithCatch, and a failure is also answered on result as an error. */
    private fun CoroutineScope.launchWithCatch(
        result: MethodChannel.Result,
        block: suspend CoroutineScope.() -> Unit
    ) = launchWithCatch {
        // The rethrow lets the outer launchWithCatch log the failure after the error reply has
        // been sent.
        try {
            block()
        } catch (e: Exception) {
            // result.error is sent on Main, like every other reply.
            withContext(Dispatchers.Main) { result.error("image_task_failed", e.toString(), null) }
            throw e
        }
    }

    /** The image re-encoded as JPEG with the default quality; null when it cannot be decoded. */
    private fun compressWork(bs: ByteArray): ByteArray? =
        BitmapFactory.decodeByteArray(bs, 0, bs.size)?.encodeBitmap()

    /**
     * toInt truncates both sizes, so 120.7 × 80.2 gives a 120 × 80 bitmap.
     */
    private fun scaleBitmap(bitmap: Bitmap, width: Float, height: Float): Bitmap? =
        Bitmap.createScaledBitmap(bitmap, width.toInt(), height.toInt(), true)

    /** A missing side keeps the bitmap's own length. */
    private fun scaleBitmap(bitmap: Bitmap, width: Int?, height: Int?): Bitmap? =
        Bitmap.createScaledBitmap(bitmap, width ?: bitmap.width, height ?: bitmap.height, true)

    /**
     * Like every Result reply, this is called on Main; null is passed through.
     */
    private fun MethodChannel.Result.replyBytes(bytes: ByteArray?) = success(bytes)
}
