/*
 * Passes the original image to Unity as a comma string of 0, width, height and
 * MakeupSettings.currentStyle, after stamping startTime.
 */
package com.renbenix.pg_unity_view

import com.renbenix.pg_unity_view.MakeupStyleConfig.MakeupSettings
import android.graphics.BitmapFactory
import commonparams.CommonParams
import kotlin.jvm.internal.Ref
import us.renbenix.u3dengine.edit.UnityEditCaller

suspend fun setEditSourceTextureCoroutine(startTime: Ref.LongRef, options: BitmapFactory.Options, start: Ref.LongRef) {
    CommonParams.d("SetImage", "给Unity设置原图->id:" + Thread.currentThread().id + ",name:" + Thread.currentThread().name)
    startTime.element = System.currentTimeMillis()
    // The options must come from a bounds decode, and currentStyle must already be set, as
    // storeOriginalImageCoroutine does before calling this.
    UnityEditCaller.Edit.setEditSourceTexture("0," + options.outWidth + "," + options.outHeight + "," + MakeupSettings.currentStyle)
    val endTime = System.currentTimeMillis()
    val format = String.format("%.1f", (endTime - start.element) / 1000.0)
}
