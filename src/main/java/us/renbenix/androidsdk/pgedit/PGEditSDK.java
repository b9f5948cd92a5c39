/*
 * Puts two renderers behind one API. A surface view takes screen actions from changeEffect,
 * showEffect and showBitmap, and an offscreen image engine takes makeEffect and
 * showEffectForPGImageSDK. The host must forward its onPause and onResume so the engine is
 * released and rebuilt. The surface-view methods need a non-null view from the three-argument
 * constructor, since they call it without a null check.
 */
package us.renbenix.androidsdk.pgedit;

import android.content.Context;
import android.graphics.Bitmap;

import com.renbenix.camera360.photoedit.GPUEditor;
import com.renbenix.camera360.photoedit.GPUImageSdkFactory;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGImageSDK;
import us.renbenix.androidsdk.PGRendererMethod;

public class PGEditSDK {
    private PGGLSurfaceView mEditSurfaceView;
    private static final String EFFECT_KEY = GPUEditor.EFFECT_KEY;
    private Context mContext;
    private PGImageSDK mPGImageSdk;

    public PGEditSDK(PGGLSurfaceView pgEditSurfaceView, PGGLSurfaceView.PGGLListener listener, Context context) {
        mEditSurfaceView = pgEditSurfaceView;
        if (mEditSurfaceView != null)
            mEditSurfaceView.setListener(listener);
        mContext = context;
        // Made here too, so a screen may render before its first onResume.
        mPGImageSdk = new PGEditImageSDK(mContext, EFFECT_KEY, GPUImageSdkFactory.getLoadResources());
    }

    /**
     * Has no surface view, so only the engine methods may be used.
     */
    public PGEditSDK(Context context) {
        this(null, null, context);
    }

    public void onResume() {
        if (mEditSurfaceView != null)
            mEditSurfaceView.onResume();
        // onPause destroys the engine, so a new one is created on the resume that follows.
        if (mPGImageSdk.isDestroy()) {
            mPGImageSdk = new PGEditImageSDK(mContext, EFFECT_KEY, GPUImageSdkFactory.getLoadResources());
        }
    }

    public void onPause() {
        if (mEditSurfaceView != null)
            mEditSurfaceView.onPause();
        mPGImageSdk.destroySDK();
    }

    /**
     * Resets the method to the screen flow before queueing it, so a method last used for
     * makeEffect draws to screen again.
     */
    public void changeEffect(PGEditRendererMethod edit) {
        edit.changeEffect();
        mEditSurfaceView.renderAction(edit);
    }

    public void showEffect(PGEditRendererMethod edit) {
        mEditSurfaceView.renderAction(edit);
    }

    public void showEffectForPGImageSDK(PGRendererMethod edit) {
        mPGImageSdk.renderAction(edit);
    }

    public boolean isPGImageSDKBusyRunning() {
        return mPGImageSdk.isRenderActionBusyRunning();
    }

    public boolean isPGImageSDKDestroy() {
        return mPGImageSdk.isDestroy();
    }

    /**
     * Stores the paths, quality and listener on the method, then hands it to the engine rather
     * than the surface view.
     */
    public void makeEffect(String photoPath, PGEditRendererMethod edit, String savePath, int quality, PGEditRendererMethod.PGEditRendererMethodActionListener listener) {
        edit.makeEffect(photoPath, savePath, quality, listener);
        mPGImageSdk.renderAction(edit);
    }

    /**
     * Wraps the bitmap in a new normal method with the "Effect=Normal" effect and draws it at the
     * given size.
     */
    public void showBitmap(Bitmap bitmap, int showWidth, int showHeight) {
        mEditSurfaceView.renderAction(new PGEditRendererMethod.PGEditNormalRendererMethod(showWidth, showHeight, bitmap));
    }
}
