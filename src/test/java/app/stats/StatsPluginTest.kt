/*
 * Drives the stats plugin over the pg_stats channel of a Flutter engine that is attached to a
 * Robolectric activity, with a fresh engine for each test. One test shows that an event is refused
 * before initReportSdk and accepted after it, then logged under EventReporter as its name followed
 * by key=value pairs. The other shows that initOAID answers false and leaves no OAID key in the
 * STATS preferences.
 */
package app.stats

import android.app.Activity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StatsPluginTest {
    private lateinit var engine: FlutterEngine

    @Before
    fun attach() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine = FlutterEngine(activity)
        engine.addPlugin(StatsPlugin())
        engine.attachToActivity(activity)
    }

    @Test
    fun eventsAreReportedOnceTheSdksHaveStarted() {
        val event = mapOf("event" to "shot", "attributes" to hashMapOf("a" to "1", "b" to "2"))
        assertEquals(false, engine.call("pg_stats", "growingStat", event).value)

        assertEquals(true, engine.call("pg_stats", "initReportSdk").value)
        assertEquals(true, engine.call("pg_stats", "bigDataStat", event).value)

        assertTrue(ShadowLog.getLogsForTag("EventReporter").any { it.msg == "shot: a=1,b=2" })
    }

    @Test
    fun oaidIsNotFetchedWithoutAnAcceptedCertificate() {
        // The answer comes asynchronously, so await is needed; false with no stored OAID shows
        // that nothing was fetched.
        assertEquals(false, engine.call("pg_stats", "initOAID").await().value)
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("STATS", 0).contains("OAID"))
    }
}
