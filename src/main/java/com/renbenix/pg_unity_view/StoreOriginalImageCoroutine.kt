/*
 * Writes the original image to the cache and records its width, height and cached location in
 * MakeupSettings. It then switches to Main so that setEditSourceTextureCoroutine can pass the
 * image to Unity.
 */
package com.renbenix.pg_unity_view

import com.renbenix.pg_unity_view.MakeupStyleConfig.MakeupSettings
import android.graphics.BitmapFactory
import commonparams.CommonParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

//存储原图
suspend fun storeOriginalImageCoroutine(source: ByteArray, unityView: UnityPlatformView, startTime: Ref.LongRef, start: Ref.LongRef) {
    CommonParams.d("SetImage", "开始存储原图->id:" + Thread.currentThread().id + ",name:" + Thread.currentThread().name)
    //存储原图
    val startTime1 = System.currentTimeMillis()
    val options = BitmapFactory.Options()
    // Only the bounds are decoded, and the same options object carries outWidth and outHeight on
    // to the Unity call.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeByteArray(
        source, 0, source.size, options
    )
    val imgWidth = options.outWidth
    val imgHeight = options.outHeight
    val currentStyle = writeBytesToCacheFor(unityView, source)
    // The width goes into pendingRatio and the height into pendingScale, both as raw pixel counts.
    MakeupSettings.pendingRatio =
        imgWidth.toFloat()
    MakeupSettings.pendingScale =
        imgHeight.toFloat()
    // This must be set before the switch to Main below, because setEditSourceTextureCoroutine
    // reads currentStyle.
    MakeupSettings.currentStyle = currentStyle
    CommonParams.d("SetImage", "存储原图成功->id:" + Thread.currentThread().id + ",name:" + Thread.currentThread().name + "耗时 " + (System.currentTimeMillis() - startTime1) + "ms")
    //返回主线程设置原图
    withContext(Dispatchers.Main) {
        setEditSourceTextureCoroutine(startTime, options, start)
    }

}
