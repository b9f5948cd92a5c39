/*
 * Wraps image restoration around RestorationManager with two constructors. One fixes the type to
 * IMAGE_RESTORATION. The other picks FACE_RESTORATION or RESTORATION from isFace and writes that
 * type into the sub-parameters. getAIEffect then loads the default model paths for the chosen
 * type, attaches the sub-parameters and returns the result image, recording the error and timings.
 */
package us.renbenix.aisdk

import android.content.Context

import us.renbenix.aisdk.AISDKDefine.AILibType
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.param.AIParam
import us.renbenix.aisdk.components.param.AIParamImageRestoration
import us.renbenix.aisdk.components.param.AIParamRestoration
import us.renbenix.aisdk.separated.AIAbiCommon
import us.renbenix.aisdk.tools.AIToolDemo

class AIRestoration : AIAbiCommon {

    /**
     * Declared as AIParamImageRestoration, so the second constructor's AIParamRestoration must be
     * a subtype of it for the assignment to compile.
     */
    private var subParam: AIParamImageRestoration

    /**
     * 通用画质修复
     *
     * @param ctx      Context上下文
     * @param img      图片
     * @param subParam 子能力滤镜参数
     */
    constructor(ctx: Context, img: AIImage, subParam: AIParamImageRestoration) {
        context = ctx
        image = img
        libType = AILibType.IMAGE_RESTORATION
        this.subParam = subParam
        RestorationManager.init(ctx)
    }

    /**
     * 人像画质修复
     *
     * @param ctx      Context上下文
     * @param img      图片
     * @param isFace   是否是人像
     * @param subParam 子能力滤镜参数
     */
    constructor(ctx: Context, img: AIImage, subParam: AIParamRestoration, isFace: Boolean) {
        context = ctx
        image = img
        libType = if (isFace) AILibType.FACE_RESTORATION else AILibType.RESTORATION
        this.subParam = subParam
        // Keeps the sub-parameters' libType matching the instance's. For example, isFace = true
        // sets both to FACE_RESTORATION, and false sets both to RESTORATION.
        subParam.libType = libType
        RestorationManager.init(ctx)
    }

    override fun enableDebug(enabled: Boolean, verbose: Boolean) {
        RestorationManager.enableDebugInfo(enabled, verbose)
    }

    override fun getAIEffect(sync: Boolean): AIImage? {
        val param = AIParam(libType, image)
        // Model paths are looked up from the libType chosen at construction, so the two face
        // variants and the general variant each get their own list.
        param.models = AIToolDemo().getModelPath(libType)
        param.subParam = subParam

        val result = RestorationManager.getEffect(param, sync)
        error = result.error
        execInfo = result.result?.executedTimes?.toTypedArray()
        return result.result?.image
    }

    override fun clear() {
        RestorationManager.clear(libType)
    }

    override fun openPerformaceDetection(enable: Boolean) {
        RestorationManager.openPerformaceDetection(enable)
    }
}
