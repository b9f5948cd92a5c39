/*
 * Live preview for API 11 and later. The camera renders into a SurfaceTexture, bound to the GL
 * view's texture name, instead of a SurfaceHolder. The normal view is hidden. init must store the
 * GL view first, then preStartPreview creates the live effect and sets sizes, then startPreview
 * applies the render params, attaches the texture and starts the camera.
 */
package com.renbenix.camera360.camera.model;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;

import us.renbenix.androidsdk.PGGLSurfaceView;

@TargetApi(11)
public class LivePreviewModelAfterHoneycomb extends AbsLivePreviewModel {

    private static final String TAG = LivePreviewModelAfterHoneycomb.class.getSimpleName();
    /**
     * Fallback texture name, used when the GL view reports -1.
     */
    private static final int TEXTURE_NAME = 1;
    private SurfaceTexture mSurfaceTexture;
    private PGGLSurfaceView mPgglSurfaceView;

    @Override
    public void init(SurfaceView liveSurfaceView, SurfaceView normalSurfaceView, SurfaceHolder.Callback callback) {
        if (normalSurfaceView instanceof PGGLSurfaceView) {
            mPgglSurfaceView = (PGGLSurfaceView) normalSurfaceView;
            // The surface callback goes on the GL view's own holder.
            mPgglSurfaceView.getHolder().addCallback(callback);
        } else {
            throw new RuntimeException("must use PGGLSurfaceView as live surfaceView");
        }
    }

    @Override
    @TargetApi(14)
    public void destroy() {
        setBuffer(null);
        // SurfaceTexture.release needs API 14, so on older releases this step is skipped.
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH && mSurfaceTexture != null)
            mSurfaceTexture.release();
    }

    @Override
    public void setSurfaceVisibility(SurfaceView normalSurfaceView, SurfaceView liveSurfaceView) {
        // GONE here, unlike LivePreviewModel, which keeps the normal view visible at 1x1.
        normalSurfaceView.setVisibility(View.GONE);
        liveSurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startPreview(CameraManager.CameraProxy iCamera) {
        GLogger.d(TAG, "startPreview mSurfaceTexture " + mSurfaceTexture);
        initRenderParams(iCamera.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        try {
            // Each call creates a new SurfaceTexture and overwrites the field; destroy releases
            // the one last stored.
            int tempName = mPgglSurfaceView.getSurfaceTextureName();
            if (tempName == -1)
                tempName = TEXTURE_NAME;
            mSurfaceTexture = new SurfaceTexture(tempName);
            iCamera.setPreviewTexture(mSurfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        iCamera.startPreview();
    }

    @Override
    @TargetApi(14)
    public void stopPreview(CameraManager.CameraProxy iCamera) {
        GLogger.d(TAG, "stopPreview start");
        if (iCamera != null)
            iCamera.stopPreview();
    }

    @Override
    public void preStartPreview() {
        SizeInfo info = CameraSettingModel.instance().getPreviewSize();
        int width = PgCameraApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
        int height = PgCameraApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
        setGLSurfaceView(mPgglSurfaceView);
        setPreviewSize(info.getWidth(), info.getHeight(), width, height);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }
}
