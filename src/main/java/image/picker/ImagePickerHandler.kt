/*
 * Serves Flutter method-channel calls that open the system picker for images, videos or both. Each
 * call stores its result callback in pendingResult, and the activity-result listener in
 * ImagePickerPlugin answers it once the picker returns. Gallery sources ask PermissionChecker for
 * storage access and then start a picker activity with request code 0. The activity must be set
 * before any pick call, since it is dereferenced with !!.
 */
package image.picker

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import app.commonparams.PermissionChecker
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * activity starts null and is replaced or cleared by ImagePickerPlugin as it attaches to and
 * detaches from an activity.
 */
class ImagePickerHandler(var activity: Activity?) : MethodChannel.MethodCallHandler {

    /**
     * These codes are matched against the "source" argument: 0 selects the camera and 1 selects
     * the gallery.
     */
    private val sourceCamera = 0
    private val sourceGallery = 1

    /**
     * Every call overwrites this, so only the most recent request can be answered; ResultListener
     * sets it back to null after replying.
     */
    var pendingResult: MethodChannel.Result? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // This is stored even for getPlatformVersion and unknown methods, which are answered at
        // once below.
        pendingResult = result
        when (call.method) {
            "getPlatformVersion" -> result.success("Android " + Build.VERSION.RELEASE)
            "pickImage" -> {
                // The argument is an Int?; null or any value other than 0 or 1 reaches the else
                // branch.
                val source = call.argument<Int>("source")
                when (source) {
                    sourceGallery -> {
                        // When the permission check returns false, the gallery is not opened on
                        // this call.
                        if (!PermissionChecker.requestStoragePermission(activity!!)) {
                            return
                        }

                        val intent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                        // Request code 0 is used for every picker; ResultListener does not look at
                        // it.
                        activity?.startActivityForResult(intent, 0)
                    }
                    sourceCamera -> {
                        // The camera branch only requests permission and starts no activity.
                        PermissionChecker.requestCameraPermission(activity!!)
                    }
                    else -> {
                        return
                    }
                }
            }

            "pickVideo" -> {
                val source = call.argument<Int>("source")
                when (source) {
                    sourceGallery -> {
                        // The returned permission flag is not checked here, so the video picker is
                        // started either way.
                        PermissionChecker.requestStoragePermission(activity!!)

                        var intent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        intent.setDataAndType(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
                        activity?.startActivityForResult(intent, 0)
                    }

                    sourceCamera -> {
                        PermissionChecker.requestCameraPermission(activity!!)
                    }
                    else -> {
                        return
                    }
                }
                return
            }



            "pickVideoOrImage" -> {
                PermissionChecker.requestStoragePermission(activity!!)

                var intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                activity?.startActivityForResult(intent, 0)
            }

            else -> {
                // Unknown method names are answered immediately with notImplemented.
                result.notImplemented()
                return
            }
        }
    }

}
