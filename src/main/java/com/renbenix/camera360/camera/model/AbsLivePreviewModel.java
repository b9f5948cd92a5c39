/*
 * Keeps the live-effect state for a camera preview and passes it on to a GPULiveEffect once one
 * exists. That state is the effect key, the scene template path and param, the render type and the
 * preview buffer. setGLSurfaceView creates the GPULiveEffect on its first call; before that,
 * setEffect and setRenderType only store values, and the other setters do nothing.
 * initRenderParams then pushes the stored state into the effect. Each camera preview frame
 * triggers makePreview. setPreviewSize and getBuffer need the effect to exist already.
 */
package com.renbenix.camera360.camera.model;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.model.IPreviewModel;
import com.renbenix.camera360.photoedit.GPULiveEffect;
import com.renbenix.lib.log.GLogger;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGRendererMethod;

public abstract class AbsLivePreviewModel implements IPreviewModel, Camera.PreviewCallback {

    private static final String TAG = AbsLivePreviewModel.class.getSimpleName();

    /**
     * Effect alias used only while the render type is RENDER_NORMAL; it starts as the no-effect
     * key.
     */
    private String mEffect = Effect.EFFECT_NONE.key;

    /**
     * Scene template path and param, used instead of mEffect when the render type is not
     * RENDER_NORMAL.
     */
    private String mScenePath;
    private String mSceneParam;
    private byte[] mPreviewBuffer;

    /**
     * Decides how setEffect reads its arguments and which branch initRenderParams takes.
     */
    private PGRendererMethod.EM_MAKE_TYPE mRenderType = PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL;

    /**
     * Null until setGLSurfaceView runs; most forwarding methods check for null, but setPreviewSize
     * and getBuffer do not.
     */
    private GPULiveEffect mLiveEffect;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame bytes are not read here; the frame only signals the live effect to render its
        // next preview.
        if (mLiveEffect != null) {
            mLiveEffect.makePreview();
        } else {
            GLogger.e(TAG, "stop live effect, mLiveEffect:"+mLiveEffect);
        }
    }

    protected void setGLSurfaceView(PGGLSurfaceView pgGlSurfaceView) {
        // Only the first call creates the effect; later calls with another view keep the first
        // one.
        if (mLiveEffect == null) {
            mLiveEffect = new GPULiveEffect(pgGlSurfaceView);
        }
    }

    public void resetRenderParams(boolean isFront) {
        initRenderParams(isFront);
    }

    /**
     * In normal mode this applies the effect alias and the mirror adjustment for the facing (front
     * or back setting). In any other mode it applies a fixed mirror value and reloads the stored
     * template. Facing and render type are then set in both cases.
     */
    protected void initRenderParams(boolean isFront) {
        if (mLiveEffect != null) {
            if (mRenderType == PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL) {
                mLiveEffect.setEffectAlias(mEffect);
                if (isFront) {
                    mLiveEffect.setMirror(CameraBusinessSettingModel.instance().getRenderFrontPreviewAdjustDegree());
                } else {
                    mLiveEffect.setMirror(CameraBusinessSettingModel.instance().getRenderBackPreviewAdjustDegree());
                }
            } else {
                // Non-normal render types ignore the per-facing adjustment settings and use this
                // constant.
                mLiveEffect.setMirror(7);
                mLiveEffect.loadTemplate(mScenePath, mSceneParam);
            }
            mLiveEffect.setFront(isFront);
            mLiveEffect.setRenderType(mRenderType);
        }
    }

    /**
     * No null check: this throws NullPointerException unless setGLSurfaceView has already run.
     */
    protected void setPreviewSize(int previewWidth, int previewHeight, int screenWidth, int screenHeight) {
        mLiveEffect.setPreviewSize(previewWidth, previewHeight, screenWidth, screenHeight);
    }

    protected byte[] getBuffer() {
        return mLiveEffect.getBuffer();
    }

    /**
     * A null buffer clears the stored buffer and is logged with length 0.
     */
    public void setBuffer(byte[] buffer) {
        GLogger.i(TAG, "setBuffer buffer = " + (buffer == null ? 0 : buffer.length));
        mPreviewBuffer = buffer;
        if (mLiveEffect != null)
            mLiveEffect.setBuffer(mPreviewBuffer);
    }

    /**
     * In RENDER_NORMAL, params[0] must be the effect key String; otherwise params[0] and params[1]
     * must be the scene path and param Strings. Call setRenderType first, since the current type
     * decides how params are read. A missing second element throws ArrayIndexOutOfBoundsException.
     */
    public void setEffect(Object... params) {
        if (mRenderType == PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL) {
            mEffect = (String) params[0];
            if (mLiveEffect != null) {
                mLiveEffect.setEffectAlias(mEffect);
            }
        } else {
            mScenePath = (String) params[0];
            mSceneParam = (String) params[1];
            if (mLiveEffect != null) {
                mLiveEffect.loadTemplate(mScenePath, mSceneParam);
            }
        }
    }

    public void setRenderType(PGRendererMethod.EM_MAKE_TYPE type) {
        // The type is stored even without a live effect, so a later initRenderParams still applies
        // it.
        mRenderType = type;
        if (mLiveEffect != null)
            mLiveEffect.setRenderType(mRenderType);
    }

    public void setOrientation(int orientation) {
        if (mLiveEffect != null)
            mLiveEffect.setOrientation(orientation);
    }

    public void setMirror(int mirror) {
        if (mLiveEffect != null)
            mLiveEffect.setMirror(mirror);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    public void setPreviewFrame(int count) {
        if (mLiveEffect != null)
            mLiveEffect.setPreviewFrame(count);
    }

    /**
     * Subclasses supply the surface setup and the camera start/stop steps; they call
     * initRenderParams when preview starts.
     */
    @Override
    public abstract void init(SurfaceView liveSurfaceView, SurfaceView normalSurfaceView, SurfaceHolder.Callback callback);

    @Override
    public abstract void stopPreview(CameraManager.CameraProxy iCamera);

    @Override
    public abstract void setSurfaceVisibility(SurfaceView normalSurfaceView, SurfaceView liveSurfaceView);

    @Override
    public abstract void preStartPreview();

    @Override
    public abstract void startPreview(CameraManager.CameraProxy camera);

    @Override
    public abstract void destroy();
}
