/*
 * Answers calls on the Flutter method channel. It reports the Android release, builds order ids
 * and starts payments through AlipayWxPay, choosing the provider from the way argument. Alipay
 * outcomes return as integers through result.success, with 0 for success. For the WeChat and
 * union-pay ways the result is kept in pendingResult, so the reply can be sent after this call
 * returns.
 */
package pay

import android.app.Activity
import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID

class PayMethodHandler(var activity: Activity?) :
    MethodChannel.MethodCallHandler {

    private val aliPayWay = "101"
    private val wxPayWay = "201"
    private val unionPayWay = "1103"

    companion object {
        /**
         * This is held in the companion, so every handler instance shares it, and each new WeChat
         * or union-pay call replaces the previous one.
         */
        var pendingResult: MethodChannel.Result? = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "iapProductBuy" -> {
            }
            "iapRestore" -> {
            }
            "iapSubscribe" -> {
            }

            "pay" -> {
                //支付
                val map: Map<String, Any>? = call.argument<Map<String, Any>>("sdk")
                val way: String? = call.argument<String>("way")
                val pay = AlipayWxPay()
                if (way == aliPayWay) {//支付宝
                    // An attached activity is required here; when activity is null, !! throws
                    // NullPointerException before any reply is sent.
                    pay.payAlipay(map, activity!!, object : AlipayWxPay.PayListener {
                        override fun onSuccess() {
                            result.success(0)
                        }

                        override fun onError(errorCode: Int) {
                            result.success(errorCode)
                        }
                    })
                } else if (way == wxPayWay) {//微信
                    pendingResult = result;
                    pay.payWeChat(map, activity!!, object : AlipayWxPay.PayListener {
                        override fun onSuccess() {
                        }

                        override fun onError(errorCode: Int) {
                            result.success(errorCode)
                        }
                    })
                } else if (way == unionPayWay) {//银联
                    pendingResult = result;
                }
            }
            "createOrderId" -> {
                //创建orderId
                val uuid = UUID.randomUUID().toString()
                // The id is the 32 hex characters of a UUID with its dashes removed, followed by
                // the decimal epoch milliseconds.
                val orderId = uuid.replace("-", "") + System.currentTimeMillis()
                result.success(orderId)
            }
            else -> {
                result.notImplemented()
            }
        }
    }


}
