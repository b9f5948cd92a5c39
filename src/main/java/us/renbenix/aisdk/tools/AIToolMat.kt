/*
 * Wraps native image routines from the PGAITools library, which the companion loads once when the
 * class is first used. getFormattedData and resizeImage return their input unchanged when no
 * conversion or size change is needed and call native code only otherwise. The remaining methods
 * are direct native calls for channel counts and orientation.
 */
package us.renbenix.aisdk.tools

import us.renbenix.aisdk.AISDKDefine
import us.renbenix.aisdk.components.data.AIData
import us.renbenix.aisdk.components.data.AIImage

class AIToolMat {
    companion object {
        init {
            System.loadLibrary("PGAITools")
        }
    }
    
    private external fun nGetFormattedData(data: AIData, toBeFormat:AISDKDefine.AIColorFormat): AIData
    private external fun nResizeImage(src:AIImage, width:Int, height:Int): AIImage

    fun getFormattedData(data: AIData, format:AISDKDefine.AIColorFormat):AIData {
        if(format == data.format) {
            return data
        } else {
            return nGetFormattedData(data, format)
        }
    }

    external fun channelsFromFormat(format: AISDKDefine.AIColorFormat): Int

    // update input image to target orientation
    external fun resetOrientationUpToOther(input: AIImage, orientation:AISDKDefine.AIImageOrientation): AIImage

    // convert input image to orientation up internal orientation check and convert
    external fun resetOrientationToUp(input: AIImage): AIImage

    // resize image
    fun resizeImage(src: AIImage, width:Int, height:Int): AIImage {
        // An identical size returns the same src object, so callers may get back their own image.
        if(width == src.width() && height == src.height()) {
            return src
        } else {
            return nResizeImage(src, width, height)
        }
    }
}
