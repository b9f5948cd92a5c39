/*
 * Robolectric tests for CommonParamsPlugin over the "pg_common_params" channel. Setup attaches the
 * plugin to a FlutterEngine bound to a started activity. Each test then calls channel methods
 * through engine.call and checks the values that come back.
 */
package app.commonparams

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonParamsPluginTest {
    private lateinit var activity: Activity
    private lateinit var engine: FlutterEngine

    @Before
    fun attach() {
        // setup() runs the activity through create, start and resume before the engine gets it.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine = FlutterEngine(activity)
        engine.addPlugin(CommonParamsPlugin())
        // The plugin is added before the engine is attached, so it is present when the activity is
        // handed over.
        engine.attachToActivity(activity)
    }

    @Test
    fun answersDeviceParameters() {
        val deviceId = engine.call("pg_common_params", "getDeviceID").value as String
        assertTrue(deviceId.isNotEmpty())
        // A second call must give the same id, so the id stays stable across calls.
        assertEquals(deviceId, engine.call("pg_common_params", "getDeviceID").value)
        assertEquals(activity.packageName, engine.call("pg_common_params", "getPackageName").value)
        assertEquals("zh_cn", engine.call("pg_common_params", "getLocale").value)
        // Width and height as digits joined by "x", as in "320x470".
        assertTrue((engine.call("pg_common_params", "getScreenSize").value as String).matches(Regex("\\d+x\\d+")))
        assertTrue((engine.call("pg_common_params", "getMemory").value as Map<*, *>).containsKey("memoryTotal"))
    }

    @Test
    fun channelUserIsDecidedOnceAndKept() {
        // The first call decides the answer and stores it in the "track" preferences, marking
        // isGetTrackId.
        assertEquals(false, engine.call("pg_common_params", "isChannelUser").value)
        val track = activity.getSharedPreferences("track", Context.MODE_PRIVATE)
        assertTrue(track.getBoolean("isGetTrackId", false))
        assertFalse(track.getBoolean("isChannelUser", true))
        // Later calls read the stored flag, so writing true changes the answer without deciding
        // again.
        track.edit().putBoolean("isChannelUser", true).commit()
        assertEquals(true, engine.call("pg_common_params", "isChannelUser").value)
    }
}
