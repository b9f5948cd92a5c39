/*
 * Restores a face in an image and returns the result as PNG bytes through a Deferred that callers
 * await. The coroutine runs in a main scope, so decoding, restoration and compression all run on
 * its default main dispatcher.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.aiprocess.AiProcessor
import pixels.ArgbConverter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import us.renbenix.aisdk.components.data.AIImage
import java.io.ByteArrayOutputStream

fun pngEncodeCoroutine(
    imageBytes: ByteArray,
    retoucher: WrinkleRetoucher,
    flag: Boolean?,
    list: ArrayList<Double>?
) = MainScope().async {
    val bitmap =
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    val aiImage: AIImage? =
        AiProcessor.restoreFace(retoucher.context, bitmap, flag == true, list?.toTypedArray() ?: emptyArray())
    if (aiImage != null) {
        if (aiImage.isValid) {
            // The restored bytes are converted to ARGB ints. createBitmap uses the width as both
            // stride and width, with 0 when data is null.
            val resultImage = ArgbConverter.toArgb(aiImage.data.bytes)
            val newBitmap = Bitmap.createBitmap(resultImage, 0, aiImage.data?.width
                ?: 0, aiImage.data?.width ?: 0, aiImage.data?.height
                ?: 0, Bitmap.Config.ARGB_8888)
            val bos = ByteArrayOutputStream()
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val byteArray = bos.toByteArray()
            return@async byteArray
        }
    }
    // A null or invalid restoration result yields null instead of bytes.
    return@async null
}
