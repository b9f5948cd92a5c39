/*
 * Connects a Flutter engine to native image editing by serving the "pg_image_editor" method
 * channel with an ImageMethodHandler that shares the plugin's Job and scope. Activity callbacks
 * only swap the handler's activity, so the handler outlives configuration changes. Detaching from
 * the engine cancels the job and unregisters the handler.
 */
package app.image

import android.app.Activity
import android.content.Context
import app.aiprocess.AiProcessor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ImageEditorPlugin : FlutterPlugin, ActivityAware {
    private var handler: ImageMethodHandler? = null
    private var channel: MethodChannel? = null
    /**
     * Both lateinit fields must be assigned before setUp runs, because setUp reads them; reading
     * them earlier throws.
     */
    private lateinit var job: Job
    private lateinit var editorScope: CoroutineScope

    private fun setUp(
        context: Context,
        activity: Activity?,
        messenger: BinaryMessenger
    ) {
        this.channel = MethodChannel(messenger, "pg_image_editor")
        // On the engine path the activity is null here and arrives later through setActivity.
        handler = ImageMethodHandler(context, activity, job, editorScope)
        channel?.setMethodCallHandler(handler)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        handler?.setActivity(binding.activity)
        // Runs on every attach, including each reattach after a configuration change.
        AiProcessor.initAiSdk(binding.activity.applicationContext)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        job = Job()
        editorScope = CoroutineScope(job)
        setUp(
            binding.applicationContext,
            null,
            binding.binaryMessenger
        )
    }

    override fun onDetachedFromActivity() {
        handler?.setActivity(null)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Cancelling the job also cancels every coroutine launched in editorScope.
        job.cancel()
        channel?.setMethodCallHandler(null)
        handler = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }


    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val plugin = ImageEditorPlugin()
            // The legacy registration path never calls onAttachedToEngine, so it creates the job
            // and scope itself.
            plugin.job = Job()
            plugin.editorScope = CoroutineScope(plugin.job)
            plugin.setUp(
                registrar.context(),
                registrar.activity(),
                registrar.messenger()
            )
        }
    }
}
