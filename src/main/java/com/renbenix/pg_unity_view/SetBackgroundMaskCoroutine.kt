/*
 * Builds the background-mask command for Unity from the mask location, the image size and a
 * thinning value, then sends it. It also records the color parameters in MakeupSettings and
 * answers the Flutter call with true. The thinning value depends on device memory and on whether
 * the mask matches previousMaskTag.
 */
package com.renbenix.pg_unity_view

import com.renbenix.pg_unity_view.MakeupStyleConfig.MakeupSettings
import android.app.ActivityManager
import commonparams.CommonParams
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import logging.Logger
import us.renbenix.u3dengine.edit.UnityEditCaller

//设置背景蒙版
suspend fun setBackgroundMaskCoroutine(imageWidth: Ref.IntRef, imageHeight: Ref.IntRef, unityView: UnityPlatformView, maskPath: String?, changeBg: String?, colorIndex: Int?, colorValue: String?, colorExtra: String?, result: MethodChannel.Result) {
    CommonParams.d("SetImage", "设置抠图背景->id:" + Thread.currentThread().id + ",name:" + Thread.currentThread().name)
    val imageW = imageWidth.element
    val imageH = imageHeight.element
    //抠图稀疏化操作，按短边计算
    val thinout1 = when {
        // Thinning is 7.5% of the shorter side, truncated, so a 1000x1500 mask gives 75.
        imageW < imageH -> {
            (imageW * 0.075).toInt()
        }
        else -> {
            (imageH * 0.075).toInt()
        }
    }
    val activityManager = unityView.activity.getSystemService("activity") as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    // 总内存（GB）
    val totalM = memoryInfo.totalMem / 1073741824
    Logger.log("edit", "totalM: $totalM")
    //兼容低配机型unity内存占用
    val thinout = when {
        totalM <= 2L -> {
            0
        }
        3L <= totalM && totalM < 4L -> {
            20
        }
        else -> {
            // At 4 GiB or more, a mask whose tag equals the previous one gets 20 instead of the
            // size-based value.
            if (maskPath != null && maskPath == unityView.previousMaskTag) {
                20
            } else {
                thinout1
            }
        }
    }
    val body: MakeupSettings = MakeupSettings
    // The fields are comma-joined, and a null changeBg appears as the text null.
    body.maskPath = "$changeBg,$imageW,$imageH,$thinout"
    UnityEditCaller.Edit.setBackgroundMaskTexture(body.maskPath)
    body.colorParamString = "$colorIndex,$colorValue,$colorExtra"
    CommonParams.d("SetImage", "setBackgroundMaskTexture->设置背景蒙版成功")
    result.success(true)
}
