/*
 * Robolectric tests for ImageEditorPlugin over the "pg_image_editor" channel. A blank 40x30 PNG
 * built once is the usual input. Each test calls a method and waits for its answer with await. It
 * then decodes only the bounds of the returned image to check its size.
 */
package app.image

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageEditorPluginTest {
    private lateinit var engine: FlutterEngine
    /**
     * PNG is lossless, so the quality of 100 has no effect here.
     */
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Before
    fun attach() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine = FlutterEngine(activity)
        engine.addPlugin(ImageEditorPlugin())
        engine.attachToActivity(activity)
    }

    @Test
    fun compressImageAnswersTheReencodedImage() {
        // Only the size is checked: the re-encoded answer must still be 40x30.
        val jpeg = engine.call("pg_image_editor", "compressImage", mapOf("bytes" to png, "quality" to 80)).await().value as ByteArray
        // With inJustDecodeBounds, decoding fills outWidth and outHeight without allocating
        // pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, options)
        assertEquals(40, options.outWidth)
        assertEquals(30, options.outHeight)
    }

    @Test
    fun composedImageTakesTheMaskSize() {
        val mask = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The background is 40x30 and the mask is 20x10; the width of 20 checked below is the
        // mask's.
        val args = mapOf("backgroundImageBytes" to png, "modelImageBytes" to mask)
        val bytes = engine.call("pg_image_editor", "noColorImage", args).await().value as ByteArray
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        assertEquals(20, options.outWidth)
    }

    @Test
    fun cropImageAnswersThePathOfTheCroppedRectangle() {
        // The source is a 400x300 JPEG in a temporary file, and the plugin reads it by path.
        val source = File.createTempFile("crop", ".jpg").apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // The rectangle starts at (10, 20) and spans 100 by 50. It lies inside the source, since
        // 10 + 100 ≤ 400 and 20 + 50 ≤ 300.
        val args = mapOf("imagePath" to source.path, "x" to 10, "y" to 20, "width" to 100, "height" to 50, "removeSpace" to false)
        // The answer is the path of the written crop, not its bytes.
        val path = engine.call("pg_image_editor", "cropImage", args).await().value as String
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        assertEquals(100, options.outWidth)
        assertEquals(50, options.outHeight)
    }

    @Test
    fun aiStepsAnswerNullBehindTheRefusedLicence() {
        // restoreTeeth is accepted but answers null.
        assertNull(engine.call("pg_image_editor", "restoreTeeth", mapOf("bytes" to png)).await().value)
        // "rotate" is not handled by the plugin, so the call reports notImplemented.
        assertTrue(engine.call("pg_image_editor", "rotate").notImplemented)
    }
}
