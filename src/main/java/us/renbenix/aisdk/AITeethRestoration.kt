/*
 * Wraps teeth restoration. Construction stores the context, the image and TEETH_RESTORATION and
 * initialises TeethRestorationManager. getAIEffect sends the image, the default model paths and
 * the caller's sub-parameters to the manager, keeps its error and timings, and returns the result
 * image or null.
 */
package us.renbenix.aisdk

import android.content.Context

import us.renbenix.aisdk.AISDKDefine.AILibType
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.param.AIParam
import us.renbenix.aisdk.components.param.AIParamTeethRestoration
import us.renbenix.aisdk.separated.AIAbiCommon
import us.renbenix.aisdk.tools.AIToolDemo

/**
 * 美牙
 *
 * @param ctx      Context上下文
 * @param img      图片
 * @param subParam 子能力滤镜参数
 */
class AITeethRestoration(ctx: Context, img: AIImage, private val subParam: AIParamTeethRestoration) : AIAbiCommon() {
    init {
        context = ctx
        image = img
        libType = AILibType.TEETH_RESTORATION
        TeethRestorationManager.init(ctx)
    }

    override fun clear() {
        TeethRestorationManager.clear(libType)
    }

    override fun enableDebug(enabled: Boolean, verbose: Boolean) {
        TeethRestorationManager.enableDebugInfo(enabled, verbose)
    }

    /**
     * A new AIParam is built on each call and holds the caller's subParam by reference, so changes
     * made to that object between calls are picked up.
     */
    override fun getAIEffect(sync: Boolean): AIImage? {
        val param = AIParam(libType, image)
        param.models = AIToolDemo().getModelPath(libType)
        param.subParam = subParam

        val result = TeethRestorationManager.getEffect(param, sync)
        error = result.error
        execInfo = result.result?.executedTimes?.toTypedArray()
        return result.result?.image
    }

    override fun openPerformaceDetection(enable: Boolean) {
        TeethRestorationManager.openPerformaceDetection(enable)
    }
}
