package app.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.commonparams.Logger
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ImageMethodHandler(
    private val context: Context,
    private var activity: Activity?,
    private val job: Job,
    private val editorScope: CoroutineScope
) {

    /**
     * Compression runs on Default so the calling thread is not blocked. The reply is sent on Main
     * because Flutter results must go back on the platform thread.
     */
    private suspend fun processAndReply(bs: ByteArray, result: MethodChannel.Result) {
        val compressImage = withContext(Dispatchers.Default) { compressWork(bs) }
        withContext(Dispatchers.Main) { result.replyBytes(compressImage) }
    }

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
            // Recycle the source only when scaling produced a new bitmap. If scaleBitmap returned
            // the same instance, recycling it would free the pixels about to be encoded.
            if (bitmap != tempBitmap) bitmap.recycle()
            // A null scale result gives null bytes, which success() passes to Dart as null rather
            // than as an error.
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
     * This variant decodes the raw bytes itself inside the Default block, so decoding also stays
     * off Main. Null width or height go to scaleBitmap unchanged.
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
}
