/*
 * Registers the pg_pay method channel and keeps its PayMethodHandler pointed at the current
 * Activity. The channel is built either through the registrar, which supplies the activity at
 * once, or in onAttachedToEngine with no activity. The activity callbacks then set and clear the
 * handler's activity across attach, detach and configuration changes. Engine attach has to come
 * first, because the handler is reached only through a nullable field.
 */
package pay

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class PayPlugin : FlutterPlugin, ActivityAware {

    private var methodChannel: MethodChannel? = null
    private var methodHandler: PayMethodHandler? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        methodHandler?.activity = binding.activity
    }


    companion object {

        private fun setup(plugin: PayPlugin, activity: Activity?, messenger: BinaryMessenger) {
            plugin.setupChannel(activity, messenger)
        }

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val plugin = PayPlugin();
            setup(plugin, registrar.activity(), registrar.messenger())
        }
    }

    private fun setupChannel(activity: Activity?, messenger: BinaryMessenger) {
        methodChannel = MethodChannel(messenger, "pg_pay")
        methodHandler = PayMethodHandler(activity)
        methodChannel?.setMethodCallHandler(methodHandler)
    }


    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(null, binding.binaryMessenger)
    }

    override fun onDetachedFromActivity() {
        methodHandler?.activity = null
    }


    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }


    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // After this, the activity callbacks find no handler and do nothing, and the channel no
        // longer routes calls to the handler.
        methodHandler = null
        methodChannel?.setMethodCallHandler(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
