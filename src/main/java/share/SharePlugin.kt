/*
 * Shares a web link with a title, description and icon to WeChat chat, WeChat Timeline, QQ or
 * Qzone, on request over the pg_sharesdk method channel. Attaching to the engine installs the
 * channel handler and keeps the application context. Attaching to an activity supplies the
 * activity that the QQ and Qzone calls need. initShareSDK must run before any QQ or Qzone share,
 * because it creates the Tencent instance those calls use. QQ and Qzone get the icon as a JPEG
 * written to the app cache, while WeChat gets the raw bytes as a thumbnail.
 */
package share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.DefaultUiListener
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.UUID

class SharePlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private lateinit var context: Context
    /**
     * Set by onAttachedToActivity or onReattachedToActivityForConfigChanges and never cleared by
     * the detach callbacks, so shares use the last activity seen; sharing before any attach throws
     * an uninitialized-property exception.
     */
    private lateinit var activity: Activity
    private lateinit var channel: MethodChannel
    /**
     * Created only in initShareSDK; a QQ or Qzone share before that throws an
     * uninitialized-property exception, and a second initShareSDK replaces the instance.
     */
    private lateinit var tencent: Tencent
    /**
     * One listener instance receives the outcome of every QQ and Qzone share.
     */
    private var listener: IUiListener = ShareUiListener()

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "pg_sharesdk")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    /**
     * An exception from a share helper, such as a FileNotFoundException when the cache file cannot
     * be opened, leaves this method before result.success, so no success reply is sent for that
     * call.
     */
    @Throws(FileNotFoundException::class)
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "initShareSDK" -> {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, context.packageName + ".")
                Tencent.setIsPermissionGranted(true)
                result.success(null)
            }
            "wechatShare" -> {
                shareToWeChat(
                    call.argument<String>("title"),
                    call.argument<String>("description"),
                    call.argument<String>("urlString"),
                    call.argument<ByteArray>("iconData"),
                    SendMessageToWX.Req.WXSceneSession
                )
                // Success is sent as soon as sendReq returns, not when the user finishes sharing.
                result.success(null)
            }

            "wechatTimelineShare" -> {
                shareToWeChat(
                    call.argument<String>("title"),
                    call.argument<String>("description"),
                    call.argument<String>("urlString"),
                    call.argument<ByteArray>("iconData"),
                    SendMessageToWX.Req.WXSceneTimeline
                )
                result.success(null)
            }
            "qqShare" -> {
                // The icon is required for QQ, so a missing iconData argument throws a
                // NullPointerException before anything is shared.
                val bmpData = call.argument<ByteArray>("iconData")!!
                val title = call.argument<String>("title")
                val description = call.argument<String>("description")
                val urlString = call.argument<String>("urlString")
                shareToQQ(title, description, urlString, bmpData)
                result.success(null)
            }
            "qZoneShare" -> {
                val title = call.argument<String>("title")
                val description = call.argument<String>("description")
                val urlString = call.argument<String>("urlString")
                // Required as for QQ; a missing icon throws here.
                val iconData = call.argument<ByteArray>("iconData")!!
                shareToQzone(title, description, urlString, iconData)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * At time 12345, "webpage" gives "webpage12345" and null gives "12345".
     */
    private fun appendTimestamp(src: String?): String {
        val timestamp = System.currentTimeMillis()
        return if (src == null) {
            timestamp.toString()
        } else {
            src + timestamp
        }
    }

    @Throws(FileNotFoundException::class)
    private fun shareToQQ(title: String?, description: String?, urlString: String?, iconData: ByteArray) {
        // decodeByteArray returns null for bytes that are not a decodable image, and the compress
        // call below would then throw.
        val bitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.size)
        val dirPath: String = context.cacheDir.toString() + "/shareCache/"
        // A random UUID name, without an extension, gives each QQ share its own cover file.
        val picName = UUID.randomUUID().toString()
        val file = File(dirPath, picName)
        // mkdirs creates shareCache on first use; FileOutputStream then creates the file itself.
        if (!file.exists()) {
            val parentFile = file.parentFile!!
            parentFile.mkdirs()
        }
        val outputStream = FileOutputStream(file)
        // use closes the stream even if compress throws; quality 100 is the highest JPEG setting.
        outputStream.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        // Recycling is safe to do here because the SDK reads the cover from the file path, not
        // from the bitmap.
        bitmap.recycle()
        val params = Bundle()
        params.putInt("summary", 1)
        params.putString("title", title) //分享的标题
        params.putString("summary", description)  //分享的摘要
        params.putString("targetUrl", urlString)  //分享的跳转地址
        params.putString("imageLocalUrl", file.path) //本地封面
        params.putString("appName", "最美证件照") //应用名称
        // Returns before the share completes; the outcome arrives later at listener.
        tencent.shareToQQ(activity, params, listener)
    }

    @Throws(FileNotFoundException::class)
    private fun shareToQzone(title: String?, description: String?, urlString: String?, iconData: ByteArray) {
        val bitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.size)
        val dirPath: String = context.cacheDir.toString() + "/shareCache/"
        // Unlike the QQ path, the name here is the current millisecond plus .jpg.
        val picName: String = System.currentTimeMillis().toString() + ".jpg"
        val file = File(dirPath, picName)
        if (!file.exists()) {
            val parentFile = file.parentFile!!
            parentFile.mkdirs()
        }
        val outputStream = FileOutputStream(file)
        outputStream.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        bitmap.recycle()
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", title)
        params.putString("summary", description)
        // Qzone takes cover images as a list of local paths, here holding only the one cached
        // file.
        val imgUrl = ArrayList<String>()
        imgUrl.add(file.path)
        params.putString("targetUrl", urlString)
        params.putStringArrayList("imageUrl", imgUrl)
        params.putString("appName", "最美证件照")
        tencent.shareToQzone(activity, params, listener)
    }

    private fun shareToWeChat(title: String?, description: String?, webpageUrl: String?, thumbData: ByteArray?, scene: Int) {
        // A new API object is made for each share, with signature checking turned off by the false
        // argument.
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        val req = SendMessageToWX.Req()
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        msg.thumbData = thumbData
        // A time-based transaction string lets a later response be matched to this request.
        req.transaction = appendTimestamp("webpage")
        req.message = msg
        // The scene comes from onMethodCall: WXSceneSession for a chat, WXSceneTimeline for the
        // Timeline.
        req.scene = scene
        wxApi.sendReq(req)
    }

    /**
     * Every callback returns without reporting anything to Flutter.
     */
    class ShareUiListener  internal constructor(): DefaultUiListener() {
        override fun onComplete(response: Any) {
            response.toString()
        }

        override fun onError(e: UiError) {
            val error = e.errorCode
        }
        override fun onWarning(i: Int){
        }
        override fun onCancel() {
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; context and tencent stay set.
        channel.setMethodCallHandler(null)
    }

    /**
     * The old activity stays in the field until a reattach replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {}
}
