/*
 * Robolectric tests drive a camera plugin through a Flutter engine's "idcamera/pg_camera" channel,
 * as Dart code would, each starting from a fresh activity and engine with the plugin added and
 * attached. One test fakes a back camera and checks the camera list, the initialize reply and the
 * sizes left on the camera. The others feed permission results into the engine and check the
 * status each authorization request answers, also with a second engine present.
 */
package app.camera

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class CameraPluginTest {
    private lateinit var activity: Activity
    private lateinit var engine: FlutterEngine

    @Before
    fun attach() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine = FlutterEngine(activity)
        engine.addPlugin(CameraPlugin2())
        engine.attachToActivity(activity)
    }

    @Test
    fun opensTheBackCameraOnATexture() {
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // Camera 0 is registered as facing back with orientation 90, which availableCameras is
        // expected to report as name "0", lensFacing "back" and sensorOrientation 90.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })

        val cameras = engine.call("idcamera/pg_camera", "availableCameras").value as List<*>
        assertEquals(mapOf("name" to "0", "lensFacing" to "back", "sensorOrientation" to 90), cameras[0])
        val reply = engine.call("idcamera/pg_camera", "initialize", mapOf("cameraName" to "0")).value as Map<*, *>
        assertEquals(0L, reply["textureId"])

        // All sizes offered are 4:3: the picture takes the largest (800x600), the preview the
        // largest that fits the 320x470 screen.
        assertEquals(null, engine.call("idcamera/pg_camera", "dispose").value)
        // Camera 0 is opened again after dispose to read the picture and preview sizes that were
        // set on it.
        val parameters = Camera.open(0).parameters
        assertEquals(800, parameters.pictureSize.width)
        assertEquals(320, parameters.previewSize.width)
    }

    @Test
    fun cameraPermissionAnswersTheStatusAfterEachRequest() {
        val request = engine.call("idcamera/pg_camera", "requestCameraAuthorization")
        // The request stays open until a permission result arrives: nothing is counted yet, and
        // the denial for request code 100 then settles it with 2.
        assertEquals(0, request.count)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        engine.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), denied)
        assertEquals(2, request.value)

        // Denied after a request and not to be asked again: answered at once, no new prompt.
        assertEquals(4, engine.call("idcamera/pg_camera", "requestCameraAuthorization").value)

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Once the camera permission is granted, the request answers 1.
        assertEquals(1, engine.call("idcamera/pg_camera", "requestCameraAuthorization").value)
    }

    @Test
    fun aSecondEngineLeavesTheFirstOnesPermissionAnswer() {
        val request = engine.call("idcamera/pg_camera", "requestCameraAuthorization")
        // The second engine gets its own plugin but no activity; the denial delivered to the first
        // engine must still answer the first engine's request.
        FlutterEngine(activity).addPlugin(CameraPlugin2())

        engine.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(2, request.value)
    }
}
