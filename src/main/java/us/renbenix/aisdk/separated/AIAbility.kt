/*
 * Holds the state every separated ability shares (input image, timing values, last error, library
 * type, model paths, thread count and context) and requires subclasses to supply cleanup, debug
 * logging and performance switches.
 */
package us.renbenix.aisdk.separated

import android.content.Context

import us.renbenix.aisdk.AISDKDefine
import us.renbenix.aisdk.components.data.AIError
import us.renbenix.aisdk.components.data.AIImage

abstract class AIAbility {
    var image: AIImage? = null
    var execInfo: Array<Double>? = null
    var error: AIError? = null
    var libType: AISDKDefine.AILibType = AISDKDefine.AILibType.UNKNOWN
    var modelFiles: Array<String> = arrayOf<String>()
    var numberOfThreads: Int = 4
    var context: Context? = null

    /**
     * 清理资源
     */
    abstract fun clear()

    /**
     * 如果需要开启底层日志调用，默认不开启debug
     */
    abstract fun enableDebug(enable:Boolean, detailed:Boolean=false)

    /**
     * 打开性能检测
     */
    abstract fun openPerformaceDetection(enable:Boolean)
}
