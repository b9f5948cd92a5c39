/*
 * Adapts a (path, success) callback into a suspended coroutine by resuming it with an ImageResult
 * built from both values.
 */
package com.renbenix.pg_unity_view

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import unity.face.ImageResult

/**
 * 路径结果回调类
 * 以路径和结果恢复挂起的协程
 */
class ContinuationPathCallback(private val continuation: CancellableContinuation<ImageResult>) :
    (String, Boolean) -> Unit {

    /**
     * Invoke this only once, because resuming a continuation that has already been resumed throws
     * IllegalStateException.
     */
    override fun invoke(path: String, success: Boolean) {
        //调用 kotlin 协程的 resume 方法
        continuation.resume(ImageResult(path, success))
    }
}
