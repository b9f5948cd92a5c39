/*
 * Wraps weak-image super-resolution. getAIEffect loads the default model paths for REAL_WEAKSR,
 * copies them into the inherited modelFiles, fills the AIParamRealWeakSR sub-parameters from
 * netSize and isFour, and runs RealWeakSRManager. netSize is read at call time, so a change takes
 * effect on the next getAIEffect.
 */
package us.renbenix.aisdk

import android.content.Context

import us.renbenix.aisdk.AISDKDefine.AILibType
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.param.AIParam
import us.renbenix.aisdk.components.param.AIParamRealWeakSR
import us.renbenix.aisdk.separated.AIAbiCommon
import us.renbenix.aisdk.tools.AIToolDemo

/**
 * 弱图像超分
 *
 * @param ctx Context上下文
 * @param img 图片
 * @param isFour 是否支持四倍超分
 */
class AIRealWeakSR(ctx: Context, img: AIImage, private val isFour: Boolean) : AIAbiCommon() {
    /**
     * Defaults to 256 and is copied into the sub-parameters on each call.
     */
    var netSize: Int = 256

    init {
        context = ctx
        image = img
        libType = AILibType.REAL_WEAKSR
        RealWeakSRManager.init(ctx)
    }

    override fun clear() {
        RealWeakSRManager.clear(libType)
    }

    override fun enableDebug(enabled: Boolean, verbose: Boolean) {
        RealWeakSRManager.enableDebugInfo(enabled, verbose)
    }

    override fun getAIEffect(sync: Boolean): AIImage? {
        val param = AIParam(libType, image)
        val modelFiles = AIToolDemo().getModelPath(libType)
        param.models = modelFiles
        this.modelFiles = modelFiles.toTypedArray()

        // The cast expects AIParam to have built an AIParamRealWeakSR for this library type; any
        // other type throws ClassCastException.
        val subParam = param.subParam as AIParamRealWeakSR
        subParam.apply {
            this.netSize = this@AIRealWeakSR.netSize
            this.useFourTimesSR = isFour
        }

        val result = RealWeakSRManager.getEffect(param, sync)
        error = result.error
        execInfo = result.result?.executedTimes?.toTypedArray()
        return result.result?.image
    }

    override fun openPerformaceDetection(enable: Boolean) {
        RealWeakSRManager.openPerformaceDetection(enable)
    }
}
