/*
 * Registers the pg_albums method channel with an ImageCompressHandler when attached to the engine,
 * and keeps the handler's activity in step with the activity attach, detach and config-change
 * callbacks. The handler is built before any activity callback, so it starts with this class's
 * activity field and receives the real one through setActivity.
 */
package telvilor.image

import android.app.Activity
import android.content.Context

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class TelviLorPlugin : FlutterPlugin, ActivityAware {

    private var handler: ImageCompressHandler? = null
    private var channel: MethodChannel? = null
    private var activity: Activity? = null

    private var channelName = "pg_albums"

    /**
     * Creates the channel and handler together and installs the handler as the channel's call
     * receiver.
     */
    private fun setupChannel(messenger: BinaryMessenger, context: Context, activity: Activity?) {
        channel = MethodChannel(messenger, channelName)
        handler = ImageCompressHandler(context, activity).also {
            channel?.setMethodCallHandler(it)
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        handler?.setActivity(binding.activity)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(binding.binaryMessenger, binding.applicationContext, activity)
    }

    override fun onDetachedFromActivity() {
        handler?.setActivity(null)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    /**
     * Unregisters the handler so the channel stops delivering calls; the handler object itself is
     * kept.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
