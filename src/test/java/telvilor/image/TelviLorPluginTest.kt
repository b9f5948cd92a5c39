package telvilor.image

import android.app.Activity
import android.graphics.Bitmap
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class TelviLorPluginTest {
    @Test
    fun compressesImagesOnItsChannel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(activity)
        engine.addPlugin(TelviLorPlugin())
        engine.attachToActivity(activity)
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it)
        }.toByteArray()

        // Each of these handlers answers off the main thread, so every call awaits.
        assertNotNull(engine.call("pg_albums", "compressImageQuality", mapOf("assetData" to jpeg, "quality" to 50)).await().value)
        assertNotNull(engine.call("pg_albums", "compressImage", mapOf("assetData" to jpeg, "compressKB" to 1.0)).await().value)
        // With no assetData, the advanced compression answers null instead of an error.
        assertNull(engine.call("pg_albums", "compressImageAdv", mapOf<String, Any>()).await().value)
    }
}
