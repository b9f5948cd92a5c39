/*
 * Wraps the auto-adjust ability. The constructor fills the inherited context, image and library
 * type and initialises AutoAdjustManager. getAIEffect builds an AIParam from the image, the model
 * paths and this object's tuning fields, runs it through the manager and keeps the error and
 * timings on this object. resizeThreshold and the FP16 flags are read only inside getAIEffect, so
 * set them before calling it.
 */
package us.renbenix.aisdk

import android.content.Context

import us.renbenix.aisdk.AISDKDefine.AILibType
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.param.AIParam
import us.renbenix.aisdk.components.param.AIParamAutoAdjust
import us.renbenix.aisdk.separated.AIAbiCommon
import us.renbenix.aisdk.tools.AIToolDemo

/**
 * 自动美化
 *
 * @param ctx Context上下文
 * @param img 图片
 * @param autoColorLevel 是否开启自动色阶
 * @param eftType 美化模式
 */
class AIAutoAdjust(ctx: Context, img: AIImage, private val autoColorLevel: Boolean = true,
                   private val eftType: AIParamAutoAdjust.AutoAdjustType = AIParamAutoAdjust.AutoAdjustType.EFT_NORMAL)
    : AIAbiCommon() {

    // 手动配置的模型路径
    private var mPath: String? = null
    /**
     * mPath and mParam take effect only when both are non-null, so set them together through
     * configOnlineModel.
     */
    private var mParam: String? = null

    var resizeThreshold = 1024 // 缩放阈值，默认1024
    var useFP16Storage = false // 是否使用fp 16半精度模式存储，默认为false
    var useFP16Arithmetic = false // 是否使用fp 16半精度模式计算，默认为false

    init {
        context = ctx
        image = img
        libType = AILibType.AUTO_ADJUST
        AutoAdjustManager.init(ctx)
    }

    override fun enableDebug(enabled: Boolean, verbose: Boolean) {
        AutoAdjustManager.enableDebugInfo(enabled, verbose)
    }

    override fun getAIEffect(sync: Boolean): AIImage? {
        val param = AIParam(libType, image)
        // When both are set, the model list gets the marker "manual" followed by the path and the
        // param. Otherwise the whole list is replaced by the default paths from AIToolDemo.
        if (mPath != null && mParam != null) {
            param.models.add("manual")
            param.models.add(mPath)
            param.models.add(mParam)
        } else {
            param.models = AIToolDemo().getModelPath(libType)
        }
        // The cast expects AIParam to have created an AIParamAutoAdjust for this library type; any
        // other type throws ClassCastException.
        val subParam = param.subParam as AIParamAutoAdjust
        subParam.apply {
            this.resizeThreshold = this@AIAutoAdjust.resizeThreshold
            this.autoColorLevel = this@AIAutoAdjust.autoColorLevel
            this.useFP16Arithmetic = this@AIAutoAdjust.useFP16Arithmetic
            this.useFP16Storage = this@AIAutoAdjust.useFP16Storage
            this.eftType = this@AIAutoAdjust.eftType
        }
        val result = AutoAdjustManager.getEffect(param, sync)
        // error and execInfo are overwritten on every call, and the return is null when the
        // manager gives no result.
        error = result.error
        execInfo = result.result?.executedTimes?.toTypedArray()
        return result.result?.image
    }

    override fun clear() {
        AutoAdjustManager.clear(libType)
    }

    fun configOnlineModel(modelPath: String, modelParam: String) {
        this.mPath = modelPath
        this.mParam = modelParam
    }

    override fun openPerformaceDetection(enable: Boolean) {
        AutoAdjustManager.openPerformaceDetection(enable)
    }
}
