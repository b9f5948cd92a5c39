/*
 * Wraps face detection. The constructor sets the inherited context, image and library type and
 * initialises FaceDetectionManager. getAIEffect returns the manager's result as an
 * AIResultFaceDetection rather than an image. The class extends AIAbility instead of AIAbiCommon
 * and adds native instance methods for waiting, tracking, frame setting and alignment.
 */
package us.renbenix.aisdk

import android.content.Context

import us.renbenix.aisdk.AISDKDefine.AIColorFormat
import us.renbenix.aisdk.AISDKDefine.AILibType
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.data.AIPoint
import us.renbenix.aisdk.components.data.AIResultFaceDetection
import us.renbenix.aisdk.components.param.AIParam
import us.renbenix.aisdk.components.param.AIParamFaceDetection
import us.renbenix.aisdk.separated.AIAbility

class AIFaceDetection(ctx: Context, img: AIImage, private val subParam: AIParamFaceDetection) : AIAbility() {

    init {
        context = ctx
        image = img
        libType = AILibType.FACE_DETECT
        FaceDetectionManager.init(ctx)
    }

    override fun enableDebug(enabled: Boolean, verbose: Boolean) {
        FaceDetectionManager.enableDebugInfo(enabled, verbose)
    }

    /**
     * error and execInfo are overwritten on every call. The return is null when the manager gives
     * no result or gives a result of another type.
     */
    fun getAIEffect(sync: Boolean): AIResultFaceDetection? {
        val param = AIParam(libType, image)
        param.subParam = subParam
        val result = FaceDetectionManager.getEffect(param, sync)
        error = result.error
        execInfo = result.result?.executedTimes?.toTypedArray()
        return result.result as? AIResultFaceDetection
    }

    override fun clear() {
        FaceDetectionManager.clear(libType)
    }

    override fun openPerformaceDetection(enable: Boolean) {
        FaceDetectionManager.openPerformaceDetection(enable)
    }

    /**
     * These are declared external, so they resolve only against a loaded native library; if none
     * defines them, a call throws UnsatisfiedLinkError.
     */
    external fun waitDetectionFinish(): Boolean

    external fun rewinTrackingState(): Boolean

    external fun setRecessFrame(frame: Int): Boolean

    external fun faceAlignment(image: AIImage, srcPoints: Array<AIPoint?>, dstPoints: Array<AIPoint?>,
                               dstWidth: Int, dstHeight: Int, angle: Int, flag: Int, borderValue: AIColorFormat
    ): AIImage

}
