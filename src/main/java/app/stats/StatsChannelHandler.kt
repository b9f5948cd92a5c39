/*
 * Answers method calls from a Flutter channel by method name. initReportSdk must come first: it
 * sets up crash reporting, the WeChat API and the Unity player, and until it has run both stat
 * methods reply false without reporting. Stat events are flattened into one key=value string and
 * passed to EventReporter, and crash details go straight into CrashReport user data. initOAID
 * passes the reply to an OaidResultCallback, which answers only when OaidHelper delivers.
 */
package app.stats

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import app.util.UnityPlayerHolder
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.report.EventReporter
import app.log.Logger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class StatsChannelHandler(
    private var context: Context?,
    private var activity: Activity?
) : MethodChannel.MethodCallHandler {
    /**
     * Set only after all three init calls return. If one of them throws, the flag stays false and
     * the next initReportSdk runs all three again.
     */
    private var sdkInitialized: Boolean = false
    /**
     * Kept current by the plugin as the activity attaches and detaches; initUnitySdk needs it to
     * be non-null when initReportSdk runs.
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android " + Build.VERSION.RELEASE)
            "initReportSdk" -> {
                if (!sdkInitialized) {
                    initBugly()
                    initWxPay()
                    initUnitySdk()
                }
                sdkInitialized = true
                result.success(true)
            }
            "growingStat" -> {
                if (!sdkInitialized) {
                    result.success(false)
                    return
                }
                val event = call.argument<String>("event")
                val attributes = call.argument<HashMap<String, String?>>("attributes")
                reportEvent(event, attributes)
                result.success(true)
            }
            "bigDataStat" -> {
                if (!sdkInitialized) {
                    result.success(false)
                    return
                }
                val event = call.argument<String>("event")
                val attributes = call.argument<HashMap<String, String?>>("attributes")
                reportEvent(event, attributes)
                result.success(true)
            }
            "reportCrash" -> {
                val error = call.argument<String>("error")
                val stackTrace = call.argument<String>("stackTrace")
                // Does not check sdkInitialized, so it runs even before initReportSdk.
                CrashReport.putUserData(context, error, stackTrace)
                result.success(true)
            }
            "initOAID" -> {
                // No reply is sent in this branch; OaidResultCallback sends it once OaidHelper
                // delivers a result.
                val sp: SharedPreferences? = context?.getSharedPreferences("STATS", Context.MODE_PRIVATE)
                OaidHelper.setDebugMode(false)
                OaidHelper.fetchOaid(context!!, OaidResultCallback(sp, result))
            }
            else -> result.notImplemented()
        }
    }

    private fun initBugly() {
        Logger.log("初始化Bugly")
        val packageManager: PackageManager = context!!.getPackageManager()
        val packageName: String = context!!.getPackageName()
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val appInfo: ApplicationInfo = context!!.getPackageManager()
            .getApplicationInfo(context!!.getPackageName(), PackageManager.GET_META_DATA)
        val strategy = CrashReport.UserStrategy(context?.applicationContext)
        // The channel comes from the manifest meta-data entry CHANNEL, which is read with
        // GET_META_DATA so that metaData is filled in, and the version comes from versionCode.
        strategy.appChannel = appInfo.metaData.getString("CHANNEL")
        strategy.appVersion = packageInfo.versionCode.toString()
        CrashReport.initCrashReport(context?.applicationContext, "YOUR_BUGLY_APP_ID", false, strategy)

    }

    private fun initUnitySdk() {
        UnityPlayerHolder.initialize(activity!!, UnityReadyListener())
    }

    private fun initWxPay() {
        Logger.log("初始化WXPay")
        val appId = "YOUR_WECHAT_APP_ID"
        val wxApi = WXAPIFactory.createWXAPI(context, appId)
        wxApi.registerApp(appId)
    }

    /**
     * Example: attributes {a=1, b=null} give "a=1,b=null", in HashMap iteration order, with a null
     * value written as "null". Null or empty props give an empty string.
     */
    private fun reportEvent(event: String?, props: HashMap<String, String?>?) {
        val sb = java.lang.StringBuilder()
        if (props != null) {
            for ((key, value) in props) {
                sb.append(key)
                sb.append("=")
                sb.append(value)
                sb.append(",")
            }
        }
        var content = sb.toString()
        // drop the trailing separator
        if (content.isNotEmpty()) {
            content = content.substring(0, content.length - 1)
        }
        EventReporter.report(event, content)
    }

    /**
     * Pauses the Unity player as soon as it reports ready.
     */
    class UnityReadyListener internal constructor() : UnityPlayerHolder.Callback {
        override fun onReady() {
            Logger.log("==================Unity Ready==================")
            UnityPlayerHolder.pause()
        }
    }

    /**
     * Turns the OaidHelper outcome into the pending channel reply: on success it stores the OAID
     * under the key OAID and replies true, and on error it replies false.
     */
    class OaidResultCallback
    internal constructor(private val sp: SharedPreferences?, private val result: MethodChannel.Result) :
        OaidHelper.OaidCallback {
        override fun onSuccess(oaid: String?) {
            Log.e("OAID", oaid ?: "")
            sp?.edit()?.putString("OAID", oaid)?.apply()
            result.success(true)
        }

        override fun onError() {
            result.success(false)
        }

    }
}
