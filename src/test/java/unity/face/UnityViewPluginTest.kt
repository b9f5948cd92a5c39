/*
 * Robolectric tests reach UnityViewPlugin through a Flutter engine, create a platform view of type
 * "pg_unity_view" and call it on the channel named after the view id, such as "pg_unity_view_7".
 * png() builds blank PNG bytes of a given size to serve as image and mask. The first test runs
 * initUnity, setImage, setMask and fetchImages in that order and checks the log line and returned
 * images. The second detaches and reattaches the plugin to a new activity, as a configuration
 * change does, and checks that a view made afterwards still accepts an image.
 */
package unity.face

import android.app.Activity
import android.graphics.Bitmap
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class UnityViewPluginTest {
    private fun png(width: Int, height: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun unityViewEditsAnImageAndAnswersTheRenderedImages() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(activity)
        engine.addPlugin(UnityViewPlugin())
        engine.attachToActivity(activity)
        engine.createPlatformView(activity, "pg_unity_view", 7, null)
        val image = png(40, 30)

        // Each call is awaited before the next, so the view is driven strictly in the order init,
        // image, mask, fetch.
        assertEquals(true, engine.call("pg_unity_view_7", "initUnity").await().value)
        assertEquals(true, engine.call("pg_unity_view_7", "setImage", mapOf("image" to image)).await().value)
        val mask = mapOf("image" to image, "mask" to png(40, 30), "maskPath" to "m1", "colorIndex" to 1, "colorValue" to "ffffff")
        assertEquals(true, engine.call("pg_unity_view_7", "setMask", mask).await().value)
        // The mask's size is expected in the logged setBackgroundMaskTexture call as ",40,30,",
        // matching the 40x30 PNG.
        assertTrue(ShadowLog.getLogsForTag("Unity").any { it.msg.startsWith("Edit.setBackgroundMaskTexture(") && it.msg.contains(",40,30,") })

        // The Unity stand-in renders no effects, so both images are the source image.
        val images = engine.call("pg_unity_view_7", "fetchImages", mapOf("makeupParams" to mapOf("skin" to 0.5))).await().value as Map<*, *>
        assertArrayEquals(image, images["advanced"] as ByteArray)
        assertArrayEquals(image, images["normal"] as ByteArray)
    }

    @Test
    fun aViewMadeAfterARotationStillEdits() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(activity)
        val plugin = UnityViewPlugin()
        engine.addPlugin(plugin)
        engine.attachToActivity(activity)

        // The host's part in a configuration change: the plugin is detached and reattached to
        // the recreated activity.
        val recreated = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin.onDetachedFromActivityForConfigChanges()
        // A minimal binding that only returns the recreated activity; the listener methods do
        // nothing because this test sends no permission or activity results.
        plugin.onReattachedToActivityForConfigChanges(object : ActivityPluginBinding {
            override fun getActivity() = recreated
            override fun addRequestPermissionsResultListener(listener: PluginRegistry.RequestPermissionsResultListener) {}
            override fun removeRequestPermissionsResultListener(listener: PluginRegistry.RequestPermissionsResultListener) {}
            override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {}
            override fun removeActivityResultListener(listener: PluginRegistry.ActivityResultListener) {}
        })
        // No initUnity is called on view 8 before setImage.
        engine.createPlatformView(recreated, "pg_unity_view", 8, null)

        assertEquals(true, engine.call("pg_unity_view_8", "setImage", mapOf("image" to png(40, 30))).await().value)
    }
}
