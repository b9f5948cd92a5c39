package com.renbenix.camera360.lib.camera.model;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renbenix.camera360.lib.camera.lib.CameraManager;

/**
 * Where the camera preview is shown: the plain surface (PreviewModel) or the GPU render view
 * (live preview models).
 */
public interface IPreviewModel {

    /**
     * Binds the model to the preview view's two surfaces; the callback hears of the surface that
     * the model shows.
     */
    void init(SurfaceView surfaceView, SurfaceView renderSurfaceView, SurfaceHolder.Callback callback);

    /**
     * Shows the surface this model draws on and hides the other one.
     */
    void setSurfaceVisibility(SurfaceView surfaceView, SurfaceView renderSurfaceView);

    void preStartPreview();

    void startPreview(CameraManager.CameraProxy camera);

    void stopPreview(CameraManager.CameraProxy camera);

    SurfaceHolder getSurfaceHolder();

    void onPreviewFrame(byte[] data, Camera camera);

    void destroy();
}
