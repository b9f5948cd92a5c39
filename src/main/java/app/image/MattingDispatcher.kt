/*
 * Decodes image bytes and asks the processor for a portrait matte, answering a Flutter method call
 * with the encoded mask. Work starts on the IO dispatcher: the bitmap is wrapped as an AIImage,
 * and the requested type string picks a MatterType. The request is then submitted asynchronously.
 * A ResultCallback registered before submission carries the outcome. Its result handler turns the
 * grayscale mask into a bitmap and encodes it. Its error handler logs the failure. Every reply
 * goes to the UI thread through the retoucher's activity, and each failure replies with a null
 * success.
 */
package app.image

import android.graphics.BitmapFactory
import app.aiprocess.AiProcessor
import app.aiprocess.AiProcessor.MatterType
import app.aiprocess.ResultCallback
import com.tencent.bugly.crashreport.BuglyLog
import logging.Logger
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import us.renbenix.aisdk.components.data.AIError
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.data.AIResult

fun mattingDispatcher(
    imageBytes: ByteArray?,
    type: String?,
    retoucher: WrinkleRetoucher,
    level: Int,
    result: MethodChannel.Result
) = MainScope().launch {
    withContext(Dispatchers.IO) {
        if (imageBytes != null) {
            val bitmap =
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            // A null bitmap means the bytes could not be decoded, so the call replies null and no
            // matte is requested.
            if (bitmap == null) {
                retoucher.activity?.runOnUiThread {
                    result.success(null)
                }
                return@withContext
            }
            val width: Int = bitmap.width
            val height: Int = bitmap.height
            val sourceAIImage = AIImage(
                bitmap
            )
            // Unknown or missing types fall back to the main subject
            val matterType: MatterType = when (type) {
                "head" -> {
                    MatterType.head
                }
                "main" -> {
                    MatterType.main
                }
                "mutually" -> {
                    MatterType.mutually
                }
                else -> {
                    MatterType.main
                }
            }
            // Both handlers are registered before portraitMatteAsync is called, so either one can
            // run once the request is submitted.
            val callback = ResultCallback()
            callback.onResult<AIResult?> { aiResult ->
                if (aiResult != null) {
                    // The matte comes back as single-channel gray data, which grayToBitmap expands
                    // into a bitmap of the reported width and height.
                    val resultBitmap = AiProcessor.grayToBitmap(
                        aiResult.image.data.bytes,
                        aiResult.image.data.width,
                        aiResult.image.data.height,
                    )
                    if (aiResult.image != null) {
                        retoucher.activity?.runOnUiThread {
                            result.success(retoucher.encodeBitmap(resultBitmap))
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
            }
            // When an error object is present, its code and description go both to the app log and
            // to the crash-report log. The handler always replies null, even when the error itself
            // is null.
            callback.onError<AIError?> { error ->
                if (error != null) {
                    Logger.error("deepVersion error code ${error.code} ${error.desc}")
                    BuglyLog.e("DeepVision", "DeepVision->idMattingError:${error.code}, ${error.desc}")
                }
                retoucher.activity?.runOnUiThread {
                    result.success(null)
                }
            }
            // level is passed through to the processor as given. For example, type "face" maps to
            // the main subject.
            AiProcessor.portraitMatteAsync(retoucher.context, sourceAIImage, matterType, level, callback)
            // The source bitmap is recycled as soon as the asynchronous request has been
            // submitted.
            bitmap.recycle()
        } else {
            retoucher.activity?.runOnUiThread {
                result.success(null)
            }
        }
    }
}
