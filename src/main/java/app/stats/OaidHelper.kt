/*
 * Obtains the device OAID through MdidSdkHelper and hands it, or a failure, to one caller-supplied
 * OaidCallback on the main thread. fetchOaid stores the callback and loads the certificate asset
 * until one load succeeds. It then starts InitSdk with this object as the listener; a listed error
 * code ends the request at once. The SDK later calls onSupport, which posts deliverOaid or
 * deliverError to mainHandler. Both deliver methods call the stored callback and then clear it, so
 * any callback hears at most one result.
 */
package app.stats

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * A singleton, so callback, certLoaded and debugMode are shared by every caller in the process,
 * and this object is what InitSdk gets as its identifier listener.
 */
object OaidHelper : IIdentifierListener {
    private var debugMode: Boolean = false
    private var callback: OaidCallback? = null
    /**
     * Set from InitCert's return value; while it is false, every fetchOaid call reads the asset
     * and calls InitCert again.
     */
    private var certLoaded: Boolean = false
    private val certAssetName = "us.renbenix.idcamera.cert.pem"
    /**
     * Bound to the main looper, so both results reach the callback on the main thread whichever
     * thread calls onSupport or postError.
     */
    private val mainHandler: Handler
    init {
        mainHandler = Handler(Looper.getMainLooper())
    }

    interface OaidCallback {
        fun onSuccess(oaid: String?)
        fun onError()
    }

    init {
        // Runs when the object is first used, so the native library is loaded before fetchOaid
        // makes any MdidSdkHelper call.
        System.loadLibrary("msaoaidsec")
    }

    /**
     * Appends each line plus a newline, so a non-empty result always ends in a newline. A null
     * name opens the empty path, and any IOException gives an empty string.
     */
    private fun readAsset(context: Context, fileName: String?): String {
        val res = java.lang.StringBuilder()
        var inStream: InputStream? = null
        var inStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        try {
            inStream = context.getAssets().open(fileName ?: "")
            inStreamReader = InputStreamReader(inStream)
            bufferedReader = BufferedReader(inStreamReader)
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) res.appendLine(
                line
            )
            return res.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    fun fetchOaid(context: Context, callback: OaidCallback) {
        this.callback = callback
        var errorCode: Int
        if (!certLoaded) {
            try {
                // If the asset could not be read, InitCert gets an empty string; an exception
                // reports onError and skips InitSdk entirely.
                certLoaded = MdidSdkHelper.InitCert(context, readAsset(context, certAssetName))
            } catch (e: Exception) {
                e.printStackTrace()
                postError()
                return
            }
        }
        MdidSdkHelper.setGlobalTimeout(5000)
        errorCode = MdidSdkHelper.InitSdk(context, debugMode, this)
        // status codes returned by MdidSdkHelper.InitSdk
        val msg = when (errorCode) {
            1008614 -> "INIT_INFO_RESULT_DELAY"
            1008610 -> "INIT_INFO_RESULT_OK"
            1008612 -> {
                Log.e("OAIDHelper", "INIT_ERROR_DEVICE_NOSUPPORT")
                postError()
                return
            }
            1008613 -> {
                Log.e("OAIDHelper", "INIT_ERROR_LOAD_CONFIGFILE")
                postError()
                return
            }
            1008611 -> {
                Log.e("OAIDHelper", "INIT_ERROR_MANUFACTURER_NOSUPPORT")
                postError()
                return
            }
            1008615 -> {
                Log.e("OAIDHelper", "INIT_ERROR_SDK_CALL_ERROR")
                postError()
                return
            }
            1008616 -> {
                Log.e("OAIDHelper", "INIT_ERROR_CERT_ERROR")
                postError()
                return
            }
            else -> "ELSE"
        }
        Log.e("OAIDHelper", msg)

    }

    /**
     * Returns quietly when no request is pending, for example after a result was already
     * delivered. An unsupported supplier becomes onError.
     */
    override fun onSupport(idSupplier: IdSupplier?) {
        if (idSupplier == null) {
            return
        }
        if (callback == null) {
            return
        }
        if (idSupplier.isSupported) {
            val oaid = idSupplier.oaid
            mainHandler.post { deliverOaid(oaid) }
        } else {
            postError()
        }
    }

    private fun postError() {
        mainHandler.post(Runnable { deliverError() })
    }

    private fun deliverOaid(oaid: String?) {
        // Copied to a local before the field is cleared, so the current callback runs once and is
        // then dropped.
        val callback = callback
        callback?.onSuccess(oaid)
        this.callback = null
    }

    private fun deliverError() {
        val callback = callback
        callback?.onError()
        this.callback = null
    }
}
