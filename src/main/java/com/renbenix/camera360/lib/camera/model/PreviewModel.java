package com.renbenix.camera360.lib.camera.model;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renbenix.camera360.lib.camera.lib.CameraManager;

/**
 * Plain preview: the camera draws its frames straight into the SurfaceView.
 */
public class PreviewModel implements IPreviewModel {

    private SurfaceHolder mHolder;
    private SurfaceHolder.Callback mCallback;

    @Override
    public void init(SurfaceView surfaceView, SurfaceView renderSurfaceView, SurfaceHolder.Callback callback) {
        // init runs again on every camera open, so the callback is moved rather than added twice.
        if (mHolder != null && mCallback != null) {
            mHolder.removeCallback(mCallback);
        }
        mHolder = surfaceView.getHolder();
        mCallback = callback;
        if (callback != null) {
            mHolder.addCallback(callback);
        }
    }

    @Override
    public void setSurfaceVisibility(SurfaceView surfaceView, SurfaceView renderSurfaceView) {
        renderSurfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void preStartPreview() {
    }

    @Override
    public void startPreview(CameraManager.CameraProxy camera) {
        camera.setPreviewDisplay(mHolder);
        camera.startPreview();
    }

    @Override
    public void stopPreview(CameraManager.CameraProxy camera) {
        camera.stopPreview();
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return mHolder;
    }

    /**
     * The camera shows its frames on the surface by itself; nothing is drawn here.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void destroy() {
        if (mHolder != null && mCallback != null) {
            mHolder.removeCallback(mCallback);
        }
        mCallback = null;
    }
}
