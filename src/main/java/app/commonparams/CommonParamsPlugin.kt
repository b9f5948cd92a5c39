/*
 * Exposes a "pg_common_params" MethodChannel to Flutter and routes its calls to a
 * DeviceInfoHandler, keeping that handler's activity reference in step with the Flutter activity
 * lifecycle. The legacy registrar path and the engine-attach path both go through setUpChannel,
 * which has to run first, because the activity callbacks only reach the handler once it exists.
 */
package app.commonparams

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class CommonParamsPlugin: FlutterPlugin, ActivityAware {
  // The MethodChannel that will the communication between Flutter and native Android

  private var channel : MethodChannel? = null
  /**
   * Created only in setUpChannel, so it stays null until then, and any activity callback that
   * comes earlier does nothing.
   */
  private var handler: DeviceInfoHandler? = null

  companion object PluginCompanion {

    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val deviceInfoPlugin = CommonParamsPlugin()
      // The registrar gives the activity at once, whereas the embedding path starts with null and
      // fills it in later through onAttachedToActivity.
      deviceInfoPlugin.setUpChannel(registrar.context(), registrar.activity(), registrar.messenger())
    }

  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
      this.setUpChannel(binding.applicationContext, null, binding.binaryMessenger)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
      channel?.setMethodCallHandler(null)
      channel = null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
      handler?.setActivity(binding.activity)
  }

  override fun onDetachedFromActivityForConfigChanges() {
      // A config change clears the handler's activity until the reattach callback hands over the
      // new one.
      onDetachedFromActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
      onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivity() {
      handler?.setActivity(null)
  }

  private fun setUpChannel(
      context: Context,
      activity: Activity?,
      messenger: BinaryMessenger
  ) {
      channel = MethodChannel(messenger, "pg_common_params")
      handler = DeviceInfoHandler(context, activity)
      channel?.setMethodCallHandler(handler)
  }
}
