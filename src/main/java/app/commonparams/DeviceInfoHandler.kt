/*
 * Answers Flutter method-channel calls with device, app, network, screen, memory and
 * install-source details, and with a few actions that launch other screens. onMethodCall is the
 * single entry point: it switches on the method name and either replies straight from platform
 * constants or calls a private reader on this class. The version and channel readers cache their
 * first non-null result in fields, and queryTrackId reuses the cached channel. Most readers fall
 * back to empty strings, zero, "none" or null when the context is missing. The activity is needed
 * only for the top-inset reply and can be swapped later through setActivity.
 */
package app.commonparams

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import us.dormelia.applicationmanager.manager.RenderInfoManager
import us.renbenix.pgdeviceid.DeviceIdFetcher
import java.util.HashMap
import java.util.TimeZone

/**
 * Both context and activity are nullable and reassignable; handlers that can work without them
 * reply with a fallback, while readScreenSize and readMemoryInfo cast the system service directly.
 */
class DeviceInfoHandler(private var context: Context?,private var activity: Activity?) : MethodChannel.MethodCallHandler {
    private val TAG = "TrackId"
    /**
     * Caches for readVersionName and readChannel; they stay null after a failed read, so the
     * lookup is retried on the next call.
     */
    private var mAppVersionName: String? = null
    private var mAppChannel: String? = null
    /**
     * Content URI that queryTrackId queries with the package name as the only selection argument.
     */
    private val GoogleAppGalleryUri = "content://com.huawei.appmarket.commondata/item/5"
    /**
     * Column indexes read from the queryTrackId cursor; trackId, the highest at 4, also sets the
     * minimum column count.
     */
    private val enterAppGalleryTime = 1
    private val installedTime = 2
    private val downloadTime = 3
    private val trackId = 4

    // flutter获取设备信息通用类

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch replies once through result, except where noted; any unknown method name
        // gets notImplemented.
        when (call.method) {
            "getAppName" -> {
                result.success("idcamera")
            }
            "getAppVersion" -> {
                result.success(readVersionName())
            }
            "getPackageName" -> {
                result.success(context?.packageName)
            }
            "getPlatform" -> {
                result.success("Android")
            }
            "getPlatformVersion" -> {
                result.success(android.os.Build.VERSION.RELEASE)
            }
            "getDeviceType" -> {
                result.success(android.os.Build.MODEL)
            }
            "getDeviceBrand" -> {
                result.success(android.os.Build.BRAND)
            }
            "getManufacturer" -> {
                result.success(android.os.Build.MANUFACTURER)
            }
            "getChannel" -> {
                result.success(readChannel())
            }
            "getNetworkType" -> {
                result.success(readNetworkType())
            }
            "getDeviceID" -> {
                result.success(readDeviceId())
            }
            "getLocalLanguage" -> {
                result.success(getLocalLanguageCode())
            }
            "getUa" -> {
                // A throwaway WebView is built only to read its default user agent, then destroyed
                // so it does not stay alive; with no context the reply is null.
                val webView = if (this.context == null) null else WebView(
                    this.context!!
                )
                val userAgent = if (webView != null) webView.getSettings().getUserAgentString() else null
                if (webView != null) {
                    webView.destroy()
                }
                result.success(userAgent)
            }
            "getLocale" -> {
                result.success(getLocaleCode())
            }
            "getTrackId" -> {
                // Replies with the JSON string from queryTrackId, or "" when the lookup does not
                // apply or fails.
                result.success(queryTrackId(context?.packageName))
            }
            "getutcOffset" -> {
                // Example: a zone at UTC+8 gives 28,800,000 ms, sent as "28800"; zones west of UTC
                // give a negative string.
                val timeZone = TimeZone.getDefault()
                // Offset in seconds as a string; daylight savings are included only while daylight
                // time is in effect at the current moment.
                result.success(timeZone.getOffset(System.currentTimeMillis()).div(1000).toString())
            }
            "getScreenSize" -> {
                result.success(readScreenSize())
            }
            "getMemory" -> {
                // The reply is a map of two Long megabyte values, which the channel codec passes
                // to Dart as a map.
                result.success(readMemoryInfo())
            }
            "getCPUModel" -> {
                result.success(RenderInfoManager.INSTANCE.getRenderInfo())
            }
            "getGPUModel" -> {
                result.success(RenderInfoManager.INSTANCE.getDeviceInfo())
            }
            "giveMeFiveStars" -> {
                try {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity;
                    // failures such as no app handling the market scheme are caught and only
                    // printed.
                    val uri = Uri.parse("market://details?id=" + context!!.packageName)
                    val goMarket = Intent(Intent.ACTION_VIEW, uri)
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context!!.startActivity(goMarket)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "gotoAppstoreByUrl" -> {
                try {
                    // Builds the same store intent as giveMeFiveStars; the url argument is not
                    // read here.
                    val uri = Uri.parse("market://details?id=" + context!!.packageName)
                    val goMarket = Intent(Intent.ACTION_VIEW, uri)
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context!!.startActivity(goMarket)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "openUrl" -> {
                // The url argument is parsed as given, so the system chooses which app handles its
                // scheme.
                val url: String? = call.argument("url")
                val webIntent =
                    if (context == null) return else Intent(Intent.ACTION_VIEW, Uri.parse(url))
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.startActivity(webIntent)
            }
            "toAppPrivateSetting" -> {
                // Replies true once startActivity has been called, whether or not a settings
                // screen is actually shown.
                openAppSettings()
                result.success(true)
            }
            "isChannelUser" -> {
                // The "track" preferences remember the outcome so the content-provider query runs
                // at most once per install.
                val sp =
                    context?.getSharedPreferences("track", Context.MODE_PRIVATE) ?: run {
                        result.success(false)
                        return
                    }

                val edit = sp.edit()

                // isGetTrackId is set on the first call, so later calls reply with the stored flag
                // without querying again.
                if (sp.getBoolean("isGetTrackId", false)) {
                    // 已经获取过trackId
                    result.success(
                        sp.getBoolean(
                            "isChannelUser",
                            false
                        )
                    )
                } else {
                    // 未获取过trackId
                    val pkgName = context?.packageName

                    // Any non-empty JSON counts as a channel user, including the isSupport=false
                    // JSON, because only emptiness is tested.
                    val trackInfo = queryTrackId(pkgName)

                    edit.putBoolean("isGetTrackId", true)
                    if (trackInfo.isEmpty()) {
                        edit.putBoolean("isChannelUser", false)
                    } else {
                        edit.putBoolean("isChannelUser", true)
                    }
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the getBoolean below already sees the new value.
                    edit.apply()
                    result.success(
                        sp.getBoolean(
                            "isChannelUser",
                            false
                        )
                    )
                }
            }
            "getMiPayUid" -> {
                // Replies "" when the key is absent and null only when there is no context.
                val sp = context?.getSharedPreferences(
                    "miPayConfig",
                    Context.MODE_PRIVATE
                )
                if (sp != null) {
                    result.success(sp.getString("miPayUID", ""))
                } else {
                    result.success(null)
                }
            }
            "getOaid" -> {
                // Same pattern as getMiPayUid: "" for a missing key, null without a context.
                val sp = context?.getSharedPreferences(
                    "STATS",
                    Context.MODE_PRIVATE
                )
                if (sp != null) {
                    result.success(sp.getString("OAID", ""))
                } else {
                    result.success(null)
                }
            }
            "getHairCutHeight" -> {
                // Pixel height of the top inset from getTopInset, or 0f before an activity is
                // attached.
                result.success(if (activity != null){
                     getTopInset(activity!!.window.decorView)
                } else 0f)
            }
            else -> result.notImplemented()
        }
    }

    private fun getLocalLanguageCode(): String {
        return getLocaleCode()
    }

    /**
     * Always the fixed code "zh_cn", whatever the device locale.
     */
    private fun getLocaleCode(): String {
        return "zh_cn"
    }

    /**
     * Reads versionName from the package manager once; any exception is printed and the cached
     * value, possibly null, is returned.
     */
    private fun readVersionName(): String? {
        mAppVersionName?.let {
            return mAppVersionName
        }
        try {
            val packageInfo = context?.packageManager?.getPackageInfo(context?.packageName ?: "", 0)
            mAppVersionName = packageInfo?.versionName

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mAppVersionName
    }

    /**
     * Reads the CHANNEL string from application meta-data; a missing bundle or key gives null, and
     * only NameNotFoundException is caught.
     */
    private fun readChannel(): String? {
        try {
            mAppChannel?.let {
                return mAppChannel
            }

            val packageManager = context?.packageManager
            val applicationInfo =
                packageManager?.getApplicationInfo(
                    context?.packageName ?: "",
                    PackageManager.GET_META_DATA
                )
            mAppChannel = applicationInfo?.metaData?.getString("CHANNEL")
            return mAppChannel


        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Maps the active network to a label: "none" without a context, "disconnect" when there is no
     * active network or it is not connected, otherwise by transport type.
     */
    private fun readNetworkType(): String {
        val ctx = context ?: return "none"
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return if (activeNetwork == null) {
            "disconnect"
        } else if (!activeNetwork.isConnected) {
            "disconnect"
        } else when (activeNetwork.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> {
                val telephonyManager =
                    context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // A roaming mobile connection is reported as "none" rather than "mobile".
                if (telephonyManager.isNetworkRoaming()) {
                    return "none"
                }
                "mobile"
            }
            else -> "none"
        }
    }

    private fun readDeviceId(): String {
        // "" when there is no context; otherwise the result of DeviceIdFetcher.getEid.
        return context?.let { DeviceIdFetcher.getEid(it) } ?: "";
    }

    private fun readScreenSize(): String {
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        // Formatted as width x height in pixels, e.g. "1080x2340".
        return metrics.widthPixels.toString() + "x" + metrics.heightPixels
    }

    private fun readMemoryInfo(): Map<String, Any?> {
        val memoryTotal: Long
        var memoryAvail: Long
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        // Integer division truncates to whole megabytes, e.g. 3,221,225,472 bytes becomes 3072.
        memoryTotal = mi.totalMem / (1024 * 1024)
        memoryAvail = mi.availMem / (1024 * 1024)
        LogUtil.log("memory 总内存: $memoryTotal MB 可用内存：$memoryAvail MB")
        val info = HashMap<String, Any?>()
        info["memoryTotal"] = memoryTotal
        info["memoryAvail"] = memoryAvail
        return info
    }

    /**
     * Returns "" unless the cached channel equals the literal checked below and a package name is
     * present; otherwise it returns the provider row as a JSON string.
     */
    private fun queryTrackId(packageName: String?): String {
        val channel = readChannel() ?: return ""
        packageName ?: return ""

        if ("huawei" != channel) return ""
        val uri = Uri.parse(GoogleAppGalleryUri)
        var cursor: Cursor? = null
        try {
            val json = JSONObject()
            // A null resolver or cursor ends the lookup with "", and the finally block still runs.
            cursor = context?.contentResolver?.query(uri, null, null, arrayOf(packageName), null)
                ?: return ""
            // The return value is not checked; on an empty cursor the getString calls throw, which
            // is caught and leads to "".
            cursor.moveToFirst()
            Log.i(TAG, "packageName=$packageName")
            // Index 4 is readable only with at least five columns, e.g. columnCount 5 reads
            // indexes 1 to 4, while 4 columns takes the isSupport=false branch.
            if (cursor.columnCount > trackId) {
                json.put("isSupport", true)
                json.put("enterAppGalleryTime", cursor.getString(enterAppGalleryTime))
                json.put("installedTime", cursor.getString(installedTime))
                json.put("downloadTime", cursor.getString(downloadTime))
                json.put("trackId", cursor.getString(trackId) ?: "")
            } else {
                json.put("isSupport", false)
                json.put("referrer", "")
                json.put("enterAppGalleryTime", "")
                json.put("downloadTime", "")
                json.put("trackId", "")
            }
            return json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the cursor on success, on a caught exception and on the
            // early return alike.
            cursor?.close()
        }
        return ""
    }

    /**
     * Opens the system details screen for this package; without a context no intent is started.
     */
    private fun openAppSettings() {
        val i = Intent()
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", context?.packageName, null)
        i.data = uri
        context?.startActivity(i)
    }

    /**
     * Swapping the activity changes only the getHairCutHeight reply; null makes it 0f.
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Uses the system display metrics, e.g. 27 dp at density 3.0 gives 81 px.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        );
    }

    fun getTopInset(root: View): Float {
        // From API 28 the platform cutout is used, and with no cutout the method falls through to
        // 0f without trying the vendor checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val rootWindowInsetsCompat = root.rootWindowInsets
            val displayCutout = rootWindowInsetsCompat?.displayCutout
            if (displayCutout != null) {
                return displayCutout.safeInsetTop.toFloat()
            }
        } else {
            // Below API 28 the vendor checks run in order and the first match decides the value.
            val context = root.context
            if (hasHuaweiNotch(context)) {
                val dimens = getHuaweiNotchSize(context)
                // Index 1 of the array is used as the inset; the [0, 0] fallback gives 0.
                return dimens[1].toFloat()
            }

            if (hasVivoNotch(context)) {
                return dpToPx(27f)
            }

            if (hasOppoNotch(context)) {
                // A fixed 80 pixels, not scaled by density.
                return 80f
            }

            if (hasMiuiNotch(context)) {
                // The status-bar height stands in for the inset here.
                return getStatusBarHeightPx(context.resources).toFloat()
            }

        }
        return 0f
    }

    // 华为手机判断
    fun hasHuaweiNotch(context: Context): Boolean {
        // The class is looked up by reflection and the static method invoked; Exceptions are
        // printed, other Throwables are swallowed, and both leave false.
        var ret = false
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
        }

        return ret
    }

    /**
     * Same reflective lookup as hasHuaweiNotch; returns [0, 0] when anything fails.
     */
    fun getHuaweiNotchSize(context: Context): IntArray {
        val ret = intArrayOf(0, 0)
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("getNotchSize")
            return get.invoke(hwNotchSizeUtil) as IntArray
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {}
        return ret
    }

    //小米手机判断
    fun hasMiuiNotch(contxt: Context): Boolean {
        var ret = false
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            ret = get.invoke("", "ro.miui.notch") as Int == 1
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
        }

        return ret
    }

    fun getStatusBarHeightPx(resources: Resources): Int {
        // getIdentifier returns 0 when the resource does not exist, which yields 0 pixels here.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) {
            resources.getDimensionPixelSize(resId)
        } else {
            0
        }
    }

    // vivo手机判断
    fun hasVivoNotch(context: Context): Boolean {
        // Reflective static call with the integer flag shown; any failure leaves false.
        var ret = false
        try {
            val cl = context.classLoader
            val ftFeature = cl.loadClass("android.util.FtFeature")
            val get = ftFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            ret = get.invoke(ftFeature, 0x00000020) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {}

        return ret
    }

    // oppo 手机判断
    fun hasOppoNotch(context: Context): Boolean {
        // A plain system-feature query, so no reflection or exception handling is needed.
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

}
