/*
 * Registers the "plugins.flutter.io/image_picker" method channel and ties ImagePickerHandler and
 * one shared activity-result listener to the engine and activity lifecycles. The handler, channel
 * and listener live in the companion object, so the nested ResultListener can reach the handler's
 * pendingResult and activity. Engine attach creates the channel with no activity, and activity
 * attach supplies the activity and registers the listener; detaching undoes both. When a picker
 * returns, ResultListener turns the returned content URI into a file path and sends it, or an
 * error code, to the pending result.
 */
package image.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class ImagePickerPlugin : FlutterPlugin, ActivityAware {

    companion object {
        /**
         * One instance serves both registerWith and the binding, so removeActivityResultListener
         * removes the same object that was added.
         */
        private val resultListener = ResultListener()

        private var handler: ImagePickerHandler? = null

        private var channel: MethodChannel? = null


        /**
         * This only adds the result listener; it creates no channel or handler.
         */
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            registrar.addActivityResultListener(resultListener)
        }
    }


    private var binding: ActivityPluginBinding? = null

    class ResultListener : PluginRegistry.ActivityResultListener {


        /**
         * Error codes are -1 for a null URI, -2 for an empty path or an empty cursor, and -3 for a
         * thrown exception. It always returns false, so the result is never marked as consumed.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
            try {
                val imageData: Uri? = intent?.data
                if (imageData == null) {
                    handler?.pendingResult?.error(
                        "-1",
                        "The ImageUri is Null",
                        null);
                    handler?.pendingResult = null;
                }
                // On API 33 and later, the content is copied to the cache and that copy's path is
                // returned; earlier versions query the DATA column.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    var path = handler?.activity?.let { ContentUriCopier.copyUriToCache(it,imageData!!) };
                    if (path == null || path.isEmpty()){
                        handler?.pendingResult?.error("-2","Image count is empty",null)
                    }else {
                        handler?.pendingResult?.success(path)
                    }
                    handler?.pendingResult = null;
                } else {
                    var filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
                    var cursor =
                        handler?.activity?.contentResolver?.query(imageData!!, filePathColumn, null, null, null)
                    // A cursor with zero rows gives -2. A null cursor reaches the else branch,
                    // where columnIndex becomes -1 and the cache copy is used.
                    if (cursor != null && cursor.count == 0) {
                        handler?.pendingResult?.error("-2","Image count is empty", null);
                    } else {
                        cursor?.moveToFirst()
                        // getColumnIndex gives -1 when the DATA column is absent.
                        val columnIndex = cursor?.getColumnIndex(filePathColumn[0]) ?: -1
                        // A picked document has no file path column, so it is copied to the cache.
                        handler?.pendingResult?.success((if (columnIndex >= 0) cursor?.getString(columnIndex) else null)
                            ?: handler?.activity?.let { ContentUriCopier.copyUriToCache(it, imageData!!) })
                    }
                    handler?.pendingResult = null;
                    cursor?.close()
                }
            } catch (err: Exception) {
                handler?.pendingResult?.error("-3", err.message, null)
                handler?.pendingResult = null
            }

            return false
        }
    }

    /**
     * Replaces the companion channel and handler; the new handler starts with the given activity.
     */
    private fun setupChannel(activity: Activity?, messenger: BinaryMessenger) {
        channel = MethodChannel(messenger, "plugins.flutter.io/image_picker")
        handler = ImagePickerHandler(activity)
        channel!!.setMethodCallHandler(handler)
    }


    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    /**
     * Clears the handler's activity and unregisters the listener, so a detached activity gets no
     * picker results.
     */
    override fun onDetachedFromActivity() {
        handler?.activity = null
        binding?.removeActivityResultListener(resultListener)
        binding = null;
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    /**
     * Removing the handler stops dispatch, and with handler null the listener's handler?. calls do
     * nothing.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        handler = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        // The activity is null here; onAttachedToActivity fills it in later.
        setupChannel(null, messenger)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
        binding.addActivityResultListener(resultListener)
        // This reaches the handler only if onAttachedToEngine has already created it.
        handler?.activity = binding.activity
    }
}
