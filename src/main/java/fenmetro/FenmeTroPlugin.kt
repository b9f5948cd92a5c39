/*
 * Registers a CollectHandler on the "pg_collect_plugin" method channel when the plugin is attached
 * to a Flutter engine, and unregisters it on detach.
 */
package fenmetro

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class FenmeTroPlugin : FlutterPlugin {

    private lateinit var channel: MethodChannel
    private lateinit var handler: CollectHandler

    companion object {}

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        handler = CollectHandler()
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "pg_collect_plugin")
        channel.setMethodCallHandler(handler)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops calls from reaching CollectHandler. A later attach creates a
        // fresh channel and handler.
        channel.setMethodCallHandler(null)
    }
}
