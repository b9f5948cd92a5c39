/*
 * Connects Flutter method-channel calls to the legacy android.hardware.Camera API. It covers
 * listing cameras, opening one onto a Flutter texture, switching lens, flash, starting and
 * stopping preview, capturing photos, permission queries and reading the newest DCIM/Camera image.
 * "initialize" opens a camera, attaches it to the texture, sets display orientation, 4:3 preview
 * and picture sizes and continuous focus, then starts preview. The first preview frame sets
 * previewReady, and "takePicture" needs both previewReady and captureReady. The capture callback
 * hands the JPEG to a background thread, which builds a scaled, rotated preview JPEG and an
 * EXIF-tagged raw copy, then replies on the UI thread and re-enables capture. The handlers share
 * the camera, texture entry, cameraInfo and those two flags.
 */
package app.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Size
import android.view.Surface

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.view.TextureRegistry

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

import app.commonparams.PermissionChecker
import app.commonparams.PermissionPrefs

/**
 * context and activity are nullable; some handlers check context first, while others force-unwrap
 * activity with !! and throw when it is absent.
 */
class CameraPlugin(
    private var context: Context?,
    var activity: Activity?,
    private val textureRegistry: TextureRegistry
) : MethodCallHandler {
    /**
     * The one open camera; "initialize" and lens switching replace it, and "dispose" releases it
     * and sets it to null.
     */
    private var camera: Camera? = null
    /**
     * Created by "initialize"; its SurfaceTexture receives preview frames from every camera opened
     * afterwards, and its id is returned to Flutter to display the preview.
     */
    private var textureEntry: TextureRegistry.SurfaceTextureEntry? = null
    /**
     * Cleared whenever a preview callback is installed and set again by the first frame that
     * callback receives; "takePicture" refuses to capture while it is false.
     */
    private var previewReady = false
    /**
     * Prevents overlapping captures: capturePhoto clears it, while replyWithImages, "start",
     * "initialize" and a lens switch set it again.
     */
    private var captureReady = false
    /**
     * Holds the Result of the latest permission request, so it stays reachable after onMethodCall
     * returns without replying.
     */
    var pendingResult: Result? = null
    private var resolutions: ResolutionConfig? = null
    /**
     * Filled for the active camera by "initialize" and lens switching; the capture path reads its
     * orientation and facing, so it must describe the camera currently open.
     */
    private val cameraInfo = Camera.CameraInfo()
    /**
     * Must run before previewSize or pictureSize are read, because both getters force-unwrap
     * resolutions; the screen's pixel size is passed along with the supported sizes.
     */
    private fun configureResolutions(
        previewSizes: List<Camera.Size>,
        pictureSizes: List<Camera.Size>
    ) {
        val metrics = context!!.resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        resolutions = ResolutionConfig(previewSizes, pictureSizes, Size(width, height))
    }

    /**
     * Both getters take the 4:3 entry chosen by ResolutionConfig and throw if no such entry was
     * produced.
     */
    private val previewSize: Size
        get() = resolutions!!.previewSizes()!![AspectRatio.FRAME_4_3]!!
    private val pictureSize: Size
        get() = resolutions!!.pictureSizes()!![AspectRatio.FRAME_4_3]!!

    // Combines the sensor orientation with the current screen rotation; front cameras are mirrored.
    private fun getDisplayOrientation(
        activity: Activity,
        cameraOrientation: Int,
        cameraFacing: Int
    ): Int {
        // Display rotation constants become clockwise degrees; an unexpected value leaves degrees
        // at 0.
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> {}
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // Example: a front camera with sensor 270 on a screen rotated 90 gives (270+90)%360 = 0,
        // then (360-0)%360 = 0. A back camera with sensor 90 at rotation 0 gives (90-0+360)%360 =
        // 90.
        return if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (cameraOrientation + degrees) % 360) % 360
        } else {
            (cameraOrientation - degrees + 360) % 360
        }
    }

    /**
     * API 33 and above ask for the media-images permission; older releases use the
     * external-storage read permission.
     */
    private val storagePermission: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

    /**
     * Turns clockwise degrees into EXIF Orientation tag values as strings (90 to 6, 180 to 3, 270
     * to 8); any other angle becomes "0".
     */
    private fun getExifOrientation(photoOrientation: Int): String {
        return when (photoOrientation) {
            0 -> 0.toString()
            90 -> 6.toString()
            180 -> 3.toString()
            270 -> 8.toString()
            else -> 0.toString()
        }
    }

    private fun readLastPhoto(context: Context): ByteArray? {
        // Builds the absolute DCIM/Camera path, which the next step hashes to select that folder's
        // bucket.
        var filePath: String? = StringBuilder()
            .append(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ).absoluteFile
            )
            .append("/Camera")
            .toString().lowercase()
        // The media store bucket id is the hash of the lower-cased folder path.
        val selectionArgs = arrayOf(filePath.hashCode().toString())
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED
        )
        // Rows in that bucket come newest-modified first, so only the first row's file path is
        // used.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id = ?",
            selectionArgs, "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )
        // Reused to hold the DATA path of the first row; it keeps this value when the cursor is
        // null or empty, or lacks the column.
        filePath = ""
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (columnIndex != -1) {
                    filePath = cursor.getString(columnIndex)
                }
            }
            cursor.close()
        }
        // A zero-length file yields null, and any exception while opening or reading also yields
        // null.
        try {
            val inputStream = FileInputStream(File(filePath))
            if (inputStream.channel.size() == 0L) return null
            // The buffer is sized from available() and filled with a single read call.
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            inputStream.close()
            return bytes
        } catch (e: Exception) {
            return null
        }
    }

    private fun capturePhoto(
        camera: Camera, result: Result,
        previewWidth: Double, previewHeight: Double
    ) {
        // Only one capture may be in flight; the flag stays false until replyWithImages, "start"
        // or a camera reopen sets it again.
        if (captureReady) {
            captureReady = false
            // No raw callback is given; the JPEG callback forwards the camera, plugin, requested
            // bounds and Result for processing.
            camera.takePicture(Camera.ShutterCallback { onShutter() }, null) { photoBytes, pictureCamera ->
                onPictureCaptured(camera, this@CameraPlugin, previewWidth, previewHeight, result, photoBytes, pictureCamera)
            }
        } else {
            // Gives the same error code and message as when no preview frame has arrived yet.
            result.error("takePicture", "Camera Error", null)
        }
    }

    private fun decodeAndRotate(
        photoOrientation: Int,
        photoFacing: Int,
        photoBytes: ByteArray,
        captureWidth: Double,
        captureHeight: Double
    ): Bitmap {
        // The first decode reads only the dimensions, without allocating pixels, so the sample
        // size can be chosen before the real decode.
        val options1 = BitmapFactory.Options()
        options1.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.size, options1)
        val matrix = Matrix()
        var imageHeight = options1.outHeight
        var imageWidth = options1.outWidth
        // Halve the sample size until the decoded image fits into the requested bounds.
        var inSampleSize = 1
        // Example: a 4000x3000 photo with bounds 1080x1440 tries 1 (3000 > 1440), 2 (1500 > 1440),
        // then 4 (750 and 1000 fit), giving 4. With a bound of 0 the loop ends only once integer
        // division yields 0.
        while (true) {
            if (imageHeight / inSampleSize <= captureHeight && imageWidth / inSampleSize <= captureWidth) {
                break
            }
            inSampleSize *= 2
        }
        // The second decode keeps every inSampleSize-th pixel, producing the reduced bitmap that
        // gets rotated.
        val options2 = BitmapFactory.Options()
        options2.inJustDecodeBounds = false
        options2.inSampleSize = inSampleSize
        var bitmap: Bitmap? = BitmapFactory.decodeByteArray(
            photoBytes, 0, photoBytes.size,
            options2
        )
        // Angles other than 0, 90, 180, 270 and 360 leave the matrix unrotated.
        when (photoOrientation) {
            0, 360 -> {}
            90 -> matrix.postRotate(90f)
            180 -> matrix.postRotate(180f)
            270 -> matrix.postRotate(270f)
        }
        // The mirror is applied after the rotation, so front-camera output is flipped horizontally
        // in the rotated frame.
        if (photoFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1f, 1f)
        }
        // imageHeight now holds the decoded width and imageWidth the decoded height, so
        // createBitmap below covers the whole decoded bitmap.
        imageHeight = bitmap!!.width
        imageWidth = bitmap.height
        // The output size follows the matrix, so a 1000-wide, 750-high decode rotated 90 comes out
        // 750 wide and 1000 high, with filtering on.
        bitmap = Bitmap.createBitmap(
            bitmap, 0, 0,
            imageHeight, imageWidth, matrix, true
        )
        return bitmap
    }

    /**
     * Dispatches on the method name; unknown names reply notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "availableCameras" -> {
                if (context == null) {
                    result.error(
                        "availableCameras", "The Context is Null",
                        null
                    )
                    return
                }
                // hasSystemFeature on FEATURE_CAMERA_ANY is true when the device has at least one
                // camera of any facing.
                val hasCamera =
                    context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)!!
                if (!hasCamera) {
                    result.error("availableCameras", "Camera not available", null)
                    return
                }
                // Each entry's name is the camera index as a string, which is the value
                // "initialize" later parses with toInt.
                val cameras: MutableList<Map<String, Any>> = ArrayList()
                val cameraInfo = Camera.CameraInfo()
                val numberOfCameras = Camera.getNumberOfCameras()
                for (index in 0 until numberOfCameras) {
                    val details: MutableMap<String, Any> = HashMap()
                    Camera.getCameraInfo(index, cameraInfo)
                    val lensFacing = when (cameraInfo.facing) {
                        Camera.CameraInfo.CAMERA_FACING_BACK -> "back"
                        Camera.CameraInfo.CAMERA_FACING_FRONT -> "front"
                        else -> ""
                    }
                    details["name"] = index.toString()
                    details["lensFacing"] = lensFacing
                    details["sensorOrientation"] = cameraInfo.orientation
                    cameras.add(details)
                }
                result.success(cameras)
            }

            "getAuthorizationStatus" -> {
                // Type 0 means the camera permission and 1 means the storage permission; each
                // replies 1 when granted and otherwise replies the status stored by
                // PermissionPrefs.
                val type = call.argument<Int?>("type")
                when (type) {
                    0 -> {
                        if (PermissionChecker.hasCameraPermission(activity!!)) {
                            result.success(1)
                            return
                        }
                        result.success(
                            activity?.let {
                                PermissionPrefs.checkPermissionStatus(
                                    it, Manifest.permission.CAMERA
                                )
                            }
                        )
                        return
                    }

                    1 -> {
                        if (PermissionChecker.hasStoragePermission(activity!!)) {
                            result.success(1)
                            return
                        }
                        result.success(
                            activity?.let {
                                PermissionPrefs.checkPermissionStatus(
                                    it, storagePermission
                                )
                            }
                        )
                        return
                    }

                    else -> return
                }
            }

            "flashMode" -> {
                // "always" maps to torch so the light stays lit; a null or unknown value turns
                // flash off. This throws if no camera has been opened.
                val flashMode = call.argument<String?>("flashMode")
                val parameters = camera!!.parameters
                parameters.flashMode = when (flashMode) {
                    "always" -> Camera.Parameters.FLASH_MODE_TORCH
                    "on" -> Camera.Parameters.FLASH_MODE_ON
                    "auto" -> Camera.Parameters.FLASH_MODE_AUTO
                    else -> Camera.Parameters.FLASH_MODE_OFF
                }
                camera!!.parameters = parameters
                result.success(true)
            }

            "requestCameraAuthorization" -> {
                // Stored before anything else so it remains reachable when a system permission
                // dialog is launched below and this handler returns without replying.
                pendingResult = result
                if (PermissionChecker.hasCameraPermission(activity!!)) {
                    result.success(1)
                    return
                }
                val permissionStatus = PermissionPrefs.checkPermissionStatus(
                    activity!!, Manifest.permission.CAMERA
                )
                // Statuses 1 and 4 are replied at once; any other status launches the permission
                // request and leaves the reply pending.
                if (permissionStatus != 1 && permissionStatus != 4) {
                    PermissionChecker.requestCameraPermission(activity!!)
                    return
                }
                result.success(permissionStatus)
            }

            "changeCaptureDevicePosition" -> {
                // The direction is compared with the "back"/"front" labels, and the first matching
                // camera wins. With no match the current camera keeps running and the reply is
                // still true.
                val direction = call.argument<String?>("direction")
                val numberOfCameras = Camera.getNumberOfCameras()
                for (index in 0 until numberOfCameras) {
                    Camera.getCameraInfo(index, cameraInfo)
                    val name = when (cameraInfo.facing) {
                        Camera.CameraInfo.CAMERA_FACING_BACK -> "back"
                        Camera.CameraInfo.CAMERA_FACING_FRONT -> "front"
                        else -> ""
                    }
                    if (direction == name) {
                        // The old camera's callback is removed and the camera stopped and released
                        // before another is opened, since the same device cannot be held twice.
                        camera!!.setPreviewCallback(null)
                        camera?.stopPreview()
                        camera?.release()
                        camera = null
                        camera = Camera.open(index)
                        camera!!.setPreviewTexture(textureEntry?.surfaceTexture())
                        // Cleared so a capture cannot start until the new camera delivers its
                        // first frame.
                        previewReady = false
                        camera!!.setPreviewCallback(Camera.PreviewCallback { photoFrame, frameCamera ->
                            onPreviewFrameSwitched(
                                this@CameraPlugin, photoFrame, frameCamera
                            )
                        })
                        camera?.let {
                            // Refills the shared cameraInfo for the new index, so captures use
                            // this camera's orientation and facing.
                            Camera.getCameraInfo(index, cameraInfo)
                            val orientation = getDisplayOrientation(
                                activity = activity!!,
                                cameraOrientation = cameraInfo.orientation,
                                cameraFacing = cameraInfo.facing
                            )
                            it.setDisplayOrientation(orientation)
                        }
                        val parameters = camera!!.parameters
                        val previewSizes = parameters.supportedPreviewSizes
                        val pictureSizes = parameters.supportedPictureSizes
                        // The setup from here on mirrors "initialize": 4:3 sizes, optional
                        // continuous focus, parameters applied, then preview started.
                        this.configureResolutions(previewSizes!!, pictureSizes)
                        val preview = previewSize
                        val picture = pictureSize
                        parameters.setPreviewSize(
                            preview.width,
                            preview.height
                        )
                        parameters.setPictureSize(
                            picture.width,
                            picture.height
                        )
                        // Continuous-picture focus is used only when the camera lists it among its
                        // supported focus modes.
                        if (parameters.supportedFocusModes
                                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) &&
                            parameters?.supportedFocusModes != null
                        ) {
                            val focusMode: String? = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                            parameters.focusMode = focusMode
                        }
                        camera!!.parameters = parameters
                        camera!!.startPreview()
                        captureReady = true
                        break
                    }
                }
                result.success(true)
            }

            "stop" -> {
                // Flash is turned off first so a torch does not stay lit; the camera stays open,
                // so "start" can resume it.
                if (camera != null) {
                    val parameters = camera!!.parameters
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    camera?.parameters = parameters
                    camera?.setPreviewCallback(null)
                    camera?.stopPreview()
                }
            }

            "start" -> {
                // The callback is reinstalled and the flag reset, so the next frame re-enables
                // capturing.
                previewReady = false
                if (camera != null) {
                    camera?.setPreviewCallback(Camera.PreviewCallback { passedFrame, _ ->
                        onPreviewFrameStarted(
                            this@CameraPlugin, passedFrame
                        )
                    })
                    // Cancels any pending autofocus before preview restarts.
                    camera?.cancelAutoFocus()
                    camera?.startPreview()
                    captureReady = true
                }
            }

            "isAuthorized" -> {
                // Replies the plain granted boolean for type 0 (camera) or 1 (storage), and false
                // for any other type.
                val type = call.argument<Int?>("type")
                when (type) {
                    0 -> {
                        val hasCameraPermission = PermissionChecker.hasCameraPermission(activity!!)
                        result.success(hasCameraPermission)
                        return
                    }

                    1 -> {
                        val hasStoragePermission = PermissionChecker.hasStoragePermission(activity!!)
                        result.success(hasStoragePermission)
                        return
                    }

                    else -> result.success(false)
                }
            }

            "initialize" -> {
                // A new texture is created on each call.
                textureEntry = textureRegistry.createSurfaceTexture()
                val cameraName = call.argument<String?>("cameraName")
                // cameraName must be a numeric index as reported by "availableCameras"; null or
                // non-numeric input throws.
                val cameraId = cameraName!!.toInt()
                camera = Camera.open(cameraId)
                camera!!.setPreviewTexture(textureEntry?.surfaceTexture())
                previewReady = false
                camera!!.setPreviewCallback(Camera.PreviewCallback { photoFrame, frameCamera ->
                    onPreviewFrameInitialized(
                        this@CameraPlugin, photoFrame, frameCamera
                    )
                })
                // Fills the shared cameraInfo so later captures use this camera's orientation and
                // facing.
                Camera.getCameraInfo(cameraId, cameraInfo)
                camera!!.let {
                    val orientation = getDisplayOrientation(
                        activity = activity!!,
                        cameraOrientation = cameraInfo.orientation,
                        cameraFacing = cameraInfo.facing
                    )
                    it.setDisplayOrientation(orientation)
                }
                val parameters = camera!!.parameters
                val previewSizes = parameters.supportedPreviewSizes
                val pictureSizes = parameters.supportedPictureSizes
                this.configureResolutions(previewSizes!!, pictureSizes)
                val preview = previewSize
                val picture = pictureSize
                parameters.setPreviewSize(
                    preview.width,
                    preview.height
                )
                parameters.setPictureSize(
                    picture.width,
                    picture.height
                )
                if (parameters.supportedFocusModes
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) &&
                    parameters?.supportedFocusModes != null
                ) {
                    val focusMode: String? = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    parameters.focusMode = focusMode
                }
                camera!!.parameters = parameters
                val reply: MutableMap<String, Any> = HashMap()
                // The texture id is 0 when no entry exists.
                reply["textureId"] = if (textureEntry == null) 0L else textureEntry!!.id()
                camera!!.startPreview()
                captureReady = true
                // These are fixed 3 and 4 values whatever sizes were chosen, in line with the 4:3
                // entries picked above.
                reply["previewWidth"] = 3.0
                reply["previewHeight"] = 4.0
                reply["captureWidth"] = 3.0
                reply["captureHeight"] = 4.0
                result.success(reply)
            }

            "takePicture" -> {
                // Missing dimensions default to 0.0; those values become the bounds used when
                // scaling the decoded photo.
                val previewWidth = call.argument<Double?>("previewWidth")
                val previewHeight = call.argument<Double?>("previewHeight")
                if (camera == null) {
                    result.error("takePicture", "The Camera is Null", null)
                    return
                }
                // The preview must have delivered a frame since the last callback install before a
                // picture may be taken.
                if (!previewReady) {
                    result.error("takePicture", "Camera Error", null)
                    return
                }
                camera?.let { this.capturePhoto(it, result, previewWidth ?: 0.0, previewHeight ?: 0.0) }
            }

            "requestPhotoAuthorization" -> {
                // Same flow as the camera request, but for the storage permission that matches the
                // API level.
                pendingResult = result
                if (PermissionChecker.hasStoragePermission(activity!!)) {
                    result.success(1)
                    return
                }
                val permissionStatus = PermissionPrefs.checkPermissionStatus(
                    activity!!, storagePermission
                )
                if (permissionStatus != 1 && permissionStatus != 4) {
                    PermissionChecker.requestStoragePermission(activity!!)
                    return
                }
                result.success(permissionStatus)
            }

            "getPlatformVersion" -> result.success("Android " + Build.VERSION.RELEASE)
            "dispose" -> {
                // Releases the camera and the texture; the camera is force-unwrapped, so this call
                // needs one to be open.
                camera!!.setPreviewCallback(null)
                camera?.stopPreview()
                camera?.release()
                camera = null
                textureEntry?.release()
                textureEntry = null
                result.success(null)
            }

            "openSetting" -> {
                // Without a context nothing happens; otherwise this app's system details screen
                // opens in a new task that stays out of history and recents.
                context ?: return
                try {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    val packageName = context!!.packageName
                    intent.data = Uri.parse("package:$packageName")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    // Any exception while starting the settings screen is swallowed.
                    context!!.startActivity(intent)
                } catch (e: Exception) {
                }
            }

            "getLastPhoto" -> {
                // Replies the newest DCIM/Camera image bytes, or null.
                result.success(readLastPhoto(context!!))
            }

            else -> result.notImplemented()
        }
    }

    companion object {
        /**
         * The three frame callbacks differ only in their parameters; each sets previewReady on
         * every frame, which unlocks capture after any preview restart.
         */
        private fun onPreviewFrameInitialized(
            plugin: CameraPlugin,
            photoFrame: ByteArray?, camera: Camera?
        ) {
            plugin.previewReady = true
        }

        private fun onPreviewFrameStarted(plugin: CameraPlugin, photoFrame: ByteArray?) {
            plugin.previewReady = true
        }

        private fun onPreviewFrameSwitched(
            plugin: CameraPlugin,
            photoFrame: ByteArray?, camera: Camera?
        ) {
            plugin.previewReady = true
        }

        private fun onShutter() {}
        private fun onPictureCaptured(
            camera: Camera, plugin: CameraPlugin,
            previewWidth: Double, previewHeight: Double,
            result: Result,
            photoBytes: ByteArray?, capturedCamera: Camera?
        ) {
            // Preview stays stopped after a capture until "start", "initialize" or a lens switch
            // restarts it.
            camera.stopPreview()
            camera.cancelAutoFocus()
            // Decoding, compression and file work run on a new thread, keeping them off the thread
            // that delivers camera callbacks.
            Thread {
                processCapturedPhoto(
                    plugin, photoBytes!!, previewWidth,
                    previewHeight, result
                )
            }.start()
        }

        private fun processCapturedPhoto(
            plugin: CameraPlugin,
            photoBytes: ByteArray, previewWidth: Double,
            previewHeight: Double,
            result: Result
        ) {
            // Orientation and facing come from the shared cameraInfo, and the requested preview
            // size bounds the downsampling.
            val bitmap = plugin.decodeAndRotate(
                photoOrientation = plugin.cameraInfo.orientation,
                photoFacing = plugin.cameraInfo.facing,
                photoBytes = photoBytes,
                captureWidth = previewWidth,
                captureHeight = previewHeight
            )
            val previewStream = ByteArrayOutputStream()
            // The preview image is the scaled, rotated and, for front cameras, mirrored bitmap,
            // re-encoded as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, previewStream)
            // The original JPEG bytes go to a cache-directory file because ExifInterface is opened
            // here by path.
            val tempFile = File.createTempFile(
                "flutter_exif_plugin_image",
                null, plugin.context?.cacheDir
            )
            tempFile.writeBytes(photoBytes)
            val exifInterface = ExifInterface(tempFile.path)
            // A missing Orientation tag reads as 0, which counts as undefined below.
            val exifOrientation = exifInterface.getAttributeInt("Orientation", 0)
            // Only write the sensor orientation when the photo carries no rotation of its own.
            if (exifOrientation == ExifInterface.ORIENTATION_UNDEFINED
                || exifOrientation == ExifInterface.ORIENTATION_NORMAL
                || exifOrientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || exifOrientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
            ) {
                // Example: a back camera with sensor orientation 90 writes "6", the value for a
                // 90-degree clockwise rotation.
                exifInterface.setAttribute(
                    "Orientation",
                    plugin.getExifOrientation(plugin.cameraInfo.orientation)
                )
                exifInterface.saveAttributes()
            }
            // Reading the file back returns the original JPEG bytes, carrying the new Orientation
            // tag when one was saved.
            val rawImageBytes = tempFile.readBytes()
            // The reply goes through runOnUiThread because Flutter method-channel results are
            // delivered on the platform main thread; with no activity, no reply is sent.
            plugin.activity?.runOnUiThread { replyWithImages(plugin, result, previewStream, rawImageBytes) }
        }

        private fun replyWithImages(
            plugin: CameraPlugin, result: Result,
            previewStream: ByteArrayOutputStream, rawImageBytes: ByteArray
        ) {
            // Capture is enabled again just before the result is returned, so the next
            // "takePicture" can run once this reply is sent.
            plugin.captureReady = true
            result.success(
                mapOf(
                    "previewImage" to previewStream.toByteArray(),
                    "rawImage" to rawImageBytes
                )
            )
        }
    }
}
