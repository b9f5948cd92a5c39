package fenmetro

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FenmeTroPluginTest {
    @Test
    fun startThenRecordSendsEventsWithTheStartedConfig() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(activity)
        // Unlike FaceDetectHandler, this plugin is added through the engine and registers its own
        // channel.
        engine.addPlugin(FenmeTroPlugin())
        val start = mapOf(
            "config" to mapOf("environment" to "dev", "enableLog" to true),
            "header" to mapOf("appId" to "idcamera", "width" to 1080, "height" to 1920)
        )

        assertEquals(1, engine.call("pg_collect_plugin", "start", start).count)
        assertEquals(1, engine.call("pg_collect_plugin", "recordEvent", mapOf("eventId" to "shot", "dataJson" to "{}")).count)

        // The event is logged under EventRecorder as "[DEV] idcamera shot {}": the environment
        // from start in upper case, then appId, eventId and dataJson.
        assertTrue(ShadowLog.getLogsForTag("EventRecorder").any { it.msg == "[DEV] idcamera shot {}" })
    }

    @Test
    fun startWithoutConfigAnswersAnError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(activity)
        engine.addPlugin(FenmeTroPlugin())

        // A header alone, without config, gets the error code "error".
        assertEquals("error", engine.call("pg_collect_plugin", "start", mapOf("header" to emptyMap<String, Any>())).errorCode)
    }
}
