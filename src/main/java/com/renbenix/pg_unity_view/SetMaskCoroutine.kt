/*
 * Prepares the mask on the Default dispatcher, then applies it as the Unity background on Main,
 * where the Flutter result is answered.
 */
package com.renbenix.pg_unity_view

import commonparams.CommonParams
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

//设置蒙版
suspend fun setMaskCoroutine(path: ByteArray?, unityView: UnityPlatformView, imageData: ByteArray, maskPath: String?, colorIndex: Int?, colorValue: String?, colorExtra: String?, result: MethodChannel.Result) {
    CommonParams.d("SetImage", "设置抠图蒙版->id:" + Thread.currentThread().id + ",name:" + Thread.currentThread().name)
    // These out-parameters are filled by decodeMaskBitmapCoroutine. They stay 0 when matting
    // fails, so the mask is then sent with size 0x0, thinning 0 and a null location.
    val imageWidth = Ref.IntRef()
    val imageHeight = Ref.IntRef()
    //在后台线程执行耗时操作
    val changeBg = withContext(Dispatchers.Default) {
        decodeMaskBitmapCoroutine(path, imageWidth, imageHeight, unityView, imageData)
    }
    //返回主线程设置蒙板
    withContext(Dispatchers.Main) {
        setBackgroundMaskCoroutine(imageWidth, imageHeight, unityView, maskPath, changeBg, colorIndex, colorValue, colorExtra, result)
    }
}
