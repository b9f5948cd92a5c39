package io.flutter.embedding.engine

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

/** What a plugin answered to one method call. */
class Reply : MethodChannel.Result {
    /**
     * Every answer increments count, so a test can tell one answer from a duplicate.
     */
    var count = 0
    var value: Any? = null
    var errorCode: String? = null
    var notImplemented = false

    override fun success(result: Any?) {
        count++
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        count++
        this.errorCode = errorCode
    }

    override fun notImplemented() {
        count++
        notImplemented = true
    }

    /** Runs the main looper until the plugin has answered, for handlers that answer from a worker thread. */
    fun await(): Reply {
        // After 10 seconds this gives up and returns the reply with count still 0.
        val end = System.currentTimeMillis() + 10_000
        while (count == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The 5 ms sleep gives a worker thread time to post its answer before the next idle.
            if (count == 0) Thread.sleep(5)
        }
        return this
    }
}

/** Sends a method call on channel the way the Dart side does, and returns the reply so far. */
fun FlutterEngine.call(channel: String, method: String, arguments: Any? = null): Reply {
    val reply = Reply()
    // Handlers that answer synchronously have answered when this returns; the others need await().
    binaryMessenger.send(channel, MethodCall(method, arguments), reply)
    return reply
}
