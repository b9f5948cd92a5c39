/*
 * Live preview that sends camera frames to the live view's SurfaceHolder. The PGGLSurfaceView,
 * passed as the normal view, drives the GPU effect and is kept visible at 1x1 pixel. Calls must
 * come in this order: init stores the holder and GL view; preStartPreview creates the live effect
 * and sets sizes; startPreview applies the render params, attaches the holder and starts the
 * camera.
 */
package com.renbenix.camera360.camera.model;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.lib.log.GLogger;

import us.renbenix.androidsdk.PGGLSurfaceView;

public class LivePreviewModel extends AbsLivePreviewModel {

    private static final String TAG = LivePreviewModel.class.getSimpleName();

    private SurfaceHolder mHolder;
    private PGGLSurfaceView mPgglSurfaceView;

    @Override
    public void init(SurfaceView liveSurfaceView, SurfaceView normalSurfaceView, SurfaceHolder.Callback callback) {
        // The type check is on normalSurfaceView; any other type throws a RuntimeException, and no
        // holder or view is stored.
        if (normalSurfaceView instanceof PGGLSurfaceView) {
            mHolder = liveSurfaceView.getHolder();
            mHolder.addCallback(callback);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mPgglSurfaceView = (PGGLSurfaceView) normalSurfaceView;
        } else {
            throw new RuntimeException("must use PGGLSurfaceView as live surfaceView");
        }
    }

    @Override
    public void destroy() {
        // Only clears the preview buffer; the live effect and holder stay in place.
        setBuffer(null);
    }

    @Override
    public void setSurfaceVisibility(SurfaceView normalSurfaceView, SurfaceView liveSurfaceView) {
        normalSurfaceView.setVisibility(View.VISIBLE);
        liveSurfaceView.setVisibility(View.VISIBLE);
        // The cast needs the view to sit in a RelativeLayout; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) normalSurfaceView.getLayoutParams();
        params.width = 1;
        params.height = 1;
        normalSurfaceView.setLayoutParams(params);
    }

    @Override
    public void startPreview(CameraManager.CameraProxy camera) {
        GLogger.d(TAG, "startPreview");
        // Front facing selects the front mirror adjustment in initRenderParams; any other facing
        // uses the back one.
        initRenderParams(camera.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera.setPreviewDisplay(mHolder);
        camera.startPreview();
    }

    @Override
    public void stopPreview(CameraManager.CameraProxy iCamera) {
        GLogger.i(TAG, "stopPreview start");
        if (iCamera != null)
            iCamera.stopPreview();
    }

    @Override
    public void preStartPreview() {
        // Needs init to have run first, because it uses mPgglSurfaceView. The preview size comes
        // from the camera settings and the screen size from the display metrics.
        SizeInfo info = CameraSettingModel.instance().getPreviewSize();
        int width = PgCameraApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
        int height = PgCameraApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
        setGLSurfaceView(mPgglSurfaceView);
        setPreviewSize(info.getWidth(), info.getHeight(), width, height);
    }
}
