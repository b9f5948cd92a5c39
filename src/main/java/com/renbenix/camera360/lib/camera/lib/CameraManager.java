/*
 * Keeps one process-wide owner of the legacy android.hardware.Camera. The singleton reads every
 * camera's info once when built, records the first back- and first front-facing ids, and hands out
 * one CameraProxy that forwards calls to the shared Camera field. openCamera reuses the open
 * device when the same id is asked for again, reconnecting and restoring cached parameters; for a
 * different id it releases the old device and opens the new one. releaseCamera either frees the
 * device at once or, after keep(), defers the release through a main-looper Handler, and a later
 * openCamera or forceReleaseCamera cancels that pending release.
 */
package com.renbenix.camera360.lib.camera.lib;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.lib.camera.CameraHardwareException;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;

public class CameraManager {
    /**
     * Message code that MyHandler turns into a deferred forceReleaseCamera.
     */
    private static final int RELEASE_CAMERA = 1; //延迟释放
    /**
     * Built eagerly, so camera hardware is queried as soon as the class is first used.
     */
    private static CameraManager CAMERA_MANAGER = new CameraManager();
    private CameraProxy mCameraDevice = null;
    private android.hardware.Camera mCamera = null;
    private int mNumberOfCameras = -1;
    private Camera.CameraInfo[] mInfos = null;
    private int mBackCameraId = -1;
    private int mFrontCameraId = -1;
    private int mCurCameraId = -1;
    /**
     * Wall-clock deadline in milliseconds set by keep(); 0 means there is no keep window, so
     * releaseCamera releases at once.
     */
    private long mKeepBeforeTime = 0l;
    /**
     * Parameters read at open time, reapplied after reconnect in openCamera and cleared on forced
     * release.
     */
    private Camera.Parameters mCacheParameters;
    /**
     * Throws RuntimeException if any camera's info can't be read, because isFrontCamera and
     * CameraUtils.getJpegRotation index mInfos directly by id.
     */
    private CameraManager() {
        mNumberOfCameras = Camera.getNumberOfCameras();
        mInfos = new Camera.CameraInfo[mNumberOfCameras];
        for (int i = 0; i < mNumberOfCameras; i++) {
            mInfos[i] = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, mInfos[i]);
            } catch (Exception e) {
                throw new RuntimeException("Camera Number:" + mNumberOfCameras + "/Camera id:" + i);
            }
        }
        // Only the first camera of each facing is kept: facings back, front, back give back id 0
        // and front id 1. A facing with no camera leaves its id at -1.
        for (int i = 0; i < mNumberOfCameras; i++) {
            if (mBackCameraId == -1 && mInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Log.i("CameraManager", "Set back camera id:" + i);
                mBackCameraId = i;
            } else if (mFrontCameraId == -1 && mInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.i("CameraManager", "Set front camera id:" + i);
                mFrontCameraId = i;
            }
        }
    }


    public int getFrontCameraId() {
        return mFrontCameraId;
    }

    public int getBackCameraId() {
        return mBackCameraId;
    }

    public int getCurCameraId() {
        return mCurCameraId;
    }

    public boolean isFrontCamera() {
        return isFrontCamera(mCurCameraId);
    }

    /**
     * Ids outside 0..count-1, including -1 when nothing is open, count as not front.
     */
    public boolean isFrontCamera(int cameraId) {
        if (cameraId < 0 || cameraId > mInfos.length - 1) {
            return false;
        }
        return mInfos[cameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static CameraManager instance() {
        return CAMERA_MANAGER;
    }

    public Camera.CameraInfo[] getCameraInfo() {
        return mInfos;
    }

    public int getCameraCount() {
        return mNumberOfCameras;
    }

	/**
	 * Back maps to front, and any other id (front or unknown) maps to back; with no front camera,
	 * switching from back returns -1.
	 */
	public int switchCamera(int curCameraId) {
        return mBackCameraId == curCameraId ? mFrontCameraId :
                ((mFrontCameraId == curCameraId) ? mBackCameraId : mBackCameraId);
    }

    /**
     * Clearing the keep window and any pending release first stops a delayed release from freeing
     * the camera this call is about to return.
     */
    @TargetApi(9)
    public CameraProxy openCamera(int cameraId) throws CameraHardwareException {
        mKeepBeforeTime = 0l;
        mHandler.removeMessages(RELEASE_CAMERA);
        // Only one device is held, so an open camera with a different id is released before the
        // new one is opened.
        if (mCameraDevice != null && mCurCameraId != cameraId) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCurCameraId = -1;
        }
        // Same id still open: reconnect and restore cached parameters. If reconnect throws
        // IOException, the device is force-released and then reopened below.
        if (mCameraDevice != null) {
            try {
                mCamera.reconnect();
                mCamera.setParameters(mCacheParameters);
            } catch (IOException ex) {
                forceReleaseCamera();
            }
        }
        if (mCameraDevice == null) {
            mCurCameraId = -1;
            try {
                // Before Gingerbread the id is ignored and the default camera is opened.
                if (ApiHelper.AFTER_GINGERBREAD) {
                    mCamera = android.hardware.Camera.open(cameraId);
                } else {
                    mCamera = android.hardware.Camera.open();
                }
                if (mCamera == null) {
                    throw new RuntimeException("Camera is NULL, Camera ID is " + cameraId);
                }
                mCacheParameters = mCamera.getParameters();
                mCurCameraId = cameraId;
            } catch (RuntimeException e) {
                // Frees a half-opened camera so the hardware isn't held after a failure; the
                // caller gets a CameraHardwareException wrapping the cause.
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                throw new CameraHardwareException(e);
            }
            mCameraDevice = new CameraProxy();
            // Facing is set only when the id matches a recorded back or front id; otherwise the
            // proxy keeps the default 0.
            if (mBackCameraId == cameraId) {
                mCameraDevice.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            if (mFrontCameraId == cameraId) {
                mCameraDevice.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        }
        return mCameraDevice;
    }

    /**
     * Opens a 3000 ms window in which releaseCamera defers instead of releasing: keep at t=1000
     * and release at t=2500 post a release delayed by 1500 ms.
     */
    public void keep() {
        mKeepBeforeTime = System.currentTimeMillis() + 3000;
    }

    /**
     * mCurCameraId is not reset here, so getCurCameraId keeps returning the released id until the
     * next openCamera.
     */
    public void forceReleaseCamera() {
        mKeepBeforeTime = 0l;
        mHandler.removeMessages(RELEASE_CAMERA);
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCacheParameters = null;
            mCameraDevice = null;
            mCamera = null;
        }
    }

    public void releaseCamera() {
        final long current = System.currentTimeMillis();
        if (current < mKeepBeforeTime) {
            mHandler.sendEmptyMessageDelayed(RELEASE_CAMERA, mKeepBeforeTime - current);
        } else {
            forceReleaseCamera();
        }
    }

    public CameraProxy getCamera() {
        return mCameraDevice;
    }

    public Camera getRealCameraInstance() {
        return mCamera;
    }

    private static final int RELEASE = 1;
    private static final int RECONNECT = 2;
    private static final int UNLOCK = 3;
    private static final int LOCK = 4;
    private static final int SET_PREVIEW_TEXTURE_ASYNC = 5;
    private static final int START_PREVIEW_ASYNC = 6;
    private static final int STOP_PREVIEW = 7;
    private static final int SET_PREVIEW_CALLBACK_WITH_BUFFER = 8;
    private static final int ADD_CALLBACK_BUFFER = 9;
    private static final int AUTO_FOCUS = 10;
    private static final int CANCEL_AUTO_FOCUS = 11;
    private static final int SET_AUTO_FOCUS_MOVE_CALLBACK = 12;
    private static final int SET_DISPLAY_ORIENTATION = 13;
    private static final int SET_ZOOM_CHANGE_LISTENER = 14;
    private static final int SET_FACE_DETECTION_LISTENER = 15;
    private static final int START_FACE_DETECTION = 16;
    private static final int STOP_FACE_DETECTION = 17;
    private static final int SET_ERROR_CALLBACK = 18;
    private static final int SET_PARAMETERS = 19;
    private static final int GET_PARAMETERS = 20;
    private static final int SET_PARAMETERS_ASYNC = 21;
    private static final int WAIT_FOR_IDLE = 22;
    public enum CameraState {
        CAMERA_STOPPED,
        PREVIEW_STOPPED,
        IDLE,
        SNAP_IN_PROGRESS;
    }


    /**
     * Bound to the main looper, so the deferred release runs on the main thread whichever thread
     * called releaseCamera.
     */
    private final Handler mHandler = new MyHandler(Looper.getMainLooper());

    private class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEASE_CAMERA:
                    forceReleaseCamera();
                    break;
            }
        }
    }

    /**
     * Holds no camera of its own: every call goes to the manager's current mCamera, so a proxy
     * kept after release acts on whatever camera is opened later. Guarded methods do nothing while
     * no camera is open.
     */
    public class CameraProxy {
        private int facing;

        public void setFacing(int facing) {
            this.facing = facing;
        }

        public int getFacing() {
            return facing;
        }

        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }

        public void startPreview() {
            if (mCamera != null) {
                mCamera.startPreview();
            }
        }

        public void stopPreview() {
            if (mCamera != null) {
                mCamera.stopPreview();
            }
        }

        /**
         * Private so that only the manager frees the device; the manager clears or replaces
         * mCamera itself.
         */
        private void release() {
            if (mCamera != null) {
                mCamera.release();
            }
        }

        public void autoFocus(Camera.AutoFocusCallback focus) {
            if (mCamera != null) {
                mCamera.autoFocus(focus);
            }
        }

        public void cancelAutoFocus() {
            if (mCamera != null) {
                mCamera.cancelAutoFocus();
            }
        }

        public void setPreviewDisplay(SurfaceHolder sh) {
            try {
                mCamera.setPreviewDisplay(sh);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void setDisplayOrientation(int degrees) {
            // On devices flagged GAdapter.IS_MEIZU_M9, the requested angle is replaced by 180.
            degrees = GAdapter.IS_MEIZU_M9 ? 180 : degrees;
            mCamera.setDisplayOrientation(degrees);
        }

        public void setParameters(Camera.Parameters parameters) {
            mCamera.setParameters(parameters);
        }

        public void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback post, Camera.PictureCallback jpeg) {
            // The preview callback is cleared before capture, so preview frames stop being
            // delivered during the shot.
            mCamera.setPreviewCallback(null);
            // Without a postview callback this is the three-callback form of the same call.
            if (post == null) {
                mCamera.takePicture(s, raw, jpeg);
            } else {
                mCamera.takePicture(s, raw, post, jpeg);
            }
        }

        public void addCallbackBuffer(byte[] buffer) {
            if (mCamera != null) {
                mCamera.addCallbackBuffer(buffer);
            }
        }

        public void setPreviewCallBack(Camera.PreviewCallback cb) {
            GLogger.i("CameraManager", "setPreviewCallBack");
            if (mCamera != null) {
                mCamera.setPreviewCallback(cb);
            }
        }
        
        public void setOneShotPreviewCallBack(Camera.PreviewCallback cb) {
            GLogger.i("CameraManager", "setPreviewCallBack");
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(cb);
            }
        }

        public void setPreviewCallbackWithBuffer(Camera.PreviewCallback pb) {
            if (mCamera != null) {
                mCamera.setPreviewCallbackWithBuffer(pb);
            }
        }

        @TargetApi(11)
        public void setPreviewTexture(SurfaceTexture texture) throws IOException {
            mCamera.setPreviewTexture(texture);
        }

        public void startSmoothZoom(int value) {
            mCamera.startSmoothZoom(value);
        }

		/**
		 * false unlocks the camera so another process, such as a media recorder, can use it; true
		 * locks it back to this process.
		 */
		public void lockCamera(boolean isLock) {
	        GLogger.i("CameraManager", "lockCamera isLock "+ isLock + "mCamera="+mCamera);
			if (mCamera != null) {
		        if (isLock) {
		        	mCamera.lock();
		        } else {
		        	mCamera.unlock();
		        }
			}
		}

    }
}
