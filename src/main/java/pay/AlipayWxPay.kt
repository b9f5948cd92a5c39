/*
 * Starts Alipay or WeChat payments from a key/value map supplied by the caller and reports
 * outcomes through PayListener. For Alipay, payAlipay moves the blocking SDK call onto a new
 * thread, runAlipay builds the signed order string and calls the SDK, and notifyAlipayResult turns
 * the status into a listener call on the UI thread. For WeChat, payWeChat copies the map into a
 * PayReq and sends it to the WeChat app, and only errors reach the listener from that path.
 */
package pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import payresult.PayResult

class AlipayWxPay {
    interface PayListener {
        fun onSuccess()
        fun onError(errorCode: Int)
    }


    /**
     * The request string is order_info followed by &sign="..."&sign_type="..."; a missing key is
     * written as the text null, because toString and string templates print null that way.
     */
    private fun runAlipay(data: Map<String, Any>, activity: Activity, listener: PayListener) {
        val info = StringBuffer()
        val orderInfo = data["order_info"].toString()
        val sign = data["sign"]
        val signType = data["sign_type"]
        info.append("$orderInfo&")
        info.append("sign=\"$sign\"&")
        info.append("sign_type=\"$signType\"")

        val payTask = PayTask(activity)
        // payV2 waits until the user finishes paying, which is why payAlipay runs this method on
        // its own thread.
        val result = payTask.payV2(info.toString(), true)

        // 在子线程中启动主线程的操作
        activity.runOnUiThread {
            notifyAlipayResult(result, listener)
        }
    }

    /**
     * Status 9000 counts as success. The six listed statuses pass through as their numbers, so
     * "6001" gives 6001, and any other string gives -1.
     */
    private fun notifyAlipayResult(result: Map<String, String>, ls: PayListener) {
        val r = PayResult(result).resultStatus
        if ("9000" == r) {
            ls.onSuccess()
        } else {
            val errCode = when (r) {
                "4000" -> 4000
                "5000" -> 5000
                "6001" -> 6001
                "6002" -> 6002
                "6004" -> 6004
                "8000" -> 8000
                else -> -1
            }
            ls.onError(errCode)
        }
    }


    fun payAlipay(data: Map<String, Any>?, activity: Activity, ls: PayListener) {
        if (data == null) {
            ls.onError(-1)
            return
        }
        Thread { runAlipay(data, activity, ls) }.start()
    }

    /**
     * A null map gives -1000 and a missing WeChat app gives -1001. Otherwise the request is only
     * sent and the listener is not called.
     */
    fun payWeChat(data: Map<String, Any>?, activity: Activity, ls: PayListener) {
        if (data == null) {
            ls.onError(-1000)
            return
        }
        val appId = data["appid"].toString()
        val timestamp = data["timestamp"].toString()
        val sign = data["sign"].toString()
        val noncestr = data["noncestr"].toString()
        val partnerid = data["partnerid"].toString()
        val mPackage = data["package"].toString()
        val prepayid = data["prepayid"].toString()

        val iwxapi = WXAPIFactory.createWXAPI(activity, appId)
        if (!iwxapi.isWXAppInstalled) {
            ls.onError(-1001)
        } else {
            val req = PayReq().apply {
                this.appId = appId
                this.sign = sign
                this.timeStamp = timestamp
                this.nonceStr = noncestr
                this.partnerId = partnerid
                this.packageValue = mPackage
                this.prepayId = prepayid
            }
            iwxapi.sendReq(req)
        }
    }

}
