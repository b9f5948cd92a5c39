package app.camera

import android.app.Activity
import android.content.Context
import android.os.Build
import app.commonparams.PermissionChecker
import app.commonparams.PermissionPrefs
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.TextureRegistry

class CameraPlugin2: FlutterPlugin, ActivityAware {

    /**
     * MethodChannel
     * canal komunikasi Flutter dan Platform
     * nama saluran metode harus sama persis pada Dart sama dengan Platform
     * */
    private var channel: MethodChannel? = null
    private var activityBinding: ActivityPluginBinding? = null

    /**
     * handler sebagai objek yang berisi interface onMethodCall juga Method lain yang di butuh kan untuk mengendalikan kamera
     * Each instance keeps its own handler and listener, so a plugin attached to another engine
     * leaves this one's permission results alone.
     */
    private var handler: CameraPlugin? = null

    /**
     * hasil permintaan izin: 100 untuk kamera, 200 untuk akses gambar
     * status izin disimpan lalu dikirim ke Dart lewat result yang tertunda
     */
    private val PERMISSION_LISTENER = PluginRegistry.RequestPermissionsResultListener { requestCode, _, _ ->
        if (requestCode == 100) {
            // A denied camera request answers Dart with the status computed for it.
            if (!PermissionChecker.hasCameraPermission(handler?.activity!!)) {
                PermissionPrefs.setPermissionRecord(handler?.activity!!, "android.permission.CAMERA", false)
                val status = PermissionPrefs.checkPermissionStatus(handler?.activity!!, "android.permission.CAMERA", false)
                handler?.pendingResult?.success(status)
            } else {
                PermissionPrefs.setPermissionRecord(handler?.activity!!, "android.permission.CAMERA", true)
                handler?.pendingResult?.success(1)
            }
        } else if (requestCode == 200) {
            // From API 33 image access is granted through READ_MEDIA_IMAGES, so the stored key
            // follows the running SDK level.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                "android.permission.READ_MEDIA_IMAGES"
            } else {
                "android.permission.READ_EXTERNAL_STORAGE"
            }
            if (!PermissionChecker.hasStoragePermission(handler?.activity!!)) {
                PermissionPrefs.setPermissionRecord(handler?.activity!!, permission, false)
                val status = PermissionPrefs.checkPermissionStatus(handler?.activity!!, permission, false)
                handler?.pendingResult?.success(status)
            } else {
                PermissionPrefs.setPermissionRecord(handler?.activity!!, permission, true)
                handler?.pendingResult?.success(1)
            }
        }
        // The pending result is cleared only after a camera or image permission callback.
        if (requestCode == 100 || requestCode == 200) handler?.pendingResult = null
        // Only request codes 100 and 200 are marked as consumed.
        requestCode == 100 || requestCode == 200
    }

    companion object {
        /**
         * register plugin untuk V1 embedding
         */
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val plugin = CameraPlugin2()
            val context = registrar.context()
            val activity = registrar.activity()
            val textureRegistry = registrar.textures()
            val messenger = registrar.messenger()

            plugin.setupChannel(context, activity, textureRegistry, messenger)
            registrar.addRequestPermissionsResultListener(plugin.PERMISSION_LISTENER)
        }
    }

    private fun setupChannel(
        context: Context,
        activity: Activity?,
        textureRegistry: TextureRegistry,
        messenger: BinaryMessenger
    ) {
        channel = MethodChannel(messenger, "idcamera/pg_camera")
        // Each call replaces this plugin's handler; a CameraPlugin made here with a null activity
        // has none until onAttachedToActivity supplies it.
        handler = CameraPlugin(context, activity, textureRegistry)
        channel?.setMethodCallHandler(handler)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        handler?.activity = binding.activity
        // The same listener object is added here and removed on detach, so the add and remove
        // calls must stay paired on each binding.
        activityBinding?.addRequestPermissionsResultListener(PERMISSION_LISTENER)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context = binding.applicationContext
        val textures = binding.textureRegistry
        val messenger = binding.binaryMessenger
        setupChannel(context, null, textures, messenger)
    }

    override fun onDetachedFromActivity() {
        activityBinding?.removeRequestPermissionsResultListener(PERMISSION_LISTENER)
        handler?.activity = null
        activityBinding = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A configuration change tears down the activity link completely;
        // onReattachedToActivityForConfigChanges then rebuilds it through onAttachedToActivity.
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the channel is released here; the handler stays referenced by this plugin.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
