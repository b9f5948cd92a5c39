/*
 * Prepares pixel data for the image steps. toIntArray packs BGRA byte quadruples into ARGB ints.
 * pngEncode scales a bitmap to the mask's size, replaces each pixel's alpha with the nearest mask
 * sample, and encodes the result as PNG.
 */
package imaging

import android.graphics.Bitmap
import app.image.MaskData
import java.io.ByteArrayOutputStream

object BgraConverter {
    /** ARGB colours from BGRA bytes, one per four bytes. */
    fun toIntArray(bytes: ByteArray): IntArray {
        // Bytes past the last full group of four are dropped, so 10 bytes give 2 colours.
        val colors = IntArray(bytes.size / 4)
        for (i in colors.indices) {
            val b = bytes[i * 4].toInt() and 0xff
            val g = bytes[i * 4 + 1].toInt() and 0xff
            val r = bytes[i * 4 + 2].toInt() and 0xff
            val a = bytes[i * 4 + 3].toInt() and 0xff
            // For example, bytes 0x10, 0x20, 0x30, 0xff read as b, g, r, a give 0xff302010.
            colors[i] = (a shl 24) or (r shl 16) or (g shl 8) or b
        }
        return colors
    }

    /**
     * The bitmap, at the mask's image size (its own size when the mask gives none), with the
     * mask's opacity sampled onto it, encoded as PNG.
     */
    fun pngEncode(bitmap: Bitmap, mask: MaskData): ByteArray {
        val width = if (mask.width > 0) mask.width else bitmap.width
        val height = if (mask.height > 0) mask.height else bitmap.height
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        val channel = if (mask.channel > 0) mask.channel else 1
        // Without both model dimensions no mask is sampled, and the scaled pixels keep their own
        // alpha.
        if (mask.modelWidth > 0 && mask.modelHeight > 0) {
            for (y in 0 until height) {
                // Nearest-neighbour mapping by integer division: with height 200 and modelHeight
                // 50, rows 0 to 3 read model row 0 and rows 4 to 7 read model row 1.
                val my = y * mask.modelHeight / height
                for (x in 0 until width) {
                    val mx = x * mask.modelWidth / width
                    // Only the first byte of each channel-wide sample is read, and a channel of 0
                    // or less counts as 1 so the stride stays positive.
                    val index = (my * mask.modelWidth + mx) * channel
                    // A sample past the end of the mask data becomes fully transparent instead of
                    // throwing.
                    val alpha = if (index < mask.data.size) mask.data[index].toInt() and 0xff else 0
                    pixels[y * width + x] = (alpha shl 24) or (pixels[y * width + x] and 0xffffff)
                }
            }
        }
        val out = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        val stream = ByteArrayOutputStream()
        out.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }
}
