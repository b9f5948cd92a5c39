package image.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImagePickerPluginTest {
    private lateinit var activity: Activity
    private lateinit var engine: FlutterEngine

    @Before
    fun attach() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine = FlutterEngine(activity)
        engine.addPlugin(ImagePickerPlugin())
        engine.attachToActivity(activity)
    }

    @Test
    fun pickedGalleryImageIsAnsweredAsACachedCopy() {
        // Both media permissions are granted first, so the call goes straight to the picker and
        // does not stop at a permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val reply = engine.call("plugins.flutter.io/image_picker", "pickImage", mapOf("source" to 1))
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivityForResult.intent.action)

        // The picked file is given known bytes because the answer is checked by content, not by
        // path.
        val picked = File(activity.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        engine.onActivityResult(0, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // The answered value is the path of another file whose bytes match the picked one.
        assertArrayEquals(byteArrayOf(1, 2, 3), File(reply.value as String).readBytes())
    }

    @Test
    fun cancelledPickAnswersAnError() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val reply = engine.call("plugins.flutter.io/image_picker", "pickImage", mapOf("source" to 1))
        // A cancelled result carries no data Intent, so passing null covers the cancel path.
        engine.onActivityResult(0, Activity.RESULT_CANCELED, null)
        assertEquals("-1", reply.errorCode)
    }
}
