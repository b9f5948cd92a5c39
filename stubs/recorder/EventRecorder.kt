// Stand-in for the event collection SDK (packages collect, recorder, environment, model, net.fenroto).
// Events go to logcat under the tag EventRecorder; before PgCollect.start they are dropped.
package recorder

import android.util.Log
import collect.PgCollect

object EventRecorder {
    private const val TAG = "EventRecorder"

    fun recordEvent(eventId: String, dataJson: String) = record("$eventId $dataJson")

    fun recordLegacyJsonData(legacyJson: String) = record(legacyJson)

    private fun record(entry: String) {
        val config = PgCollect.instance.config
        if (config == null) {
            Log.w(TAG, "not started, dropped: $entry")
            return
        }
        Log.i(TAG, "[${config.basic.env}] ${config.header.appId} $entry")
    }
}
