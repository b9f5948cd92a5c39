/*
 * Stores flags for each permission in SharedPreferences and combines them with
 * shouldShowRequestPermissionRationale to classify a permission as requestable or permanently
 * denied. Each permission name is used as its own preferences file name, which holds three
 * booleans: requested, record and denied-before. PermissionChecker sets the requested flag when it
 * launches a dialog, and checkPermissionStatus reads all three flags and may set the denied one.
 */
package app.commonparams

import android.app.Activity
import android.content.Context
import android.os.Build

object PermissionPrefs {
    private const val KEY_PERMISSION_ALREADY_REQUEST = "permission_already_request"
    private const val KEY_PERMISSION_RECORD_KEY = "permission_record_key"
    private const val KEY_PERMISSION_WAS_DENIED_BEFORE = "permission_was_denied_before"

    /**
 * 检查权限状态
 * 返回：
 * 1 = Android 6 以下
 * 2 = 可申请或普通拒绝（activity 为空时也返回 2）
 * 4 = 永久拒绝（需要去设置页）
 */
    fun checkPermissionStatus(activity: Activity?, permManifest: String?, isForcePrompt: Boolean = true): Int {
        if(activity == null){
            return 2
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 1  // Android 6 以下直接返回 1

        //是否已记录为拒绝过
        val wasDenied = wasDeniedBefore(activity, permManifest)

        //是否"永久拒绝"可通过“shouldShowRequestPermissionRationale()”和本地缓存记录组合判断
        val isForeverDenied = isPermanentlyDenied(activity, permManifest)

        // 非强制提示时，首次判定为永久拒绝则记录拒绝状态
        if (!isForcePrompt && !wasDenied && isForeverDenied) {
            // wasDenied was read before this write, so the call that records the denial still
            // returns 2; only a later call sees the stored flag and returns 4.
            markWasDenied(activity, permManifest)
        }

        // Example: requested before, no rationale shown, no record flag, and the denied flag
        // already stored gives 4; if any of these fails, the result is 2.
        return when {
            wasDenied && isForeverDenied -> 4 // 永久拒绝
            else -> 2 // 默认首次申请或普通拒绝
        }
    }

    /**
     * 是否永久拒绝
     */
    private fun isPermanentlyDenied(activity: Activity, permManifest: String?): Boolean {
        //第一次申请时候也会返回false
        if (!wasRequested(activity, permManifest))
            return false

        // The rationale is true after an ordinary denial, which is not permanent; !! throws if a
        // null name gets this far.
        if (activity.shouldShowRequestPermissionRationale(permManifest!!))
            return false

        // A true record flag, written by setPermissionRecord, keeps the result false.
        if(hasPermissionRecord(activity, permManifest))
            return false

        return true
    }

    /**
     * 检查是否申请过权限
     */
    private fun wasRequested(activity: Context, permManifest: String?): Boolean {
        // Defaults to false, so a permission never passed to markAlreadyRequested counts as not
        // requested.
        return activity.getSharedPreferences(permManifest, Context.MODE_PRIVATE)
            .getBoolean(KEY_PERMISSION_ALREADY_REQUEST, false)
    }

    /**
     * 检查权限记录标记
     */
    fun hasPermissionRecord(context: Context, permManifest: String?): Boolean {
        return context.getSharedPreferences(permManifest, Context.MODE_PRIVATE)
            .getBoolean(KEY_PERMISSION_RECORD_KEY, false)
    }

    /**
     * 标记已申请过权限
     */
    fun markAlreadyRequested(context: Context, permManifest: String?, isRequested:Boolean = true) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        context.getSharedPreferences(permManifest, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_PERMISSION_ALREADY_REQUEST, true).apply()
    }

    /**
     * 标记拒绝状态
     */
    private fun markWasDenied(activity: Context, permManifest: String?) {
        activity.getSharedPreferences(permManifest, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_PERMISSION_WAS_DENIED_BEFORE, true).apply()
    }

    /**
     * 检查是否已标记为拒绝过
     * @param permManifest 权限字段，例如 "android.permission.ACCESS_BACKGROUND_LOCATION"
     */
    private fun wasDeniedBefore(activity: Context, permManifest: String?): Boolean {
        return activity.getSharedPreferences(permManifest, Context.MODE_PRIVATE)
            .getBoolean(KEY_PERMISSION_WAS_DENIED_BEFORE, false)
    }

    /**
     * Storing true makes isPermanentlyDenied return false for this permission until it is set back
     * to false.
     */
    fun setPermissionRecord(context: Context, permManifest: String?, isRequested:Boolean) {
        context.getSharedPreferences(permManifest, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_PERMISSION_RECORD_KEY, isRequested).apply()
    }

}
