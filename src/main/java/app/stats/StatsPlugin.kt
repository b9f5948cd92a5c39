/*
 * Registers the pg_stats method channel with a StatsChannelHandler when the plugin attaches to the
 * Flutter engine. It then keeps that handler's activity in step with activity attach, detach and
 * configuration-change events. The handler starts with the application context and no activity,
 * and the activity arrives later through onAttachedToActivity. Detaching from the engine drops the
 * handler and removes it from the channel.
 */
package app.stats

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class StatsPlugin : FlutterPlugin, ActivityAware {
    private var statsHandler: StatsChannelHandler? = null

    private var channel: MethodChannel? = null
    /**
     * The activity starts as null here. After onDetachedFromEngine, statsHandler is null, so later
     * activity callbacks do nothing.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(
            flutterPluginBinding.applicationContext,
            null, flutterPluginBinding.binaryMessenger
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        statsHandler = null
        channel?.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        statsHandler?.setActivity(binding.activity)
    }

    override fun onDetachedFromActivity() {
        statsHandler?.setActivity(null)
    }

    /**
     * Configuration changes reuse the normal attach and detach paths, so the handler holds no
     * activity between the two calls.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    private fun setupChannel(
        context: Context?, activity: Activity?,
        messenger: BinaryMessenger
    ) {
        channel = MethodChannel(messenger, "pg_stats")
        statsHandler = StatsChannelHandler(context, activity)
        channel?.setMethodCallHandler(statsHandler)
    }

    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // nothing is registered through the v1 embedding
        }
    }
}
