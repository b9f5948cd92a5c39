/*
 * Abstract fragment that ties the camera held by a CameraModel to the fragment lifecycle and the
 * preview surface. onCreate gets the model from the subclass and registers itself as its process
 * callback; onResume opens the camera, surfaceChanged starts the preview, and onPause stops the
 * preview and releases the camera. Each of these steps first reads the model's CameraState and
 * acts only in the states it lists. The model answers through the CameraProcessCallback methods,
 * where this class builds and tears down the FocusManager, stores the opened camera in the
 * CameraSettingModel singleton and posts an OnCameraOpenEvent.
 */
package com.renbenix.camera360.lib.camera.activity;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.camera.event.OnCameraOpenEvent;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.FocusManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.model.CameraModel;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public abstract class CameraFragment extends BaseFragment implements SurfaceHolder.Callback, Camera.PreviewCallback, CameraModel.CameraProcessCallback {

    private static final String TAG = CameraFragment.class.getSimpleName();

    private CameraModel mCameraModel;
    protected FocusManager mFocusManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLogger.d(TAG, "onCreate");
        // The subclass supplies the model and this fragment registers as its callback, so the
        // camera callbacks below can only arrive after onCreate.
        mCameraModel = initCameraModel();
        mCameraModel.setCameraProcessCallback(this);
    }

    protected abstract CameraModel initCameraModel();

    @Override
    public void onResume() {
        super.onResume();
        GLogger.d(TAG, "onResume");
        openCamera();
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        GLogger.d(TAG, "surfaceCreated surfaceHolder =" + surfaceHolder);
    }

    @Override
    public void onPause() {
        super.onPause();
        GLogger.d(TAG, "onPause");
        // Stop runs before release; releaseCamera acts only if the state reads PREVIEW_STOPPED
        // when it is checked.
        stopPreview();
        releaseCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        GLogger.d(TAG, "surfaceChanged width=" + width + " height=" + height + mCameraModel.getCameraState());

        // startPreview itself proceeds only in PREVIEW_STOPPED, so in IDLE this call passes the
        // check but starts nothing.
        if (mCameraModel.getCameraState() == CameraManager.CameraState.IDLE ||
                mCameraModel.getCameraState() == CameraManager.CameraState.PREVIEW_STOPPED) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        GLogger.d(TAG, "surfaceDestroyed");
    }

    protected void openCamera() {
        // Opens only from CAMERA_STOPPED, using the camera id saved in the CameraSettingModel
        // singleton; a resume in any other state leaves the camera as it is.
        if (mCameraModel.getCameraState() == CameraManager.CameraState.CAMERA_STOPPED) {
            CameraSettingModel cameraSettingModel = CameraSettingModel.instance();
            int cameraId = cameraSettingModel.getCameraId();
            mCameraModel.openCamera(cameraId);
        }
    }

    /**
     * 开启预览
     */
    protected void startPreview() {
        GLogger.i(TAG, "startPreview state = " + mCameraModel.getCameraState());
        if (mCameraModel.getCameraState() == CameraManager.CameraState.PREVIEW_STOPPED) {
            mCameraModel.startPreview();
        }
    }

    /**
     * 停止预览
     */
    protected void stopPreview() {
        if (mCameraModel.getCameraState() == CameraManager.CameraState.IDLE ||
                mCameraModel.getCameraState() == CameraManager.CameraState.PREVIEW_STOPPED) {
            mCameraModel.stopPreview();
        }
    }

    protected void releaseCamera() {
        if (mCameraModel.getCameraState() == CameraManager.CameraState.PREVIEW_STOPPED) {
            mCameraModel.releaseCamera();
        }
    }

    protected CameraModel getCameraModel() {
        return mCameraModel;
    }

    protected abstract boolean needEnablePreviewCallback();

    /**
     * Empty default; subclasses override it to handle preview frames.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

    @Override
    public void preCameraOpen() {
        GLogger.i(TAG, "preCameraOpen");
        String[] defaultFocusModes = getResources().getStringArray(
                R.array.pref_camera_focusmode_default_array);
        // A new FocusManager is built on each open from the default focus modes in resources, and
        // onPreReleaseCamera clears it, so it exists only between open and release.
        mFocusManager = new FocusManager(getActivity(), defaultFocusModes);
        mFocusManager.setCameraRelease(false);
    }

    @Override
    public void onCameraOpen(int cameraId, CameraManager.CameraProxy cameraDevice) {
        CameraSettingModel cameraSettingModel = CameraSettingModel.instance();
        // Records the opened camera's id and proxy in the shared settings singleton and resets the
        // JPEG orientation to 0 before the event bus announces the open.
        cameraSettingModel.setCameraId(cameraId, getActivity());
        cameraSettingModel.setCamera(cameraDevice);
        cameraSettingModel.setJpegOrientation(0);
        //通知相机打开
        SolteLioBus.getInstance().post(new OnCameraOpenEvent());
    }

    @Override
    public void onCameraOpenFail(Exception e) {
        GLogger.d(TAG, "onCameraOpenFail:" + e + ", at time:" + System.currentTimeMillis());
        // Both dialog buttons finish the activity, so either choice leaves the screen when the
        // camera cannot be opened.
        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                getActivity().finish();
            }
        };
        DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                getActivity().finish();
            }
        };
        BSDialogUtils.showDialogNoTitle(getActivity(), R.string.cannot_connect_camera, R.string.confirm, R.string.cancel,
                positive, negative).show();
    }

    @Override
    public void preStartPreview() {
        GLogger.i(TAG, "preStartPreview");
        // The preview is rotated 90 degrees before every start.
        mCameraModel.setDisplayOrientation(90);
    }

    @Override
    public void onStartPreview() {
        GLogger.i(TAG, "onStartPreview");
        // Relies on the mFocusManager built in preCameraOpen, and pauses and resumes it along with
        // the preview.
        mFocusManager.setPreviewPause(false);

    }

    @Override
    public void onStartPreviewFail(Exception e) {
        GLogger.i(TAG, "onStartPreviewFail");
    }

    @Override
    public void onStopPreview() {
        GLogger.i(TAG, "onStopPreview");
        mFocusManager.setPreviewPause(true);
    }

    @Override
    public void onPreReleaseCamera() {
        GLogger.i(TAG, "onPreReleaseCamera");
        // The null check lets teardown be called again after the manager has been cleared; its
        // sensor is stopped and the reference dropped so the next open builds a new one.
        if(mFocusManager != null) {
            mFocusManager.setCameraRelease(true);
            mFocusManager.resetSensorValue();
            mFocusManager.stopSensor();
            mFocusManager = null;
        }
        // Camera settings are backed up on every release, even when no focus manager exists.
        CameraBusinessSettingModel.backupCameraSettings();
    }

    @Override
    public void onReleaseCamera() {
        GLogger.i(TAG, "onReleaseCamera");
    }

    @Override
    public void onSwitchCamera(boolean isFront) {
        GLogger.i(TAG, "onSwitchCamera, facingFront:" + isFront);
    }
}
