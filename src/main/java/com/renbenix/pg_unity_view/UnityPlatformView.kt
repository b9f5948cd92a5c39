package com.renbenix.pg_unity_view

import unity.face.ImageResult
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logger.AppLog
import us.renbenix.u3dengine.edit.UnityEditCaller

    // Renders the advanced and normal edit images (plus original-background variants) and replies with them.
    suspend fun UnityPlatformView.fetchImagesAndReply(
        uuid: UUID,
        result: MethodChannel.Result,
        makeupParams: HashMap<String, Any?>,
        restoreParams: HashMap<String, Any?>,
    ) {
        // Keys are "advanced", "normal" and, optionally, the "_origin_bg" pairs. Any failed
        // capture replies null instead of a partial map.
        val images = HashMap<String, ByteArray>()
        AppLog.logInfo("获取高级参数图片")
        val advanced = fetchAdvancedImageFor(
            imagePath = "${context.cacheDir}/.${uuid}.png", isBackgroundCut = false
        ) ?: kotlin.run {
            AppLog.logError("高级参数图片获取失败！！")
            withContext(Dispatchers.Main) { result.success(null) }
            return
        }
        images["advanced"] = advanced
        AppLog.logInfo("高级参数图片获取成功！！")
        // Original-background variants are captured only when backgroundTag contains "0", and each
        // uses its own cache file.
        if (EditConfig.instance.backgroundTag.contains("0")) {
            AppLog.logInfo("获取高级参数原背景图片")
            val advancedOrigin = fetchAdvancedImageFor(
                imagePath = "${context.cacheDir}/.${uuid}_origin_bg.png",
                isBackgroundCut = true
            ) ?: kotlin.run {
                AppLog.logError("高级参数原背景图片获取失败！！")
                withContext(Dispatchers.Main) { result.success(null) }
                return
            }
            images["advanced_origin_bg"] = advancedOrigin
            AppLog.logInfo("高级参数原背景图片获取成功！！")
        }
        // Placeholder that is only read when HSL is enabled, and in that case it is always
        // replaced by a successful fetch first.
        var imageResult = ImageResult("", false)
        if (EditConfig.instance.isHslEnabled) {
            AppLog.logInfo("获取只带精修效果图片")
            UUID.randomUUID().apply {
                imageResult = fetchFinalTextureFor(
                    imagePath = "${context.cacheDir}/.$this.png"
                )
                if (!imageResult.success) {
                    AppLog.logError("只带精修效果图片获取失败！！")
                    // Unlike the other failure paths, this reply is sent without switching to
                    // Dispatchers.Main, so it runs on whatever dispatcher the caller uses.
                    result.success(null)
                    return
                }
                AppLog.logInfo("只带精修效果图片获取成功！！")
            }
        }
        AppLog.logInfo("开始重置图片为原图")
        // Resets the texture to the current style's original so the "normal" image is rendered
        // without the advanced adjustments. A null style is passed as an empty string.
        UnityEditCaller.Edit.setRepaintTexture(EditConfig.instance.currentStyle ?: "")
        AppLog.logInfo("重置完成")
        AppLog.logInfo("开始设置不带高级功能参数")
        applyMakeupParamsFor(arguments = makeupParams)
        AppLog.logInfo("获取不带高级参数图片")
        val normal = fetchAdvancedImageFor(
            imagePath = "${context.cacheDir}/.${uuid}_normal.png", isBackgroundCut = false
        ) ?: kotlin.run {
            AppLog.logError("不带高级参数图片获取失败！！")
            withContext(Dispatchers.Main) { result.success(null) }
            return
        }
        images["normal"] = normal;
        AppLog.logInfo("获取不带高级参数图片获取成功！！")
        if (EditConfig.instance.backgroundTag.contains("0")) {
            AppLog.logInfo("获取普通参数原背景图片")
            val normalOriginBg = fetchAdvancedImageFor(
                imagePath = "${context.cacheDir}/.${uuid}_normal_origin_bg.png",
                isBackgroundCut = true
            ) ?: kotlin.run {
                AppLog.logError("普通参数原背景图片获取失败！！")
                withContext(Dispatchers.Main) { result.success(null) }
                return
            }
            images["normal_origin_bg"] = normalOriginBg
            AppLog.logInfo("普通参数原背景图片获取成功！！")
        }
        if (EditConfig.instance.isHslEnabled) {
            AppLog.logInfo("重新设置精修效果图片并且恢复所有高级参数")
            // Restores the refined-only texture saved earlier, so later edits start from it rather
            // than from the original set at the reset.
            UnityEditCaller.Edit.setRepaintTexture(imageResult.imagePath)
            File(imageResult.imagePath).deleteOnExit()
        }
        // The preview is restored only after every capture, because capturing changes the edit
        // state. An early return skips this step.
        applyParamsAndResetPreviewFor(params = restoreParams)
        AppLog.logInfo("恢复完成")
        if (EditConfig.instance.run { isFaceEnabled && isBodyEnabled }) {
            UnityEditCaller.Edit.updateNeckOrClothes(EditConfig.instance.neckOrClothes)
        }
        AppLog.logInfo("准备回调上层")
        withContext(Dispatchers.Main) { result.success(images) }
        AppLog.logInfo("流程结束")
    }
