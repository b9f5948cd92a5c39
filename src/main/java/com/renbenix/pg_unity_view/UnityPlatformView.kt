package com.renbenix.pg_unity_view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.util.UnityPlayerHolder
import com.renbenix.pg_unity_view.MakeupStyleConfig.MakeupSettings
import unity.face.ImageResult
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.view.TextureRegistry
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import logger.AppLog
import us.renbenix.u3dengine.edit.UnityEditCaller
import us.renbenix.u3dengine.edit.getCachedGson

/**
 * The Unity player as the Flutter platform view "pg_unity_view". Each view answers on its own
 * channel, "pg_unity_view_<id>":
 * - initUnity: starts the Unity player (once a process) and shows it in this view; true when ready.
 * - setImage {image}: caches the image and makes it Unity's edit source; true once set.
 * - setMask {image, mask, maskPath, colorIndex, colorValue, colorExtra}: sets the cut-out mask (made
 *   by AI matting when no mask is sent) and the background colour; true.
 * - setHealOpacity, setEqualizedOpacity {opacity}: the refine opacities; true.
 * - fetchImages {makeupParams, restoreParams}: the edited images as bytes by name, null when Unity
 *   gives none.
 */
class UnityPlatformView(
    val context: Context,
    activity: Activity?,
    textureRegistry: TextureRegistry,
    messenger: BinaryMessenger,
    id: Int,
    job: Job,
    private val unityScope: CoroutineScope
) : PlatformView, MethodChannel.MethodCallHandler {
    /** The host activity; the view's own context when the factory had none yet. */
    val activity: Activity = activity ?: context as Activity

    /** The mask tag of the last setMask. */
    var previousMaskTag: String? = null

    private val unityView = UnityView(context)
    private val channel = MethodChannel(messenger, "pg_unity_view_$id")

    init {
        channel.setMethodCallHandler(this)
        UnityEditCallbackImpl.getInstance().appContext = context.applicationContext
        UnityEditCallbackImpl.getInstance().registerCallbacks()
    }

    override fun getView(): View = unityView

    override fun dispose() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initUnity" -> {
                val showPlayer = UnityPlayerReadyListener(unityView)
                val reply = SuccessResultListener(result)
                UnityPlayerHolder.initialize(activity, object : UnityPlayerHolder.Callback {
                    override fun onReady() {
                        showPlayer.onReady()
                        reply.onReady()
                    }
                })
            }
            "setImage" -> {
                val image = call.argument<ByteArray>("image")!!
                val start = Ref.LongRef().apply { element = System.currentTimeMillis() }
                unityScope.launch {
                    saveOriginalCoroutine(image, this@UnityPlatformView, Ref.LongRef(), start)
                    withContext(Dispatchers.Main) { result.success(true) }
                }
            }
            "setMask" -> {
                val image = call.argument<ByteArray>("image")!!
                val maskTag = call.argument<String>("maskPath")
                unityScope.launch {
                    setMaskCoroutine(
                        call.argument("mask"), this@UnityPlatformView, image, maskTag,
                        call.argument("colorIndex"), call.argument("colorValue"), call.argument("colorExtra"), result
                    )
                    previousMaskTag = maskTag
                }
            }
            "setHealOpacity" -> {
                setHealOpacityCoroutine(call.argument("opacity"))
                result.success(true)
            }
            "setEqualizedOpacity" -> {
                setEqualizedOpacityCoroutine(call.argument("opacity"))
                result.success(true)
            }
            "fetchImages" -> {
                val makeupParams = HashMap(call.argument<Map<String, Any?>>("makeupParams") ?: emptyMap())
                val restoreParams = HashMap(call.argument<Map<String, Any?>>("restoreParams") ?: emptyMap())
                unityScope.launch { fetchImagesAndReply(UUID.randomUUID(), result, makeupParams, restoreParams) }
            }
            else -> result.notImplemented()
        }
    }

    /** Has Unity save the edited image at imagePath; its bytes, or null when none was saved. */
    suspend fun fetchAdvancedImageFor(imagePath: String, isBackgroundCut: Boolean): ByteArray? {
        val saved = suspendCancellableCoroutine<ImageResult> { continuation ->
            UnityEditCallbackImpl.getInstance().editResultCallbackListener = ContinuationPathCallback(continuation)
            UnityEditCaller.Edit.saveEditImage(imagePath, isBackgroundCut)
        }
        return if (saved.success) File(saved.imagePath).readBytes() else null
    }

    /** Has Unity save the image with only the refine effects at imagePath. */
    suspend fun fetchFinalTextureFor(imagePath: String): ImageResult =
        suspendCancellableCoroutine { continuation ->
            UnityEditCallbackImpl.getInstance().editResultCallbackListener = PathResultCallback(continuation)
            UnityEditCaller.Edit.saveFinalTexture(imagePath)
        }

    fun applyMakeupParamsFor(arguments: HashMap<String, Any?>) {
        UnityEditCaller.Edit.setEditParams(getCachedGson().toJson(arguments))
    }

    /** Sets the edit parameters that the preview shows again after the captures. */
    fun applyParamsAndResetPreviewFor(params: HashMap<String, Any?>) {
        UnityEditCaller.Edit.setEditParams(getCachedGson().toJson(params))
    }
}

/** Writes bytes to a new file in the view's cache; its path, or null when the write fails. */
fun writeBytesToCacheFor(unityView: UnityPlatformView, bytes: ByteArray): String? = try {
    File(unityView.context.cacheDir, ".${UUID.randomUUID()}").apply { writeBytes(bytes) }.path
} catch (e: IOException) {
    null
}

/** Saves bitmap in format to a new file in the view's cache; its path, or null when it fails. */
fun saveBitmapToCacheFor(unityView: UnityPlatformView, bitmap: Bitmap, format: Bitmap.CompressFormat): String? = try {
    val file = File(unityView.context.cacheDir, ".${UUID.randomUUID()}")
    FileOutputStream(file).use { if (!bitmap.compress(format, 100, it)) throw IOException("not encoded") }
    file.path
} catch (e: IOException) {
    null
}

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
        if (MakeupSettings.backgroundTag.contains("0")) {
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
        if (MakeupSettings.isHslEnabled) {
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
        UnityEditCaller.Edit.setRepaintTexture(MakeupSettings.currentStyle ?: "")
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
        if (MakeupSettings.backgroundTag.contains("0")) {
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
        if (MakeupSettings.isHslEnabled) {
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
        if (MakeupSettings.run { isFaceEnabled && isBodyEnabled }) {
            UnityEditCaller.Edit.updateNeckOrClothes(MakeupSettings.bodyTag)
        }
        AppLog.logInfo("准备回调上层")
        withContext(Dispatchers.Main) { result.success(images) }
        AppLog.logInfo("流程结束")
    }
