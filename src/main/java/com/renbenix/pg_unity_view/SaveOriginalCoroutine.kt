/*
 * Runs the original-image store on the IO dispatcher. That step itself switches to Main to hand
 * the texture to Unity.
 */
package com.renbenix.pg_unity_view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

//保存原图
suspend fun saveOriginalCoroutine(source: ByteArray, unityView: UnityPlatformView, startTime: Ref.LongRef, start: Ref.LongRef) {
    //使用IO线程执行耗时操作
    withContext(Dispatchers.IO) {
        storeOriginalImageCoroutine(source, unityView, startTime, start)
    }
}
