package us.renbenix.aisdk.separated

import us.renbenix.aisdk.components.data.AIImage

/**
 * Base for abilities whose effect result is an image.
 */
abstract class AIAbiCommon : AIAbility() {

    /**
     * 执行特效，返回结果图片；失败时返回null，原因见error
     *
     * @param sync 是否同步执行
     */
    abstract fun getAIEffect(sync: Boolean): AIImage?
}
