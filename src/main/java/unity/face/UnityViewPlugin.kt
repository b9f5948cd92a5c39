package unity.face

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class UnityViewPlugin : FlutterPlugin, ActivityAware {
    private val viewType: String = "pg_unity_view"
    private var viewFactory: UnityViewFactory? = null
    private lateinit var job: Job
    private lateinit var unityScope: CoroutineScope
    /**
     * The factory is built in onAttachedToEngine, so an activity attached before that is not
     * recorded.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        viewFactory?.activity = binding.activity
    }

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        // 创建协程作用域
        job = Job()

        // The scope is bound to this job; cancelling the job ends coroutines started in the scope.
        unityScope = CoroutineScope(job)
        viewFactory = UnityViewFactory(
            null, binding.textureRegistry,
            binding.binaryMessenger, job, unityScope
        )
        // The view type string must match the one used on the Dart side to create this view.
        binding.platformViewRegistry.registerViewFactory(viewType, viewFactory!!)
    }


    override fun onDetachedFromActivity() {
        viewFactory?.activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // The job ends the views' coroutines with the engine; the factory stays registered with
        // the engine.
        job.cancel()
        viewFactory = null
    }


    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // The factory keeps its job and scope across the configuration change, so views created
        // later still run their coroutines.
        onAttachedToActivity(binding)
    }
}
