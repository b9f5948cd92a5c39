package app.aiprocess

import android.content.Context
import android.graphics.Bitmap
import java.nio.ByteBuffer
import us.renbenix.aisdk.AIDeepRetouch
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.param.AIParamDeepRetouch

/**
 * Skin and wrinkle retouching with the AI SDK's deep retouch: each kind sets one of its
 * configurations, over the default 2 x 2 grid of blocks, with progress as the strength. The
 * result is a new bitmap, or null when the SDK gives no valid image.
 */
object WrinkleRetoucher {
    /**
     * Rows and columns of blocks for every configuration that takes a grid; configFaceEqualize
     * takes none.
     */
    private const val BLOCKS = 2

    fun retouchWithType(context: Context, bitmap: Bitmap, progress: Float, type: AIParamDeepRetouch.RetouchWrinkleType) =
        retouch(context, bitmap) { configRemoveWrinkle(type, progress) }

    fun retouchBlend(context: Context, bitmap: Bitmap, progress: Float) =
        retouch(context, bitmap) { configBlemish(BLOCKS, BLOCKS, progress, false) }

    fun retouchSoft(context: Context, bitmap: Bitmap) =
        retouch(context, bitmap) { configGranuleHeal(BLOCKS, BLOCKS) }

    fun retouchSharp(context: Context, bitmap: Bitmap) =
        retouch(context, bitmap) { configBlemishHeal(BLOCKS, BLOCKS) }

    fun retouchStrong(context: Context, bitmap: Bitmap, progress: Float) =
        retouch(context, bitmap) { configDoubleCurve(BLOCKS, BLOCKS, progress) }

    fun retouchMild(context: Context, bitmap: Bitmap, progress: Float) =
        retouch(context, bitmap) { configGrayNeutral(BLOCKS, BLOCKS, progress) }

    fun retouchFine(context: Context, bitmap: Bitmap, progress: Float) =
        retouch(context, bitmap) { configRemoveRCW(BLOCKS, BLOCKS, progress) }

    fun retouchDefault(context: Context, bitmap: Bitmap, progress: Float) =
        retouch(context, bitmap) { configFaceEqualize(progress) }

    private fun retouch(context: Context, bitmap: Bitmap, configure: AIParamDeepRetouch.() -> Unit): Bitmap? {
        // configure runs on a fresh parameter set, so settings never carry over between calls.
        val param = AIParamDeepRetouch().apply(configure)
        val effect = AIDeepRetouch(context, AIImage(bitmap), param).getAIEffect(true)
        // An effect that is missing or not valid gives null rather than an exception.
        if (effect == null || !effect.isValid) return null
        // The effect bytes are copied as ARGB_8888, four bytes per pixel, so they must hold at
        // least width x height x 4 bytes; e.g. 1000 x 800 needs 3,200,000.
        val result = Bitmap.createBitmap(effect.data.width, effect.data.height, Bitmap.Config.ARGB_8888)
        result.copyPixelsFromBuffer(ByteBuffer.wrap(effect.data.bytes))
        return result
    }
}
