package app.camera

import android.hardware.Camera
import android.util.Size
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Picks one preview size and one picture size for each frame ratio that the camera offers. Ratios
 * compare long side to short side; FRAME_FULL is the ratio of the screen. A preview size is the
 * largest that fits the screen (the smallest when none fits); a picture size is the largest.
 * Ratios the camera does not offer are missing from the maps.
 */
class ResolutionConfig(
    previewSizes: List<Camera.Size>,
    pictureSizes: List<Camera.Size>,
    private val screen: Size
) {
    private val preview: Map<AspectRatio, Size> = pick(previewSizes, true)
    private val picture: Map<AspectRatio, Size> = pick(pictureSizes, false)

    fun previewSizes(): Map<AspectRatio, Size> = preview

    fun pictureSizes(): Map<AspectRatio, Size> = picture

    private fun ratioOf(aspectRatio: AspectRatio): Float = when (aspectRatio) {
        AspectRatio.FRAME_1_1 -> 1f
        AspectRatio.FRAME_4_3 -> 4f / 3f
        AspectRatio.FRAME_16_9 -> 16f / 9f
        // On a 16:9 screen FRAME_FULL gets the same sizes as FRAME_16_9.
        AspectRatio.FRAME_FULL -> longSide(screen.width, screen.height).toFloat() / shortSide(screen.width, screen.height)
    }

    /**
     * Sizes are sorted by area, smallest first, so the last is the largest; sizes of equal area
     * keep their input order.
     */
    private fun pick(sizes: List<Camera.Size>, fitScreen: Boolean): Map<AspectRatio, Size> {
        val picked = HashMap<AspectRatio, Size>()
        for (aspectRatio in AspectRatio.values()) {
            val target = ratioOf(aspectRatio)
            val matching = sizes.filter {
                // Orientation is ignored; e.g. 1920 x 1080 and 1080 x 1920 both give 1.778, within
                // 0.02 of 16/9.
                abs(longSide(it.width, it.height).toFloat() / shortSide(it.width, it.height) - target) < RATIO_TOLERANCE
            }.sortedBy { it.width * it.height }
            if (matching.isEmpty()) continue
            val chosen = if (fitScreen) {
                // With a 1920 x 1080 screen and 16:9 sizes 1280 x 720, 1920 x 1080 and 2560 x
                // 1440, 1920 x 1080 is picked.
                matching.lastOrNull {
                    longSide(it.width, it.height) <= longSide(screen.width, screen.height) &&
                        shortSide(it.width, it.height) <= shortSide(screen.width, screen.height)
                } ?: matching.first()
            } else {
                matching.last()
            }
            picked[aspectRatio] = Size(chosen.width, chosen.height)
        }
        return picked
    }

    private fun longSide(width: Int, height: Int) = max(width, height)

    private fun shortSide(width: Int, height: Int) = min(width, height)

    private companion object {
        const val RATIO_TOLERANCE = 0.02f
    }
}
