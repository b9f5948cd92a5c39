/*
 * Registers a PlatformMethodHandler on the "pg_event_channel" method channel, either through the
 * legacy registrar entry point or when attached to a Flutter engine, and removes it when detached.
 */
package app.soltelio

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class SolteLioPlugin : FlutterPlugin {
  private var methodHandler:PlatformMethodHandler?=null
  private var channel: MethodChannel? = null



  companion object {
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val plugin = SolteLioPlugin()
      val messenger = registrar.messenger()
      plugin.setupChannel(messenger)
    }
  }

  /**
   * Each attach or registration builds a fresh channel and handler, replacing whatever the fields
   * held before.
   */
  private fun setupChannel(messenger: BinaryMessenger) {
    channel = MethodChannel(messenger, "pg_event_channel")
    methodHandler=PlatformMethodHandler()
    channel?.setMethodCallHandler(methodHandler)
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    setupChannel(binding.binaryMessenger)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // The handler is cleared before the reference is dropped so the messenger stops routing calls
    // here; methodHandler stays set.
    channel?.setMethodCallHandler(null)
    channel = null
  }

}
