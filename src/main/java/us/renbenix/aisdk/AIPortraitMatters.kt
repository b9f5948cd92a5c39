/*
 * Wraps portrait matting around PortraitMattersManager. Construction stores the context, library
 * type and image and initialises the manager. getAIEffect passes the image and the caller's
 * sub-parameters, records the error and timings, and returns the result image. The companion
 * preProcess initialises the manager itself, so it can run before any instance exists.
 */
package us.renbenix.aisdk

import android.content.Context

import us.renbenix.aisdk.AISDKDefine.AILibType
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.data.AIProcessResult
import us.renbenix.aisdk.components.param.AIParam
import us.renbenix.aisdk.components.param.AIParamPortraitMatter
import us.renbenix.aisdk.separated.AIAbiCommon

/**
 * 人像抠图
 *
 * @param ctx  Context上下文
 * @param img 图片
 * @param subParam 子能力滤镜参数
 */
class AIPortraitMatters(ctx: Context, img: AIImage, private val subParam: AIParamPortraitMatter) : AIAbiCommon() {
    init {
        context = ctx
        libType = AILibType.PORTRAIT_MATTER
        image = img
        PortraitMattersManager.init(ctx)
    }

    companion object {
        fun preProcess(ctx: Context, src: AIImage): AIProcessResult {
            PortraitMattersManager.init(ctx)
            return PortraitMattersManager.preProcess(src, AILibType.PORTRAIT_MATTER)
        }
    }

    /**
     * 清理
     */
    override fun clear() {
        PortraitMattersManager.clear(libType)
    }

    override fun enableDebug(enabled: Boolean, verbose: Boolean) {
        PortraitMattersManager.enableDebugInfo(enabled, verbose)
    }

    /**
     * No model list is assigned here, so whatever AIParam starts with is sent. The return is null
     * when the manager has no result, while error still reflects that call.
     */
    override fun getAIEffect(sync: Boolean): AIImage? {
        val param = AIParam(libType, image)
        param.subParam = subParam

        val result = PortraitMattersManager.getEffect(param, sync)
        error = result.error
        execInfo = result.result?.executedTimes?.toTypedArray()
        return result.result?.image
    }

    override fun openPerformaceDetection(enable: Boolean) {
        PortraitMattersManager.openPerformaceDetection(enable)
    }
}
