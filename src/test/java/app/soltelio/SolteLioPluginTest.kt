/*
 * Asks the plugin two jump questions over pg_event_channel on a Robolectric activity, and expects
 * false for both and not-implemented for share. After the engine is destroyed, the same question
 * must also come back not-implemented.
 */
package app.soltelio

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SolteLioPluginTest {
    @Test
    fun answersJumpQuestionsOnItsChannelAndStopsAtDetach() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(activity)
        engine.addPlugin(SolteLioPlugin())

        assertEquals(false, engine.call("pg_event_channel", "isCanJumpToApp").value)
        assertEquals(false, engine.call("pg_event_channel", "jumpToAnotherApp").value)
        assertTrue(engine.call("pg_event_channel", "share").notImplemented)

        // Destroying the engine detaches its plugins, so nothing is left to answer the later call.
        engine.destroy()
        assertTrue(engine.call("pg_event_channel", "isCanJumpToApp").notImplemented)
    }
}
