/*
 * Runs a camera preview on the adjust screen and lets the user correct either the live preview
 * orientation or the orientation of captured pictures, saving the result in
 * CameraBusinessSettingModel. The type argument read in onCreate decides in onResume whether a
 * PreviewAdjustDialog or a PhotoAdjustDialog is shown, and that dialog calls back through
 * AdjustPreviewListener or AdjustPictureListener. When rendering is enabled, frames go through a
 * buffered preview callback into a live preview model drawn on the GL surface. In that mode
 * orientations are stored as mirror codes instead of degrees, converted by
 * transRenderDegreeToMirror and transMirrorToDegree. Each finishing callback commits the settings
 * and closes the activity.
 */
package com.renbenix.camera360.adjustOrientation;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.camera.model.AbsLivePreviewModel;
import com.renbenix.camera360.camera.model.LivePreviewModel;
import com.renbenix.camera360.camera.model.LivePreviewModelAfterHoneycomb;
import com.renbenix.camera360.camera.model.PGCameraBase;
import com.renbenix.camera360.lib.camera.activity.CameraFragment;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.lib.camera.model.CameraModel;
import com.renbenix.camera360.lib.camera.model.ICameraModel;
import com.renbenix.camera360.lib.camera.model.IPreviewModel;
import com.renbenix.camera360.lib.camera.model.PreviewModel;
import com.renbenix.camera360.ui.dialog.PhotoAdjustDialog;
import com.renbenix.camera360.ui.dialog.PreviewAdjustDialog;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.log.GLogger;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.idcamera.R;

public class AdjustOrientationFragment extends CameraFragment implements AdjustPreviewListener, AdjustPictureListener,
        Camera.ShutterCallback, ICameraModel.TakePictureCallBack, CameraModel.TakePictureFailCallBack {
    private static final String TAG = AdjustOrientationFragment.class.getSimpleName();

    private AdjustPreviewView mPreviewView;
    private String mType;
    /**
     * Set while the user is trying a preview angle so that preStartPreview does not reapply the
     * saved orientation over it; cleared on resume and when preview adjustment finishes.
     */
    private boolean mStartAdjustPreviewOri = false;
    private PhotoAdjustDialog mPhotoAdjustDialog;
    private PreviewAdjustDialog mPreviewAdjustDialog;
    /**
     * One reusable callback buffer, reallocated only when it is too small for the current preview
     * size and dropped when the callback is disabled.
     */
    private byte[] mPreviewBuffer;
    /**
     * Static, so the last redress angle set by onAdjustFinish is shared by all instances and
     * outlives this fragment; it is always stored reduced modulo 360.
     */
    protected static int redressJpegDegree = 0;
    private IPreviewModel mPreviewModel;
    private boolean mPauseing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GLogger.i(TAG, "onCreate savedInstanceState = " + getActivity().getIntent());
        super.onCreate(savedInstanceState);
        mType = getArguments().getString(AdjustOrientationActivity.BUNDLE_KEY_ADJUST_TYPE);
        int cameraId = getArguments().getInt(AdjustOrientationActivity.BUNDLE_KEY_ADJUST_CAMERA_ID);
        // Selects the requested camera on the shared CameraSettingModel singleton, so later
        // front/back checks refer to that camera.
        CameraSettingModel.instance().setCameraId(cameraId, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GLogger.i(TAG, "onCreateView savedInstanceState = " + getActivity().getIntent());
        View view = inflater.inflate(R.layout.adjust_camera_fragment, null);
        mPreviewView = (AdjustPreviewView) view.findViewById(R.id.adjust_preview);
        return view;
    }

    @Override
    public void onResume() {
        mPauseing = false;
        mPreviewView.getRenderSurfaceView().onResume();
        super.onResume();
        // Each resume starts orientation handling again from the saved settings.
        mStartAdjustPreviewOri = false;
        if ("adjust_picture".equals(mType)) {
            // The null checks keep a dialog from being created again on later resumes; a type
            // matching neither string shows no dialog.
            if (mPhotoAdjustDialog == null) {
                mPhotoAdjustDialog = new PhotoAdjustDialog(getActivity());
                mPhotoAdjustDialog.setOnAdjustListener(this);
                mPhotoAdjustDialog.show();
            }
        } else if ("adjust_preview".equals(mType)) {
            if (mPreviewAdjustDialog == null) {
                // The dialog starts from the saved preview angle, given in degrees even in render
                // mode.
                mPreviewAdjustDialog = new PreviewAdjustDialog(getActivity(), getInitPreviewDegree());
                mPreviewAdjustDialog.setListener(this);
                mPreviewAdjustDialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        mPauseing = true;
        PGCameraBase cameraModel = (PGCameraBase) getCameraModel();
        mPreviewView.getRenderSurfaceView().onPause();
        super.onPause();
    }

    // 获取初始预览角度
    private int getInitPreviewDegree() {
        int degree;
        // In render mode the stored value is a mirror code and is converted back, e.g. back camera
        // code 5 gives 180.
        if (CameraBusinessSettingModel.instance().isRenderEnable()) {
            if (getCameraModel().isFrontCamera()) {
                int degree2 = CameraBusinessSettingModel.instance().getRenderFrontPreviewAdjustDegree();
                degree = transMirrorToDegree(degree2);
            } else {
                int degree2 = CameraBusinessSettingModel.instance().getRenderBackPreviewAdjustDegree();
                degree = transMirrorToDegree(degree2);
            }
        } else {
            degree = getCameraModel().isFrontCamera() ? CameraBusinessSettingModel.instance().getFrontPreviewAdjustDegree() : CameraBusinessSettingModel.instance().getBackPreviewAdjustDegree();
        }
        return degree;
    }

    @Override
    public void onReleaseCamera() {
        super.onReleaseCamera();
        // Both surfaces are hidden once the camera is released.
        mPreviewView.getSurfaceView().setVisibility(View.INVISIBLE);
        mPreviewView.getRenderSurfaceView().setVisibility(View.INVISIBLE);
    }

    @Override
    protected CameraModel initCameraModel() {
        // Returned as PGCameraBase because onAdjustStart and onPause cast the camera model back to
        // that type.
        PGCameraBase cameraModel = new PGCameraBase();
        return cameraModel;
    }

    @Override
    protected boolean needEnablePreviewCallback() {
        return CameraBusinessSettingModel.instance().isRenderEnable();
    }

    @Override
    public void onCameraOpen(int cameraId, CameraManager.CameraProxy cameraDevice) {
        super.onCameraOpen(cameraId, cameraDevice);
        // The preview model has to exist before it is handed to the camera model and bound to the
        // two surfaces below.
        initPreviewModel();
        CameraSettingModel.instance().updateParameters(-1);
        getCameraModel().setPreviewModel(mPreviewModel);
        mPreviewModel.init(mPreviewView.getSurfaceView(), mPreviewView.getRenderSurfaceView(), this);
        mPreviewModel.setSurfaceVisibility(mPreviewView.getSurfaceView(), mPreviewView.getRenderSurfaceView());
    }

    @Override
    public void preStartPreview() {
        // Skipped while an angle is being tried so a preview restart keeps that angle.
        if (!mStartAdjustPreviewOri) {
            // The starting value of 90 is replaced in every branch below.
            int cDegree = 90;
            boolean frontCamera = getCameraModel().isFrontCamera();
            CameraBusinessSettingModel businessSettingModel = CameraBusinessSettingModel.instance();
            // Render mode applies the stored mirror code to the renderer directly; otherwise the
            // stored degrees go to the camera's display orientation.
            if (CameraBusinessSettingModel.instance().isRenderEnable()) {
                if (frontCamera) {
                    cDegree = businessSettingModel.getRenderFrontPreviewAdjustDegree();
                } else {
                    cDegree = businessSettingModel.getRenderBackPreviewAdjustDegree();
                }
                ((AbsLivePreviewModel) mPreviewModel).setMirror(cDegree);
            } else {
                if (frontCamera) {
                    cDegree = businessSettingModel.getFrontPreviewAdjustDegree();
                } else {
                    cDegree = businessSettingModel.getBackPreviewAdjustDegree();
                }
                getCameraModel().setDisplayOrientation(cDegree);
            }

        }
        if (mPreviewModel != null) {
            mPreviewModel.preStartPreview();
        }
        if (needEnablePreviewCallback()) {
            enablePreviewCallback();
        }
    }

    @Override
    public void onStopPreview() {
        // Paired with the enable in preStartPreview, so the callback and buffer are released
        // whenever preview stops.
        if (needEnablePreviewCallback()) {
            disablePreviewCallback();
        }
    }

    private void enablePreviewCallback() {
        // Registers only while the camera state is IDLE or PREVIEW_STOPPED; in any other state
        // nothing is queued.
        if(getCameraModel().getCameraState() == CameraManager.CameraState.IDLE || getCameraModel().getCameraState() == CameraManager.CameraState.PREVIEW_STOPPED){
            SizeInfo previewSize = CameraSettingModel.instance().getPreviewSize();
            // Two bytes per pixel, e.g. a 640x480 preview needs 614400 bytes; an existing buffer
            // at least that large is reused.
            int previewLength = previewSize.getWidth() * previewSize.getHeight() * 2;
            if (mPreviewBuffer == null || mPreviewBuffer.length < previewLength) {
                mPreviewBuffer = null;
                mPreviewBuffer = new byte[previewLength];
            }
            // The live model gets the same array the camera fills.
            if (CameraBusinessSettingModel.instance().isRenderEnable() && mPreviewModel instanceof AbsLivePreviewModel) {
                ((AbsLivePreviewModel) mPreviewModel).setBuffer(mPreviewBuffer);
            }
            // The camera fills only buffers queued here; onPreviewFrame queues the buffer again
            // after each frame.
            getCameraModel().addCallbackBuffer(mPreviewBuffer);
            getCameraModel().setPreviewCallbackWithBuffer(this);
        }
    }

    private void disablePreviewCallback() {
        if (mPreviewBuffer != null) {
            mPreviewBuffer = null;
        }
        GLogger.i(TAG, "disablePreviewCallback");
        // Passing null unregisters the callback; since the buffer was dropped, the next enable
        // allocates one for the preview size in effect then.
        getCameraModel().setPreviewCallbackWithBuffer(null);
    }

    private void initPreviewModel() {
        // Render mode picks a live model, the Honeycomb-and-later variant where the API allows it,
        // set to normal rendering; otherwise a plain preview model is used.
        if (CameraBusinessSettingModel.instance().isRenderEnable()) {
            if (ApiHelper.AFTER_HONEYCOMB) {
                mPreviewModel = new LivePreviewModelAfterHoneycomb();
            } else {
                mPreviewModel = new LivePreviewModel();
            }
            ((AbsLivePreviewModel) mPreviewModel).setRenderType(PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL);
        } else {
            mPreviewModel = new PreviewModel();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is passed on and the buffer requeued only in IDLE state; in any other state
        // the buffer is not requeued, so frames stop until enablePreviewCallback queues it again.
        if(getCameraModel().getCameraState() == CameraManager.CameraState.IDLE){
            mPreviewModel.onPreviewFrame(data, camera);
            getCameraModel().addCallbackBuffer(mPreviewBuffer);
        }
    }

    private void setDisplayOrientation(int degrees) {
        // In render mode the image is rotated through a mirror code on the renderer rather than
        // through the camera.
        if (CameraBusinessSettingModel.instance().isRenderEnable()) {
            ((AbsLivePreviewModel) mPreviewModel).setMirror(transRenderDegreeToMirror(degrees));
        } else {
            GLogger.i(TAG, "setDisplayOrientation device : " + ApiHelper.AFTER_ICE_CREAM_SANDWICH + degrees + "/"
                    + getCameraModel().getCameraState());
            if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
                getCameraModel().setDisplayOrientation(degrees);
            } else {
                // Below Ice Cream Sandwich preview is stopped before the orientation changes, then
                // restarted if the state reads stopped.
                if (getCameraModel().getCameraState() != CameraManager.CameraState.PREVIEW_STOPPED) {
                    getCameraModel().stopPreview();
                }
                getCameraModel().setDisplayOrientation(degrees);
                if (getCameraModel().getCameraState() == CameraManager.CameraState.PREVIEW_STOPPED) {
                    getCameraModel().startPreview();
                }
            }
        }
    }

    // Maps a preview degree to the renderer's mirror type; front and back cameras use different codes
    private int transRenderDegreeToMirror(int degree) {
        boolean isFrontCamera = getCameraModel().isFrontCamera();
        int mirror = getCameraModel().isFrontCamera() ? 6
                : 7;
        GLogger.i(TAG, "degree = " + degree);
        // Degrees are reduced modulo 360, e.g. 450 becomes 90, giving front 6 or back 7. A value
        // that is not a multiple of 90, or a negative one such as -90, matches no case and keeps
        // that same default.
        switch (degree % 360) {
            case 90:
                mirror = isFrontCamera ? 6
                        : 7;
                break;
            case 180:
                mirror = isFrontCamera ? 2
                        : 5;
                break;
            case 270:
                mirror = isFrontCamera ? 7
                        : 8;
                break;
            case 0:
                mirror = isFrontCamera ? 3
                        : 4;
                break;
        }
        return mirror;
    }

    // Inverse of transRenderDegreeToMirror
    private int transMirrorToDegree(int mirror) {
        // An unknown code gives 90. The front and back tables are separate because code 7 means
        // 270 for the front camera but 90 for the back.
        int degree = 90;
        if (getCameraModel().isFrontCamera()) {
            switch (mirror) {
                case 6:
                    degree = 90;
                    break;
                case 2:
                    degree = 180;
                    break;
                case 7:
                    degree = 270;
                    break;
                case 3:
                    degree = 0;
                    break;
            }
        } else {
            switch (mirror) {
                case 7:
                    degree = 90;
                    break;
                case 4:
                    degree = 0;
                    break;
                case 5:
                    degree = 180;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }

    @Override
    public void adjustPreview(int degrees) {
        // Marks an adjustment in progress before applying the trial angle.
        mStartAdjustPreviewOri = true;
        setDisplayOrientation(degrees);
    }

    @Override
    public void finishAdjustPreview(boolean success, int degrees) {
        mStartAdjustPreviewOri = false;
        CameraBusinessSettingModel businessSettingModel = CameraBusinessSettingModel.instance();
        // Only a successful finish writes new values, but pending changes are committed either way
        // before the activity closes.
        if (success) {
            boolean isFrontCamera = getCameraModel().isFrontCamera();
            if (businessSettingModel.isRenderEnable()) {
                if (!isFrontCamera) {
                    businessSettingModel.setBackPreviewAdjust(true);
                    // Render mode stores the mirror code, which getInitPreviewDegree and
                    // preStartPreview later read back.
                    businessSettingModel.setRenderBackPreviewAdjustDegree(transRenderDegreeToMirror(degrees));
                } else {
                    businessSettingModel.setFrontPreviewAdjust(true);
                    businessSettingModel.setRenderFrontPreviewAdjustDegree(transRenderDegreeToMirror(degrees));
                }
            } else {
                if (!isFrontCamera) {
                    businessSettingModel.setBackPreviewAdjust(true);
                    businessSettingModel.setBackPreviewAdjustDegree(degrees);
                } else {
                    businessSettingModel.setFrontPreviewAdjust(true);
                    businessSettingModel.setFrontPreviewAdjustDegree(degrees);
                }
            }

        }
        businessSettingModel.commitAllChange();
        getActivity().finish();
    }

    @Override
    public void onAdjustCancel() {
        getActivity().finish();
    }

    @Override
    public void onAdjustStart() {
        // The cast relies on initCameraModel returning a PGCameraBase.
        PGCameraBase cameraModel = (PGCameraBase) getCameraModel();
        // The picture to adjust; onPictureTaken hands it to the dialog.
        cameraModel.setTakePictureFailCallBack(this);
        // This fragment receives the shutter, picture and failure callbacks; onShutter and
        // onPictureTakenFail do nothing.
        cameraModel.takePicture(this, null, null, this);
    }

    @Override
    public void onAdjustFinish(int degree, boolean isMirror) {
        CameraBusinessSettingModel cameraBusinessSettingModel = CameraBusinessSettingModel.instance();
        // The back camera saves the raw degree, while the static field keeps it modulo 360, e.g.
        // 450 gives 90. The front camera saves the reduced degree together with the mirror flag.
        if (!(getCameraModel().isFrontCamera())) {
            redressJpegDegree = ((degree % 360));
            cameraBusinessSettingModel.setBackRedress(true);
            cameraBusinessSettingModel.setBackRedressDegree(degree);
        } else {
            cameraBusinessSettingModel.setFrontRedress(true);
            if (isMirror) {
                redressJpegDegree = ((degree % 360));
                cameraBusinessSettingModel.setFrontRedressDegree(redressJpegDegree);
                cameraBusinessSettingModel.setFrontRedressMirror(true);
            } else {
                redressJpegDegree = ((degree % 360));
                cameraBusinessSettingModel.setFrontRedressDegree(redressJpegDegree);
                cameraBusinessSettingModel.setFrontRedressMirror(false);
            }
        }
        GLogger.i(TAG, "onAdjustFinish = " + degree + "isMirror = " + isMirror + "redressJpegDegree = " + redressJpegDegree + "getCameraModel().isFrontCamera() = " + getCameraModel().isFrontCamera());
        // Settings are committed before the activity is finished.
        cameraBusinessSettingModel.commitAllChange();
        getActivity().finish();
    }

    @Override
    public void onAdjustFailed() {
        getActivity().finish();
    }

    @Override
    public void onPictureTaken(byte[] data, byte[] exifData, Camera camera, SizeInfo adjustSize, int adjustOrientation) {
        GLogger.i(TAG, "onPictureTaken");
        // Relies on mPhotoAdjustDialog, which onResume creates only for the adjust_picture type.
        mPhotoAdjustDialog.startDirectionAdjust(data, getCameraModel().isFrontCamera());
    }

    @Override
    public void onShutter() {

    }

    @Override
    public void onPictureTakenFail() {

    }
}
