/*
 * Checks and requests camera and storage runtime permissions for an Activity, and picks the
 * storage permissions by API level. The has* methods only read the current grant state. The
 * request* methods collect whatever is missing, launch one system dialog with a fixed request
 * code, and record each requested name through PermissionPrefs, so later status checks can tell a
 * fresh request from a permanent denial. Below API 23 every method returns true without asking,
 * because runtime permissions are granted at install time there.
 */
package app.commonparams

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

object PermissionChecker {
    /**
     * Request codes passed to requestPermissions; the Activity's result callback receives them
     * back to tell camera results (100) from storage results (200).
     */
    private const val REQUEST_CODE_CAMERA = 100
    private const val REQUEST_CODE_STORAGE = 200

    fun hasCameraPermission(activity: Activity): Boolean {
        // Below Marshmallow permissions are granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        return activity.checkSelfPermission(Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * 兼容 Android 13+：
     * - API 33+ 检查 READ_MEDIA_IMAGES / READ_MEDIA_VIDEO
     * - API 30–32 检查 READ_EXTERNAL_STORAGE / WRITE_EXTERNAL_STORAGE
     * - API 23–29 检查 READ/WRITE_EXTERNAL_STORAGE
     * - API < 23 直接允许
     */
    fun hasStoragePermission(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true

        // Both flags start true, but each branch below overwrites both, so these defaults never
        // reach the return.
        var readStorePermission = true
        var writeStorePermission = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API ≥33：READ_MEDIA_IMAGES 和 READ_MEDIA_VIDEO 都授权才算有权限
            readStorePermission = activity.checkSelfPermission(
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED &&
                    activity.checkSelfPermission(
                        Manifest.permission.READ_MEDIA_VIDEO
                    ) == PackageManager.PERMISSION_GRANTED
            // From API 33 there is no separate write permission, so write mirrors read, and the
            // result is true only when both media permissions are granted.
            writeStorePermission = readStorePermission
        } else {
            // API <33：用 READ/WRITE_EXTERNAL_STORAGE 检查
            readStorePermission = activity.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            writeStorePermission =
                activity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
        }

        // 读或写任一授权即视为有权限
        Log.d("PGCheckPermission", "readStorePermission = ${readStorePermission}, writeStorePermission = ${writeStorePermission}")
        // Example on API 29 with read granted and write denied: true || false gives true, while
        // requestStoragePermission would still launch a dialog for the missing write permission
        // and return false.
        return readStorePermission || writeStorePermission
    }

    /**
     * Returns true when the camera is already usable and false when a dialog was just launched;
     * the outcome then arrives in the Activity's onRequestPermissionsResult with
     * REQUEST_CODE_CAMERA.
     */
    fun requestCameraPermission(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = mutableListOf<String>()

            if (activity.checkSelfPermission(Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.CAMERA)
            }

            if (permissions.isNotEmpty()) {
                activity.requestPermissions(
                    permissions.toTypedArray(),
                    REQUEST_CODE_CAMERA
                )
                // The list holds at most CAMERA here, so permissions[0] records that name as
                // requested for PermissionPrefs.checkPermissionStatus.
                PermissionPrefs.markAlreadyRequested(activity, permissions[0])
                return false
            }
        }
        return true
    }

    /**
     * 兼容 Android 13+：
     * - API 33+ 请求 READ_MEDIA_IMAGES / READ_MEDIA_VIDEO
     * - API 30–32 只请求 READ_EXTERNAL_STORAGE
     * - API 23–29 请求 READ/WRITE_EXTERNAL_STORAGE
     * - API < 23 直接放行
     */
    fun requestStoragePermission(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = mutableListOf<String>()

            // On API 33+ each missing media permission is added on its own; if only images is
            // granted, the batch is just READ_MEDIA_VIDEO.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val readImg =
                    activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) ==
                            PackageManager.PERMISSION_GRANTED
                if (!readImg) permissions.add(Manifest.permission.READ_MEDIA_IMAGES)

                val readVideo =
                    activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) ==
                            PackageManager.PERMISSION_GRANTED
                if (!readVideo) permissions.add(Manifest.permission.READ_MEDIA_VIDEO)

            } else {
                val read =
                    activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED

                if (!read) permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)

                // WRITE_EXTERNAL_STORAGE is added only below API 30, so on API 30–32 the batch
                // holds at most READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    val write =
                        activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED
                    if (!write) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }

            // An empty list means every needed permission is already granted, so no dialog is
            // shown and the method falls through to true.
            if (permissions.isNotEmpty()) {
                activity.requestPermissions(
                    permissions.toTypedArray(),
                    REQUEST_CODE_STORAGE
                )
                // Every permission in the batch is marked as requested.
                permissions.forEach { PermissionPrefs.markAlreadyRequested(activity, it) }
                // false tells the caller to wait for the result callback with REQUEST_CODE_STORAGE
                // instead of using storage now.
                return false
            }
        }
        return true
    }
}
