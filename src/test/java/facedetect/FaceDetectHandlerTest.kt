package facedetect

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class FaceDetectHandlerTest {
    private lateinit var engine: FlutterEngine
    /**
     * A blank 16x16 PNG serves as the input image for every call.
     */
    private val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Before
    fun register() {
        // No plugin class creates this handler: the host registers it on its channel.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine = FlutterEngine(activity)
        // The channel name must match the one every call below uses.
        MethodChannel(engine.binaryMessenger, "pg_universal_detector")
            .setMethodCallHandler(FaceDetectHandler(activity, activity))
    }

    @Test
    fun detectFaceAnswersTheFacesFound() {
        // The engine's licence is refused here, so no face is found.
        assertEquals(emptyList<Any>(), engine.call("pg_universal_detector", "detectFace", png).await().value)
        // detectFace answers later and is awaited; updateFaceData answers at once.
        assertEquals(true, engine.call("pg_universal_detector", "updateFaceData", mapOf("inputData" to png)).value)
    }

    @Test
    fun fixFaceOrientationAnswersAnImageOfTheTargetSize() {
        // Source points 8 apart map onto the top edge of the 8x4 target, also 8 wide: (2,2)-(10,2)
        // becomes (0,0)-(8,0).
        val args = mapOf(
            "srcData" to png, "dstWidth" to 8, "dstHeight" to 4, "inter" to 1,
            "points" to arrayListOf(2f, 2f, 10f, 2f), "dstPoints" to arrayListOf(0f, 0f, 8f, 0f)
        )
        val bytes = engine.call("pg_universal_detector", "fixFaceOrientation", args).await().value as ByteArray
        // Only the bounds are decoded, which is enough to check the size.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        assertEquals(8, options.outWidth)
        assertEquals(4, options.outHeight)
    }
}
