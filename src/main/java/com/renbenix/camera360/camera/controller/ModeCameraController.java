/*
 * Base class for per-mode camera controllers. It receives camera lifecycle callbacks,
 * picture-taken results and touch gestures, and leaves most of them empty for subclasses to
 * override. onStart must run first, because it stores the view holder that initEffectSelectBtn,
 * preTakePicture and onPictureTaken read. onStop clears only the fragment reference. Around a
 * capture, preTakePicture plays the shutter animation or silences the ringer, and onPictureTaken
 * wraps the result in a ShowPicturePreviewEvent and posts it on the event bus. The shared
 * ModeCameraModel supplies the preview model, the picture info and the preview flags.
 */
package com.renbenix.camera360.camera.controller;

import android.hardware.Camera;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.camera.event.ShowPicturePreviewEvent;
import com.renbenix.camera360.camera.model.ModeCameraModel;
import com.renbenix.camera360.camera.model.SoundManager;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.lib.camera.model.CameraModel;
import com.renbenix.camera360.lib.camera.model.ICameraModel;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.eventbus.BaseEvent;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public abstract class ModeCameraController implements CameraModel.CameraProcessCallback, ICameraModel.TakePictureCallBack, GestureDetector.OnGestureListener {

    private static final String TAG = ModeCameraController.class.getName();
    /**
     * Null until onStart sets it, and onStop does not clear it, so callbacks that arrive after
     * onStop still reach the old views.
     */
    protected PGCameraFragment.ViewHolder mHolder;
    /**
     * Holds the last value given to setOrientation and starts at 0.
     */
    protected int mOrientation = 0;
    protected PGCameraFragment pgCameraFragment = null;
    protected ModeCameraModel mModeCameraModel;

    public ModeCameraController(ModeCameraModel model) {
        mModeCameraModel = model;
    }

    /**
     * The holder must be stored before initEffectSelectBtn runs, because that method dereferences
     * mHolder right away.
     */
    public void onStart(PGCameraFragment.ViewHolder holder, PGCameraFragment pgCameraFragment) {
        mHolder = holder;
        this.pgCameraFragment = pgCameraFragment;

        initEffectSelectBtn();
        updateEffectList();
    }

    /**
     * Only the fragment reference is dropped here; mHolder keeps pointing at the previous views.
     */
    public void onStop() {
        pgCameraFragment = null;
    }

    public void onShowModeClick() {
    }

    public abstract void onModeFunctionClick();

    public abstract void onShutter();

    public abstract void onEffectTypeChange(String effectType, boolean byUser);

    public void onEffectTypeUnInstall(String effectType) {
    }

    public void onTopMenuItemClick() {

    }

    /**
     * This base version ignores gpuRender and hands every frame to the model's preview model.
     */
    public void onPreviewFrame(byte[] data, Camera camera, boolean gpuRender) {
        mModeCameraModel.getCameraBase().getPreviewModel().onPreviewFrame(data, camera);
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    /**
     * The animation runs only when the model shows no preview and the device is not flagged
     * IS_MTK. For example, needShowPreview false on a non-MTK device plays it, while
     * needShowPreview true skips it. mHolder is null-checked because this can run before onStart.
     */
    public void preTakePicture() {
        boolean isOpenSound = CameraBusinessSettingModel.instance().getSoundState();
        if (!mModeCameraModel.needShowPreview() && !GAdapter.IS_MTK) {//do take picture animation
            if (mHolder != null) {
                mHolder.doTakeAnimation();
            }
        }
        // Nothing in this class restores the ringer mode after the shot.
        if (!isOpenSound) {// shutter sound is off: silence the ringer
            SoundManager.getSoundManager(PgCameraApplication.getAppContext()).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    /**
     * Every camera lifecycle hook from here through onReleaseCamera is empty, so subclasses
     * override only the ones they react to.
     */
    @Override
    public void preCameraOpen() {
        //do nothing
    }

    @Override
    public void onCameraOpen(int cameraId, CameraManager.CameraProxy cameraDevice) {
        //do nothing
    }

    @Override
    public void onCameraOpenFail(Exception e) {
        //do nothing
    }

    @Override
    public void preStartPreview() {
        //do nothing
    }

    @Override
    public void onStartPreview() {
        //do nothing
    }

    @Override
    public void onStartPreviewFail(Exception e) {
        //do nothing
    }

    @Override
    public void onSwitchCamera(boolean frontCamera) {
        //do nothing
    }

    @Override
    public void onStopPreview() {
        //do nothing
    }

    @Override
    public void onPreReleaseCamera() {
        //do nothing
    }

    @Override
    public void onReleaseCamera() {
        //do nothing
    }

    @Override
    public void onPictureTaken(byte[] rotatedBytes, byte[] processedExifData, Camera camera, SizeInfo adjustSizeInfo, int adjustOrientation) {
        // The picture info is built from the rotated bytes with the adjusted size and orientation,
        // and the processed EXIF is attached to it before posting.
        PictureInfo pictureInfo = mModeCameraModel.makePictureInfo(rotatedBytes, adjustSizeInfo, adjustOrientation);
        pictureInfo.setExifData(processedExifData);

        BaseEvent event = new ShowPicturePreviewEvent(pictureInfo, rotatedBytes, mModeCameraModel.needShowPreview(), mModeCameraModel.canReplaceEffectAfterTaken());
        // This needs onStart to have run, because mHolder is dereferenced without a null check.
        // The tag is the simple class name of the bottom menu view's context, usually its
        // activity.
        event.setFromTag(mHolder.mCameraBottomMenuView.getContext().getClass().getSimpleName());
        GLogger.i(TAG, "start ShowPicturePreviewEvent");
        SolteLioBus.getInstance().post(event);

    }

    public void onResume() {
        // The effect list is refreshed on resume only when real-time rendering is enabled.
        if (CameraBusinessSettingModel.instance().isRenderRealEnable()) {
            updateEffectList();
        }
    }

    /**
     * Empty and private, so the calls from onStart and onResume currently have no effect.
     */
    private void updateEffectList() {
    }

    public void onPause() {

    }

    public boolean isIgnoreAutoFocus() {
        return false;
    }

    /**
     * Returning true by default means a mode never blocks a shot unless it overrides this.
     */
    public boolean isCanTakePicture() {
        return true;
    }

    /**
     * Returning false reports the key as not consumed, so the caller can handle it.
     */
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    /**
     * GestureDetector delivers the later scroll and fling callbacks only if onDown returns true.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Reuses the mode-function button as the effect selector: it sets its image and makes it
     * visible. mHolder must already be set.
     */
    public void initEffectSelectBtn() {
        ImageView iv = mHolder.mCameraBottomMenuView.getModeFunctionBtn();
        iv.setImageResource(R.drawable.btn_select_effect_selector);
        iv.setVisibility(View.VISIBLE);
    }


}
