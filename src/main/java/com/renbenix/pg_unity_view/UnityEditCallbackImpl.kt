/*
 * Implements the Unity edit engine's callback interface as a lazily created singleton;
 * registerCallbacks hands the instance to UnityEditCallback. Most overrides only log, or pass
 * their arguments on to optional lambda listeners that the app assigns, so an unset listener drops
 * that event. editUpdateFaceData supplies face data from FaceDetectHandler. onDeepFaceRefineStart
 * decodes the engine's image bytes, runs AiProcessor wrinkle retouching, writes the result as a
 * PNG to MakeupStyleConfig.MakeupSettings.lutPath and returns that path. appContext must be set
 * before a deep refine, because it is dereferenced with !!.
 */
package com.renbenix.pg_unity_view

import app.aiprocess.AiProcessor
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import unity.face.toFacesData
import facedetect.FaceDetectHandler
import facemodel.FaceFrame
import logging.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import us.renbenix.u3dengine.api.NativeDeepRefineParameter
import us.renbenix.u3dengine.api.NativeFacesData
import us.renbenix.u3dengine.edit.HSLAdjustColor
import us.renbenix.u3dengine.edit.NativeFilterRet
import us.renbenix.u3dengine.edit.UnityEditCallback
import us.renbenix.u3dengine.edit.UnityEditCallbackApi
import us.renbenix.u3dengine.edit.UnityEditCaller

/**
 * The private constructor means instances come only from getInstance.
 */
class UnityEditCallbackImpl private constructor() : UnityEditCallbackApi {
    /**
     * Written and returned only by editUpdateFaceData in this class.
     */
    private var lastFacesData: NativeFacesData? = null
    var appContext: Context? = null

    companion object {
        /**
         * Created on the first getInstance call and never reset in this class.
         */
        private var instance: UnityEditCallbackImpl? = null

        /**
         * Assigns a new instance when none exists, so the result is never null and the !! in
         * getInstance cannot throw.
         */
        private fun createInstance(): UnityEditCallbackImpl? {
            instance = instance ?: UnityEditCallbackImpl()
            return instance
        }

        fun getInstance(): UnityEditCallbackImpl {
            return createInstance()!!
        }
    }

    /**
     * Passes this singleton to UnityEditCallback.registerImpl so the overrides below can be called
     * through it.
     */
    fun registerCallbacks() {
        UnityEditCallback.registerImpl(this)
    }

    /**
     * Nullable listeners are called with ?.invoke, so leaving one null ignores the event;
     * unityComponentPreparedCallback defaults to an empty lambda and is called directly.
     */
    var unityEditMainListener: ((Int, Int, Int) -> Unit)? = null
    var unityStepChangeListener: ((Boolean, Boolean) -> Unit)? = null
    var unityComponentPreparedCallback: (() -> Unit) = {}
    var unityMagnifierTextureListener: ((Int, Int, Int) -> Unit)? = null
    var unityMagnifierListener: (() -> Unit)? = null
    var unityInitListener: (() -> Unit)? = null
    var editResultCallbackListener: ((String, Boolean) -> Unit)? = null
    var unityFinishRefineListener: ((Boolean) -> Unit)? = null

    override fun reportEditMainStepManagerState(canGoBack: Boolean, canGoForward: Boolean, backStep: Int, totalStep: Int, currentStep: Int, step: Int) {
        Logger.debug("reportEditMainStepManagerState", "$canGoBack  $canGoForward")
    }

    override fun reportEditMainStepManagerDetail(info: String) {}

    override fun onUnityRenderEnd() {}

    /**
     * Returns an empty NativeFacesData when getDetector yields no frame; otherwise it transforms
     * the frame and converts it.
     */
    override fun editUpdateFaceData(width: Int, height: Int, interval: Int): NativeFacesData {
        Logger.debug("editUpdateFaceData ")
        val startTime = System.currentTimeMillis()
        val frame: FaceFrame = FaceDetectHandler.getDetector() ?: return NativeFacesData()
        Logger.debug("faceResult $frame")
        if (frame.faceCount() > 0) {
            // With at least one detected face, auto deformation targets index 0, the first face in
            // the frame.
            UnityEditCaller.AutoDeformation.setAutoDeformationFaceIndex(0)
        }
        // The frame is rotated by 180 degrees and normalized in place before conversion, so the
        // returned data reflects both steps.
        frame.rotate(180, true)
        frame.normalize()
        Logger.debug("face result:" + frame.faceCount() + "   time:" + (System.currentTimeMillis() - startTime))
        // The converted data is cached in lastFacesData, and that same object is returned.
        lastFacesData = frame.toFacesData(true, true)
        return lastFacesData!!
    }

    override fun getGLExtensions(): String {
        TODO("Not yet implemented")
    }

    override fun unityEditComponentPrepared() {
        unityComponentPreparedCallback()
    }

    override fun onClipViewChanged(x: Float, y: Float, w: Float, h: Float) {
        TODO("Not yet implemented")
    }

    override fun onRefineStart() {
        Logger.debug("onRefineStart")
    }

    override fun onRefineFinished() {
        Logger.debug("onRefineFinished")
        // The listener always receives true here.
        unityFinishRefineListener?.invoke(true)
    }

    override fun reportMagnifierRenderer() {
        unityMagnifierListener?.invoke()
    }

    override fun unityEditMainPrepared(width: Int, height: Int, id: Int) {
        Logger.debug("unityEditMainPrepared", "$width  $height  $id")
        unityEditMainListener?.invoke(width, height, id)
    }

    override fun unityIDMaskPreparedComplete() {
        Logger.debug("unityIDMaskPreparedComplete", "unityIDMaskPreparedComplete ")
    }

    override fun getCustomSpotDetected(): Int { return 0 }

    override fun preCustomSpotDetected(width: Int, height: Int, textureId: Int, enabled: Float) {}

    override fun preNativeFilterRendering(width: Int, height: Int, textureId: Int) {}

    override fun getNativeFilterRet(): NativeFilterRet {
        return NativeFilterRet(0, 0, 0)
    }

    override fun onHistorySavedSuccess(path: String, save_success: Boolean) {
        Logger.info("onHistorySavedSuccess:$path    $save_success")
    }

    override fun onEditImagedSavedSuccess(path: String, resultCode: Boolean) {
        // resultCode is passed through as the listener's success flag.
        editResultCallbackListener?.invoke(path, resultCode)
    }

    override fun onEditCurrentTextureUpdate(texture_id: Int, rgba_w: Int, rgba_h: Int) {}

    override fun onVipStatus(vips: String) {}

    override fun onCanvasTransformChanged(transx: Float, transy: Float, scalex: Float, scaley: Float, rotate: Float, pivotx: Float, pivoty: Float, skewx: Float, skewy: Float) {}

    override fun reportInitRendererComplete() {
        Logger.debug("reportInitRendererComplete")
        unityInitListener?.invoke()
    }

    override fun reportUnityStepManagerState(canGoBack: Boolean, canGoForward: Boolean) {
        unityStepChangeListener?.invoke(canGoBack, canGoForward)
    }

    override fun reportMagnifierTexture(texture_id: Int, width: Int, height: Int) {
        unityMagnifierTextureListener?.invoke(texture_id, width, height)
    }

    /**
     * Precondition: data must be an encoded image that BitmapFactory can decode, and appContext
     * must be set. Width and height are copied into the result. fileName is set only when the
     * retouched bitmap is non-null and compresses successfully. Otherwise the engine gets a
     * parameter with only width and height filled.
     */
    override fun onDeepFaceRefineStart(data: ByteArray, width: Int, height: Int, scale: Int, refineType: String): NativeDeepRefineParameter {
        val size = data.size
        Logger.debug("onDeepFaceRefineStart data $data size $size")
        val refineParameter = NativeDeepRefineParameter()
        refineParameter.width = width
        refineParameter.height = height
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        val arrayOutputStream = ByteArrayOutputStream()
        val state = MakeupStyleConfig.MakeupSettings
        val sliderValue = state.sliderValue
        val filterType = state.styleIndex
        Logger.debug("onDeepFaceRefineStart 准备做AI处理 bitmap $bitmap value $sliderValue mode $filterType")
        // Strength is fixed at 1.0f, and styleIndex is passed as the mode.
        val resultBitmap = AiProcessor.retouchWrinkle(
            appContext!!,
            bitmap!!,
            1.0f,
            MakeupStyleConfig.MakeupSettings.styleIndex
        )
        // The decoded input is recycled right after retouching and must not be used afterwards.
        bitmap.recycle()
        var isCompressed = false
        // isCompressed stays false for a null result, which skips the file write below.
        if (resultBitmap != null) {
            isCompressed = resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayOutputStream)
        }
        resultBitmap?.recycle()
        if (isCompressed) {
            val byteArray = arrayOutputStream.toByteArray()
            // createNewFile does nothing if the file already exists, and FileOutputStream
            // truncates it, so an earlier result at lutPath is overwritten; a missing parent
            // directory makes these calls throw IOException.
            val outFile = File(state.lutPath)
            outFile.createNewFile()
            val fos = FileOutputStream(outFile)
            fos.write(byteArray)
            fos.close()
            // The engine receives the written file's path through fileName.
            refineParameter.fileName = outFile.path
            Logger.debug("onDeepFaceRefineStart path ${outFile.path}")
        }
        arrayOutputStream.close()
        return refineParameter
    }

    override fun reportColorAfterHSLAdjust(hslColor: HSLAdjustColor, index: Int) {}

    override fun receiveBlurProtectedAreaInfos(enable: Boolean, topLeftX: Float, topLeftY: Float, widht: Float, height: Float, degrees: Float) {}
}
