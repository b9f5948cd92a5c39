/*
 * Sends the bytes, which may be null, as a success reply from a coroutine on the main scope.
 */
package app.image

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

fun replyBytesCoroutine(
    result: MethodChannel.Result,
    bytes: ByteArray?
) = MainScope().launch {
    result.success(bytes)
}
