/*
 * Produces a cached mask file for an image and reports its pixel size through the two IntRef
 * out-parameters. With no mask bytes, it decodes the source, runs portrait matting and saves the
 * gray matte as a PNG. With mask bytes, it reads only their dimensions and writes the bytes to the
 * cache as they are. It returns what the cache helper returns, or null when matting yields no
 * image.
 */
package com.renbenix.pg_unity_view

import app.aiprocess.AiProcessor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import commonparams.CommonParams
import us.renbenix.aisdk.components.data.AIData
import us.renbenix.aisdk.components.data.AIImage
import kotlin.jvm.internal.Ref

//解码蒙板图
suspend fun decodeMaskBitmapCoroutine(maskPath: ByteArray?, imageWidth: Ref.IntRef, imageHeight: Ref.IntRef, unityView: UnityPlatformView, source: ByteArray): String? {
    var changeBg: String?
    if (maskPath == null) {
        CommonParams.d("SetImage", "需要抠图")
        CommonParams.d("SetImage", "开始Ai抠图")
        val srcBmp = BitmapFactory.decodeByteArray(
            source, 0, source.size
        )
        val aiData = AIData(srcBmp)
        val aiImg = AIImage(aiData)
        val portraitMatte = AiProcessor.portraitMatte(
            unityView.activity,
            srcBmp,
            AiProcessor.MatterType.main
        )
        // 抠图失败时返回 null
        val maskBm = portraitMatte?.result?.image?.let {
            // The matte's gray bytes become a Bitmap at the matte's own width and height, so the
            // reported size is the mask's size, not the source's.
            AiProcessor.grayToBitmap(
                it.data.bytes,
                it.data.width,
                it.data.height
            )
        } ?: return null
        imageWidth.element =
            maskBm.width
        imageHeight.element =
            maskBm.height
        changeBg = saveBitmapToCacheFor(unityView, maskBm, Bitmap.CompressFormat.PNG)
    } else {
        CommonParams.d("SetImage", "不需要抠图")
        CommonParams.d("SetImage", "开始解码并存储蒙版数据")
        val start = System.currentTimeMillis()
        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. The mask
        // bytes are then passed unchanged to writeBytesToCacheFor.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(
            maskPath, 0, maskPath.size, options
        )
        imageWidth.element =
            options.outWidth
        imageHeight.element =
            options.outHeight
        changeBg = writeBytesToCacheFor(unityView, maskPath)
        CommonParams.d("SetImage", "解码并存储蒙版数据完成 耗时 " + (System.currentTimeMillis() - start) + "ms")
    }
    return changeBg
}
