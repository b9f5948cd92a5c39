// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.edit

import us.renbenix.u3dengine.api.NativeDeepRefineParameter
import us.renbenix.u3dengine.api.NativeFacesData

/** What the Unity edit scene calls back into the app. */
interface UnityEditCallbackApi {
    fun reportEditMainStepManagerState(canGoBack: Boolean, canGoForward: Boolean, backStep: Int, totalStep: Int, currentStep: Int, step: Int)
    fun reportEditMainStepManagerDetail(info: String)
    fun onUnityRenderEnd()
    fun editUpdateFaceData(width: Int, height: Int, interval: Int): NativeFacesData
    fun getGLExtensions(): String
    fun unityEditComponentPrepared()
    fun onClipViewChanged(x: Float, y: Float, w: Float, h: Float)
    fun onRefineStart()
    fun onRefineFinished()
    fun reportMagnifierRenderer()
    fun unityEditMainPrepared(width: Int, height: Int, id: Int)
    fun unityIDMaskPreparedComplete()
    fun getCustomSpotDetected(): Int
    fun preCustomSpotDetected(width: Int, height: Int, textureId: Int, enabled: Float)
    fun preNativeFilterRendering(width: Int, height: Int, textureId: Int)
    fun getNativeFilterRet(): NativeFilterRet
    fun onHistorySavedSuccess(path: String, save_success: Boolean)
    fun onEditImagedSavedSuccess(path: String, resultCode: Boolean)
    fun onEditCurrentTextureUpdate(texture_id: Int, rgba_w: Int, rgba_h: Int)
    fun onVipStatus(vips: String)
    fun onCanvasTransformChanged(transx: Float, transy: Float, scalex: Float, scaley: Float, rotate: Float, pivotx: Float, pivoty: Float, skewx: Float, skewy: Float)
    fun reportInitRendererComplete()
    fun reportUnityStepManagerState(canGoBack: Boolean, canGoForward: Boolean)
    fun reportMagnifierTexture(texture_id: Int, width: Int, height: Int)
    fun onDeepFaceRefineStart(data: ByteArray, width: Int, height: Int, scale: Int, refineType: String): NativeDeepRefineParameter
    fun reportColorAfterHSLAdjust(hslColor: HSLAdjustColor, index: Int)
    fun receiveBlurProtectedAreaInfos(enable: Boolean, topLeftX: Float, topLeftY: Float, widht: Float, height: Float, degrees: Float)
}
