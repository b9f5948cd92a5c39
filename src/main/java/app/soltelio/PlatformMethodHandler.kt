/*
 * Answers Flutter method-channel calls by name: the platform version comes back as "Android " plus
 * the release string, both app-jump queries get false, and any other name is reported as not
 * implemented.
 */
package app.soltelio

import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PlatformMethodHandler:MethodChannel.MethodCallHandler {

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        val response:Any
        if (call.method == "getPlatformVersion") {
            response="Android " + Build.VERSION.RELEASE
        }else if(call.method == "jumpToAnotherApp"){

            response=false
        }else if(call.method =="isCanJumpToApp"){
            response=false
        }else {
            // Unknown names return early, so success is never sent after notImplemented.
            result.notImplemented()
            return
        }
        result.success(response)
    }

}
