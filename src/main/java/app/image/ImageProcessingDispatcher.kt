/*
 * Decodes image bytes, automatically adjusts their colour for the given mode and answers a Flutter
 * method call with the encoded bitmap. The work runs on the IO dispatcher, and replies go to the
 * UI thread through the retoucher's activity. Missing bytes, undecodable bytes and a null result
 * all reply with a null success.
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

fun imageProcessingDispatcher(
    retoucher: WrinkleRetoucher,
    imageBytes: ByteArray?,
    colorMode: String,
    result: MethodChannel.Result
) = MainScope().launch {
    withContext(Dispatchers.IO) {
        if (imageBytes != null) {
            val bitmap =
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            // Undecodable bytes give a null bitmap; the reply is null and the block exits without
            // calling the processor.
            if (bitmap == null) {
                retoucher.activity?.runOnUiThread {
                    result.success(null)
                }
                return@withContext
            }
            val aiImage: AIImage? =
                AiProcessor.autoAdjustColor(retoucher.context, colorMode, bitmap)
            if (aiImage != null) {
                // Unlike the super-resolution path, the pixels are converted with bgraToBitmap and
                // no channel swap.
                val newBitmap = AiProcessor.bgraToBitmap(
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
            // The source bitmap is recycled once a reply has been queued; the new bitmap is left
            // to the encoder.
            bitmap.recycle()
        } else {
            retoucher.activity?.runOnUiThread {
                result.success(null)
            }
        }
    }
}
