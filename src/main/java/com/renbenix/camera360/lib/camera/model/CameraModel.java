package com.renbenix.camera360.lib.camera.model;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.renbenix.camera360.lib.camera.CameraHardwareException;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.lib.image.Exif;
import com.renbenix.lib.log.GLogger;

/**
 * Drives one camera through its states for a screen: CAMERA_STOPPED -(open)-> PREVIEW_STOPPED
 * -(start preview)-> IDLE -(take picture)-> SNAP_IN_PROGRESS -(JPEG)-> PREVIEW_STOPPED, and back
 * to CAMERA_STOPPED on release. Each step is reported to the CameraProcessCallback.
 */
public class CameraModel implements ICameraModel {

    private static final String TAG = CameraModel.class.getSimpleName();

    /**
     * A capture that gives no JPEG within this time counts as failed.
     */
    private static final int TAKE_PICTURE_TIMEOUT = 10 * 1000;

    public interface CameraProcessCallback {
        void preCameraOpen();

        void onCameraOpen(int cameraId, CameraManager.CameraProxy cameraDevice);

        void onCameraOpenFail(Exception e);

        void preStartPreview();

        void onStartPreview();

        void onStartPreviewFail(Exception e);

        void onStopPreview();

        void onPreReleaseCamera();

        void onReleaseCamera();

        void onSwitchCamera(boolean isFront);
    }

    public interface TakePictureFailCallBack {
        void onPictureTakenFail();
    }

    private CameraProcessCallback mCallback;
    private TakePictureFailCallBack mTakePictureFailCallBack;
    private IPreviewModel mPreviewModel;
    private CameraManager.CameraProxy mCameraDevice;
    private CameraManager.CameraState mCameraState = CameraManager.CameraState.CAMERA_STOPPED;
    private int mCurCameraId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTakePictureTimeout = new Runnable() {
        @Override
        public void run() {
            GLogger.e(TAG, "take picture over time");
            onTakePictureFail();
        }
    };

    public CameraModel() {
        // Until a camera is open, the current camera is the one the settings will open.
        mCurCameraId = CameraSettingModel.instance().getCameraId();
    }

    public void setCameraProcessCallback(CameraProcessCallback callback) {
        mCallback = callback;
    }

    public void setTakePictureFailCallBack(TakePictureFailCallBack callBack) {
        mTakePictureFailCallBack = callBack;
    }

    public CameraManager.CameraState getCameraState() {
        return mCameraState;
    }

    public void setCameraState(CameraManager.CameraState state) {
        mCameraState = state;
    }

    public void setPreviewModel(IPreviewModel previewModel) {
        mPreviewModel = previewModel;
    }

    public IPreviewModel getPreviewModel() {
        return mPreviewModel;
    }

    public CameraManager.CameraProxy getCameraDevice() {
        return mCameraDevice;
    }

    public int getCurCameraId() {
        return mCurCameraId;
    }

    public boolean isFrontCamera() {
        return CameraManager.instance().isFrontCamera(mCurCameraId);
    }

    /**
     * Opens the camera; a failure goes to onCameraOpenFail and leaves the state at CAMERA_STOPPED.
     */
    public void openCamera(int cameraId) {
        GLogger.i(TAG, "openCamera " + cameraId);
        if (mCallback != null) {
            mCallback.preCameraOpen();
        }
        try {
            mCameraDevice = CameraManager.instance().openCamera(cameraId);
        } catch (CameraHardwareException e) {
            mCameraDevice = null;
            mCameraState = CameraManager.CameraState.CAMERA_STOPPED;
            if (mCallback != null) {
                mCallback.onCameraOpenFail(e);
            }
            return;
        }
        mCurCameraId = cameraId;
        mCameraState = CameraManager.CameraState.PREVIEW_STOPPED;
        if (mCallback != null) {
            mCallback.onCameraOpen(cameraId, mCameraDevice);
        }
    }

    public void startPreview() {
        if (mCameraDevice == null) {
            return;
        }
        if (mCallback != null) {
            mCallback.preStartPreview();
        }
        try {
            if (mPreviewModel != null) {
                mPreviewModel.startPreview(mCameraDevice);
            } else {
                mCameraDevice.startPreview();
            }
        } catch (RuntimeException e) {
            GLogger.e(TAG, "startPreview fail " + e);
            if (mCallback != null) {
                mCallback.onStartPreviewFail(e);
            }
            return;
        }
        mCameraState = CameraManager.CameraState.IDLE;
        if (mCallback != null) {
            mCallback.onStartPreview();
        }
    }

    public void stopPreview() {
        if (mCameraDevice == null) {
            return;
        }
        if (mPreviewModel != null) {
            mPreviewModel.stopPreview(mCameraDevice);
        } else {
            mCameraDevice.stopPreview();
        }
        mCameraState = CameraManager.CameraState.PREVIEW_STOPPED;
        if (mCallback != null) {
            mCallback.onStopPreview();
        }
    }

    public void releaseCamera() {
        if (mCameraDevice == null) {
            return;
        }
        mHandler.removeCallbacks(mTakePictureTimeout);
        if (mCallback != null) {
            mCallback.onPreReleaseCamera();
        }
        CameraManager.instance().releaseCamera();
        mCameraDevice = null;
        mCameraState = CameraManager.CameraState.CAMERA_STOPPED;
        if (mCallback != null) {
            mCallback.onReleaseCamera();
        }
    }

    /**
     * Closes the open camera and opens the other facing one, whose id is stored as the camera to
     * use; nothing happens when there is no other camera.
     */
    public void switchCamera(Context context) {
        int newId = CameraManager.instance().switchCamera(mCurCameraId);
        if (mCameraDevice == null || newId == -1 || newId == mCurCameraId) {
            return;
        }
        stopPreview();
        releaseCamera();
        CameraSettingModel.instance().setCameraId(newId, context);
        openCamera(newId);
        if (mCameraDevice != null) {
            startPreview();
            if (mCallback != null) {
                mCallback.onSwitchCamera(isFrontCamera());
            }
        }
    }

    public void setDisplayOrientation(int degrees) {
        if (mCameraDevice != null) {
            mCameraDevice.setDisplayOrientation(degrees);
        }
    }

    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        if (mCameraDevice != null) {
            mCameraDevice.setPreviewCallbackWithBuffer(callback);
        }
    }

    public void addCallbackBuffer(byte[] buffer) {
        if (mCameraDevice != null && buffer != null) {
            mCameraDevice.addCallbackBuffer(buffer);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (mCameraDevice != null) {
            mCameraDevice.autoFocus(callback);
        }
    }

    public void cancelAutoFocus() {
        if (mCameraDevice != null) {
            mCameraDevice.cancelAutoFocus();
        }
    }

    /**
     * Takes a picture; the JPEG goes to the callback with its EXIF block, the picture size and
     * the JPEG rotation. The camera stops its preview after a capture, so the state is then
     * PREVIEW_STOPPED. A capture that cannot start, or gives no JPEG in time, goes to the
     * TakePictureFailCallBack.
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postView,
                            final TakePictureCallBack callBack) {
        if (mCameraDevice == null) {
            if (mTakePictureFailCallBack != null) {
                mTakePictureFailCallBack.onPictureTakenFail();
            }
            return;
        }
        mCameraState = CameraManager.CameraState.SNAP_IN_PROGRESS;
        final SizeInfo pictureSize = SizeInfo.parseSize(mCameraDevice.getParameters().getPictureSize());
        Camera.PictureCallback jpeg = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mHandler.removeCallbacks(mTakePictureTimeout);
                mCameraState = CameraManager.CameraState.PREVIEW_STOPPED;
                if (callBack != null) {
                    callBack.onPictureTaken(data, Exif.getExifData(data), camera, pictureSize,
                            CameraSettingModel.instance().getJpegOrientation());
                }
            }
        };
        mHandler.postDelayed(mTakePictureTimeout, TAKE_PICTURE_TIMEOUT);
        try {
            mCameraDevice.takePicture(shutter, raw, postView, jpeg);
        } catch (RuntimeException e) {
            GLogger.e(TAG, "takePicture fail " + e);
            mHandler.removeCallbacks(mTakePictureTimeout);
            onTakePictureFail();
        }
    }

    private void onTakePictureFail() {
        mCameraState = CameraManager.CameraState.IDLE;
        if (mTakePictureFailCallBack != null) {
            mTakePictureFailCallBack.onPictureTakenFail();
        }
    }
}
