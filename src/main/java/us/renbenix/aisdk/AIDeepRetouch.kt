/*
 * Wraps the deep-retouch ability around DeepRetouchManager. Construction sets the inherited
 * context, library type and image and initialises the manager. getAIEffect sends the caller's
 * sub-parameters through the manager and keeps the RCW mask from the result for getRCWMask. The
 * companion functions initialise the manager themselves, so they work without an instance.
 */
package us.renbenix.aisdk

import android.content.Context

import us.renbenix.aisdk.AISDKDefine.AILibType
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.data.AIProcessResult
import us.renbenix.aisdk.components.data.AIResultDeepRetouch
import us.renbenix.aisdk.components.param.AIParam
import us.renbenix.aisdk.components.param.AIParamDeepRetouch
import us.renbenix.aisdk.separated.AIAbiCommon

/**
 * 深度美化
 *
 * @param ctx Context上下文
 * @param img 图片
 * @param subParam 子能力滤镜参数
 */
class AIDeepRetouch(ctx: Context, img: AIImage, private val subParam: AIParamDeepRetouch) : AIAbiCommon() {

    /**
     * Written only when getAIEffect yields an AIResultDeepRetouch. Otherwise it keeps the mask
     * from an earlier call, or stays null before any call.
     */
    private var rcvMask: AIImage? = null

    init {
        context = ctx
        libType = AILibType.DEEP_RETOUCH
        image = img
        DeepRetouchManager.init(ctx)
    }

    companion object {
        fun enableDebug(ctx: Context, enabled: Boolean, verbose: Boolean) {
            DeepRetouchManager.init(ctx)
            DeepRetouchManager.enableDebugInfo(enabled, verbose)
        }

        /**
         * Runs the manager's preprocessing on src for DEEP_RETOUCH, independent of any instance's
         * image.
         */
        fun preProcess(ctx: Context, src: AIImage): AIProcessResult {
            DeepRetouchManager.init(ctx)
            return DeepRetouchManager.preProcess(src, AILibType.DEEP_RETOUCH)
        }
    }

    /**
     * 开启日志
     */
    override fun enableDebug(enabled: Boolean, verbose: Boolean) {
        DeepRetouchManager.enableDebugInfo(enabled, verbose)
    }

    override fun getAIEffect(sync: Boolean): AIImage? {
        val param = AIParam(libType, image)
        param.subParam = subParam

        // The caller's subParam object is attached by reference, so changes made to it between
        // calls are seen on the next call.
        val result = DeepRetouchManager.getEffect(param, sync)
        error = result.error
        execInfo = result.result?.executedTimes?.toTypedArray()
        (result.result as? AIResultDeepRetouch)?.let { rcvMask = it.maskRCW }
        return result.result?.image
    }

    override fun clear() {
        DeepRetouchManager.clear(libType)
    }

    /**
     * 获取 RCW 蒙版
     */
    fun getRCWMask(): AIImage? {
        return rcvMask
    }

    override fun openPerformaceDetection(enable: Boolean) {
        DeepRetouchManager.openPerformaceDetection(enable)
    }
}
