/*
 * Decodes image bytes, runs super-resolution on them and answers a Flutter method call with the
 * encoded result. The work runs on the IO dispatcher inside a coroutine started from a main scope.
 * Each reply is posted to the UI thread through the retoucher's activity, so no reply is sent when
 * that activity is null. Missing bytes, undecodable bytes and a null result all reply with a null
 * success rather than an error.
 */
package app.image

import android.graphics.BitmapFactory
import app.aiprocess.AiProcessor
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import us.renbenix.aisdk.components.data.AIImage

fun aiImageProcessingDispatcher(
    imageBytes: ByteArray?,
    retoucher: WrinkleRetoucher,
    size: Int?,
    flag: Boolean,
    result: MethodChannel.Result
) = MainScope().launch {
    withContext(Dispatchers.IO) {
        if (imageBytes != null) {
            // decodeByteArray returns null for bytes it cannot decode, so that case replies null
            // and returns early before any processing.
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            if (bitmap == null) {
                retoucher.activity?.runOnUiThread {
                    result.success(null)
                }
                return@withContext
            }
            // A null size throws here, so callers must always pass one.
            val aiImage: AIImage? =
                AiProcessor.superResolve(retoucher.context, bitmap!!, size!!, flag)
            if (aiImage != null) {
                // The result pixels go through a BGRA channel swap into a bitmap, which is then
                // encoded for the reply.
                val newBitmap = AiProcessor.bgraSwapToBitmap(
                    aiImage.data.bytes,
                    aiImage.data.width,
                    aiImage.data.height
                )
                if (aiImage.data != null) {
                    retoucher.activity?.runOnUiThread {
                        result.success(retoucher.encodeBitmap(newBitmap))
                    }
                } else {

                    retoucher.activity?.runOnUiThread {
                        result.success(null)
                    }
                }
            } else {
                retoucher.activity?.runOnUiThread {
                    result.success(null)
                }
            }
            // Only the decoded source bitmap is recycled, after the reply has been handed to the
            // UI thread.
            bitmap.recycle()
        } else {
            retoucher.activity?.runOnUiThread {
                result.success(null)
            }
        }
    }
}
