package share

import android.app.Activity
import android.graphics.Bitmap
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SharePluginTest {
    @Test
    fun qqShareWritesTheIconIntoTheShareCache() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(activity)
        engine.addPlugin(SharePlugin())
        engine.attachToActivity(activity)
        val icon = ByteArrayOutputStream().also {
            // An 8×8 PNG is enough to drive the write of the icon bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()

        // initShareSDK is sent first, and qqShare follows on the same engine.
        engine.call("pg_sharesdk", "initShareSDK")
        engine.call("pg_sharesdk", "qqShare", mapOf("title" to "t", "urlString" to "https://example.com", "iconData" to icon))

        // Exactly one file is expected, the icon written by this one share.
        assertEquals(1, File(activity.cacheDir, "shareCache").listFiles()!!.size)
    }
}
