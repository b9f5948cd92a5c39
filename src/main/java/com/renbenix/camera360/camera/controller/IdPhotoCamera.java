/*
 * Runs the camera's ID-photo mode. onStart stores the fragment and view holder, sets up the mode's
 * UI, and restarts the camera when the current picture size is not close to 4:3. It then registers
 * on the event bus so onEvent can toggle the album button. While mIsIdPhotoModeDestroy is false,
 * the preview callbacks resize the back-camera preview and reapply the UI, and each JPEG taken is
 * posted as a ShowIDPhotoFaceDetectEvent. onStop sets that flag, unregisters, restores the normal
 * UI and restarts the camera when the stored picture-size preference differs from the current
 * size. A weakly held handler clears the first-preview flag one second after a first preview, and
 * background tasks decode the guide-bar and head images into their views.
 */
package com.renbenix.camera360.camera.controller;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.camera.event.ShowIDPhotoFaceDetectEvent;
import com.renbenix.camera360.camera.model.IdPhotoCameraModel;
import com.renbenix.camera360.camera.model.ModeCameraModel;
import com.renbenix.camera360.camera.model.PGCameraBase;
import com.renbenix.camera360.camera.model.SoundManager;
import com.renbenix.camera360.camera.view.arcseekbar.IdPhotoGuideIndicator;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.lib.camera.lib.parameters.PreferenceGroup;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.lib.camera.model.IPreviewModel;
import com.renbenix.camera360.lib.camera.view.TopMenuViewItem;
import com.renbenix.camera360.order.model.OrderSwitcherEvent;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.push.utils.SystemUtil;
import com.renbenix.lib.UIContants;
import com.renbenix.lib.eventbus.BaseEvent;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

import us.renbenix.idcamera.R;

/**
 *证件照模式
 */
public class IdPhotoCamera extends ModeCameraController {
    public static final String TAG = IdPhotoCamera.class.getSimpleName();
    /**
     * Target width/height ratio for pictures in this mode; for example, 4032x3024 gives 1.3333.
     */
    private static final float RATIO_4X3 = 4.0f/3.0f;
    private ImageView mHeadBackGround, mGuideViewTopBar, mGuideViewBottomBar;
    private IdPhotoGuideIndicator mIndicatorContainer;
    private RelativeLayout mHeadBackGroundLayout, mIdPhotoBarUI;
    private View mHeadBlackLayer, mJumpOutGuideView;
    private ImageView mJumpOutGuideImg;
    private PGCameraFragment mPgCameraFragment = null;
    //用来记录证件照模式是否已经退出
    private boolean mIsIdPhotoModeDestroy = false;
    /**
     * Same object as the model handed to the superclass, cast once so mode-specific calls such as
     * getCameraBase need no cast.
     */
    private IdPhotoCameraModel mIdPhotoCameraModel;
    private Bitmap mHeadBackGroundBitmap;
    private Bitmap mGuideViewBarBitmap;
    private Bitmap mJumpOutGuideBitmap;
    /**
     * Posts the delayed message 0 that marks the first ID-photo preview as seen; bound to the
     * thread that builds this controller.
     */
    private MyHandler mHandler;

    /**
     * The model must be an IdPhotoCameraModel, or the cast below throws ClassCastException.
     */
    public IdPhotoCamera(ModeCameraModel model) {
        super(model);
        GLogger.i(TAG,"IdPhotoCamera");
        mIdPhotoCameraModel = (IdPhotoCameraModel)model;
        mHandler = new MyHandler(this);
    }

    /**
     * Clears the destroyed flag and stores the holder and fragment first, because
     * updateIDPhotoCameraUI and the restart below read both of them. It then checks the ratio and
     * registers on the bus last.
     */
    @Override
    @TargetApi(11)
    public void onStart(PGCameraFragment.ViewHolder holder,PGCameraFragment pgCameraFragment) {
        GLogger.e(TAG," onStart");
        mIsIdPhotoModeDestroy = false;
        this.mPgCameraFragment = pgCameraFragment;
        this.mHolder = holder;
        updateIDPhotoCameraUI();
        CameraManager.CameraState state = mIdPhotoCameraModel.getCameraBase().getCameraState();
        GLogger.i(TAG, "intiQRCameraIfPreviewStart state =" + state);
        //证件照使用比例为4:3
        CameraSettingModel cameraSettingModel = CameraSettingModel.instance();
        SizeInfo picSize = cameraSettingModel.getPictureSize();
        // Stays 0 when no picture size is known, so that case fails the 4:3 test below and a
        // restart is attempted.
        float picRadio = 0.0f;
        if(picSize != null){
            GLogger.i(TAG,"picSize = "+picSize.getWidth()+"/"+picSize.getHeight());
            picRadio = (float)picSize.getWidth()/(float)picSize.getHeight();
        }
        GLogger.i(TAG,"picRadio = "+picRadio+"RATIO_4X3 = "+RATIO_4X3);
        // Allows a difference of 0.05: 1600x1200 gives 1.3333 and passes, while 1920x1080 gives
        // 1.7778, which is 0.44 off, so the camera is restarted.
        boolean is_RATIO_4X3 =  Math.abs(picRadio - RATIO_4X3) < 0.05f;
        // Restarts only while the camera is IDLE; in any other state the current size is left as
        // it is.
        if(!is_RATIO_4X3 && state.equals(CameraManager.CameraState.IDLE)){
            PGCameraBase base = mIdPhotoCameraModel.getCameraBase();
            if (base != null) {
                    // MTK devices get a full release and reopen with the stored camera id; other
                    // devices only stop and restart the preview.
                    if(GAdapter.IS_MTK){
                        base.stopPreview();
                        base.releaseCamera();
                        cameraSettingModel = CameraSettingModel.instance();
                        int cameraId = cameraSettingModel.getCameraId();
                        base.openCamera(cameraId);
                    }else{
                        base.stopPreview();
                        base.startPreview();
                    }
            }
        }
        // Must pair with the unregister in onStop, or onEvent would keep receiving events after
        // the mode has exited.
        SolteLioBus.getInstance().register(this);
        // Runs after registration, so any OrderSwitcherEvent that updateSwitcher posts can reach
        // onEvent.
        Order order = new Order(holder.root.getContext());
        order.updateSwitcher();
    }

    /**
     * Builds three image views in code: a full-size, center-cropped head background that starts
     * hidden, and top and bottom bars pinned to the parent's edges with the black-layer color. It
     * uses mPgCameraFragment, so it can only run between onStart and onStop.
     */
    private void initHeadAndGuideBar(){
        mHeadBackGround = new ImageView(mPgCameraFragment.getActivity());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        mHeadBackGround.setLayoutParams(lp2);
        mHeadBackGround.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeadBackGround.setVisibility(View.GONE);

        mGuideViewTopBar = new ImageView(mPgCameraFragment.getActivity());
        RelativeLayout.LayoutParams topBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mGuideViewTopBar.setLayoutParams(topBarLp);
        mGuideViewTopBar.setBackgroundColor( mPgCameraFragment.getResources().getColor(R.color.head_black_layer));
        mGuideViewTopBar.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mGuideViewBottomBar = new ImageView(mPgCameraFragment.getActivity());
        RelativeLayout.LayoutParams bottomBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomBarLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mGuideViewBottomBar.setLayoutParams(bottomBarLp);
        mGuideViewBottomBar.setBackgroundColor(mPgCameraFragment.getResources().getColor(R.color.head_black_layer));
        mGuideViewBottomBar.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onResume(){
        // After onStop, a resume does not reach the superclass, so the mode cannot restart its
        // preview handling.
        if(!mIsIdPhotoModeDestroy){
            super.onResume();
            GLogger.i(TAG,"onResume");
        }
    }

    /**
     * Acts only when the focus-mode preference exists and has entries. It switches the preference
     * to auto when the camera supports auto, then locks the focus-mode menu and shows the auto
     * label. If auto is unsupported, the preference keeps its value but the menu is still locked.
     */
    private void changeFocusModeToAuto(){
        //Force focus model to auto
        ListPreference preference = PreferenceGroup.get().findPreference("key_camera_focusmode");
        if ((preference != null) && (preference.getEntries().length > 0)) {
            if(preference.getValue() != Camera.Parameters.FOCUS_MODE_AUTO) {
                List<String> supportedFocus = CameraSettingModel.instance().getSupportedFocusModes();
                if(Util.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, supportedFocus)){
                    preference.setValue(Camera.Parameters.FOCUS_MODE_AUTO);
                    // Pushes the changed preference to the camera through the fragment's idle-time
                    // parameter update.
                    mPgCameraFragment.setCameraParametersWhenIdle(8);
                }
            }
            //Force disable double-talk to so wan't popup focus mode
            mHolder.mTopMenuView.enableFocusMode(false);
            //Force disable focus mode function, so when open double-talk we can force on auto-focus mode
            mHolder.mTopMenuView.setIsForceDisableFocusModeFunction(true);
            //Change focus mode to auto
            TopMenuViewItem focusModeItem = mHolder.mTopMenuView.getTopMenuItem(5);
            String auto = PgCameraApplication.getAppInstance().getResources().getString(R.string.pref_camera_focusmode_entry_auto);
            // Sets the label only when the current text differs, and skips a null string.
            if(auto != null && !auto.equals(focusModeItem.getTextView().getText())){
                focusModeItem.setText(auto);
            }
        }
    }

    /**
     * Does nothing unless the camera is IDLE. It resets any zoom to 0 and applies that, hides the
     * zoom bar and mode button, shows top-menu item 8, sizes the guide overlay to the preview,
     * shows the album button and forces auto focus.
     */
    private void updateIDPhotoCameraUI(){
        //Set ui
        CameraManager.CameraState state = mIdPhotoCameraModel.getCameraBase().getCameraState();
        GLogger.i(TAG, "updateQrCameraUI state =" + state);
        if(state.equals(CameraManager.CameraState.IDLE)){
            if(CameraSettingModel.instance().getZoom() != 0){
                CameraSettingModel.instance().resetZoomValue();
                mHolder.mZoomControlBarView.setZoomIndex(0);
                mPgCameraFragment.setCameraParametersWhenIdle(2);
            }
            mHolder.mZoomControlBarView.setVisibility(View.INVISIBLE);
            //Enable top menu view btn
            mHolder.mTopMenuView.getTopMenuItem(8).getRotateImageView().setVisibility(View.VISIBLE);
            // Height and width are swapped on purpose: a 1280x960 preview gives the guide view a
            // 960x1280 size.
            SizeInfo previewSize = new SizeInfo(CameraSettingModel.instance().getPreviewSize().getHeight(),
                    CameraSettingModel.instance().getPreviewSize().getWidth());
            mHolder.mIDPhotoGuideView.setImageSize(previewSize.getWidth(),previewSize.getHeight());
            mHolder.mIDPhotoGuideView.setVisibility(View.VISIBLE);
            GLogger.i(TAG,"start show mIDPhotoGuideView width = "+previewSize.getWidth() + "height = "+previewSize.getHeight());
            ImageView imageView = mHolder.mCameraBottomMenuView.getPreviewFunBtn();
            if(imageView != null){
                // canShowPreviewFunBtn returns true, so only the current visibility decides here;
                // the icon is set either way.
                if(imageView.getVisibility() != View.VISIBLE && canShowPreviewFunBtn()){
                    imageView.setVisibility(View.VISIBLE);
                }
                imageView.setImageResource(R.drawable.btn_id_photo_album_icon);
            }
            //Disable bottom menu view btn
            mHolder.mCameraBottomMenuView.getModeFunctionBtn().setVisibility(View.INVISIBLE);
            changeFocusModeToAuto();
        }
    }

    //Not show guid for Id-Photo
    public void showGuid() {
    }

    @Override
    public void onShutter() {
    }

    /**
     * Undoes the mode's UI changes. The zoom bar is made invisible only when touch-screen capture
     * is on; otherwise its visibility is left unchanged. The mode button returns, the guide
     * overlay is removed from layout, and the preview-ratio function is dismissed.
     */
    private void restoreIdPhotoUI() {
        //Set ui
        CameraBusinessSettingModel businessSettingModel = CameraBusinessSettingModel.instance();
        if (businessSettingModel.getTouchScreenTakePic()) {
            mHolder.mZoomControlBarView.setVisibility(View.INVISIBLE);
        }
        //Enable top menu view btn
        mHolder.mTopMenuView.getTopMenuItem(8).getRotateImageView().setVisibility(View.VISIBLE);
        mHolder.mIDPhotoGuideView.setVisibility(View.GONE);
        GLogger.i(TAG, "mIDPhotoGuideView set gone");
        //Enable bottom menu view btn
        mHolder.mCameraBottomMenuView.getModeFunctionBtn().setVisibility(View.VISIBLE);
        mHolder.mCameraBottomMenuView.dismissPreviewRationFun();
    }

    @Override
    public void onModeFunctionClick() {
        //ID photo mode does nothing here
    }

    @Override
    public void preTakePicture() {
        //whether mute sound
        if(!mIsIdPhotoModeDestroy){
            boolean isOpenSound = CameraBusinessSettingModel.instance().getSoundState();
            if(!isOpenSound){
                SoundManager.getSoundManager(PgCameraApplication.getAppContext()).setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
    }

    @Override
    public void onStartPreview() {
        // The back camera gets the full mode UI, while the front camera only has top-menu item 8
        // shown.
        if(!mIsIdPhotoModeDestroy){
            GLogger.i(TAG,"onStartPreview");
            super.onStartPreview();
            boolean isFrontCamera = CameraManager.instance().isFrontCamera();
            if(!isFrontCamera){
                updateIDPhotoCameraUI();
            }else{
                //Enable top menu view btn
                mHolder.mTopMenuView.getTopMenuItem(8).getRotateImageView().setVisibility(View.VISIBLE);
            }
            if(CameraBusinessSettingModel.instance().isFirstStartPreviewIDCamera()){
                // Message 0 fires after 1000 ms; MyHandler clears the first-start flag only if the
                // camera is IDLE by then, and onStopPreview cancels it.
                mHandler.sendEmptyMessageDelayed(0,1000);
            }
        }
    }

    @Override
    public void onEffectTypeChange(String effect, boolean shouldExpand) {
        //Not get effect Type
    }

    @Override
    public void onStopPreview() {
        super.onStopPreview();
        // Drops the pending first-preview message, so a preview stopped within the second is not
        // counted as seen.
        mHandler.removeMessages(0);
    }

    @Override
    public void preStartPreview() {
        // Back camera only: the ID-photo picture info and parameters are applied before the
        // preview starts, then the preview view is resized to match.
        if(!mIsIdPhotoModeDestroy){
            super.preStartPreview();
            boolean isFrontCamera = CameraManager.instance().isFrontCamera();
            //Only back-camera can ReSize
            if(!isFrontCamera){
                CameraSettingModel.instance().updatePictureInfoForIdPhoto();
                CameraSettingModel.instance().updateParameters(0);
                reSizePreview();
            }
        }
    }

    /**
     * Runs only when rendering is disabled. It gives the preview view a swapped preview size
     * (width and height exchanged) and asks the preview model to set surface visibility. A null
     * camera base or preview model skips that last step.
     */
    private void  reSizePreview() {
        //Update for new change orientation we need set preview size,because of we used surface for preview, and hw draw on this surface
        //this will not call onSurfaceChanged for preview again so we need set preview size for hw preview display
        if (!CameraBusinessSettingModel.instance().isRenderEnable()) {
            SizeInfo previewSize = new SizeInfo(CameraSettingModel.instance().getPreviewSize().getHeight(),
                    CameraSettingModel.instance().getPreviewSize().getWidth());
            mHolder.mPreviewView.setPreviewSize(previewSize);
            //Make sure resize preview set the surface view is visible
            GLogger.i(TAG,"start setSurfaceVisibility");
            PGCameraBase base = mIdPhotoCameraModel.getCameraBase();
            if(base != null){
                IPreviewModel previewModel = base.getPreviewModel();
                if(previewModel != null){
                    previewModel.setSurfaceVisibility(mHolder.mPreviewView.getSurfaceView(), mHolder.mPreviewView.getRenderSurfaceView());
                }
            }
        }
    }

    @Override
    public void onPictureTaken(final byte[] data,final byte[] exifData,final Camera camera,final SizeInfo adjustSize,final int adjustOrientation) {
        // Captures after onStop are ignored; otherwise the JPEG bytes become a PictureInfo with
        // EXIF attached, and both the info and the raw bytes go out in a
        // ShowIDPhotoFaceDetectEvent.
        if(!mIsIdPhotoModeDestroy){
            GLogger.e(TAG, String.format("jpg data[length:%d, width:%d, height:%d, ori:%d]", new Object[] { Integer.valueOf(data.length), Integer.valueOf(adjustSize.getWidth()), Integer.valueOf(adjustSize.getHeight()), Integer.valueOf(adjustOrientation) }));
            PictureInfo pictureInfo =  mModeCameraModel.makePictureInfo(data, adjustSize, adjustOrientation);
            pictureInfo.setExifData(exifData);
            BaseEvent event = new ShowIDPhotoFaceDetectEvent(pictureInfo,data);
            SolteLioBus.getInstance().post(event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets the flag first, so callbacks triggered by the restart below are ignored, and
     * unregisters from the bus before the UI is restored. The camera is restarted only when it is
     * not stopped and the back camera is active. The superclass onStop runs last, after the guide
     * view is hidden and focus-mode locking is lifted.
     */
    @Override
    public void onStop() {
        GLogger.i(TAG, "onStop");
        mIsIdPhotoModeDestroy = true;
        SolteLioBus.getInstance().unregister(this);
        mPgCameraFragment = null;
        restoreIdPhotoUI();
        CameraManager.CameraState state = mIdPhotoCameraModel.getCameraBase().getCameraState();
        boolean isFrontCamera = CameraManager.instance().isFrontCamera();
        //In case of user stop preview at id-photo interface,we must first restart
        if(state != CameraManager.CameraState.CAMERA_STOPPED && !isFrontCamera) {
            //Store user's current picture setting info
            SizeInfo info = null;
            // Reads the user's picture size from its stored preference string; a missing
            // preference leaves info null, which skips the restart.
            ListPreference picSizeSupported = PreferenceGroup.get().findPreference("key_camera_picture_size");
            if (picSizeSupported != null) {
                final String strSize = picSizeSupported.getValue();
                info = SizeInfo.parseSize(strSize);
            }
            SizeInfo sizeInfo = CameraSettingModel.instance().getPictureSize();
            //PictureSize is not ID-photo Mode Size, so we must stop and restart preview
            if (info != null && !info.equals(sizeInfo)) {
                PGCameraBase base = mIdPhotoCameraModel.getCameraBase();
                if(GAdapter.IS_MTK){
                    base.stopPreview();
                    base.releaseCamera();
                    CameraSettingModel cameraSettingModel = CameraSettingModel.instance();
                    int cameraId = cameraSettingModel.getCameraId();
                    base.openCamera(cameraId);
                }else{
                    base.stopPreview();
                    GLogger.i(TAG,"exit to id photo mode need stop preview");
                    // Parameters are updated and the preview view is resized while the preview is
                    // stopped, so startPreview runs with the restored size.
                    CameraSettingModel.instance().updateParameters(4);
                    reSizePreview();
                    base.startPreview();
                }
            }
        }
        mHolder.mIDPhotoGuideView.setVisibility(View.GONE);
        //Reset force disable focus model function
        mHolder.mTopMenuView.setIsForceDisableFocusModeFunction(false);
        super.onStop();
    }

    /**
     * Called by the bus while this mode is registered. In zh-CN locales, the album button follows
     * the passport-open setting (visible or gone); in every other locale it is hidden.
     */
    public void onEvent(OrderSwitcherEvent event) {
        if (SystemUtil.isZhCn()) {
            int visibility;
            if (CameraBusinessSettingModel.instance().getIdPassportOpenState()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            mHolder.mCameraBottomMenuView.getPreviewFunBtn().setVisibility(visibility);
        } else {
            mHolder.mCameraBottomMenuView.getPreviewFunBtn().setVisibility(View.GONE);
        }
    }

    /**
     * Fades the bar container in over 500 ms only when it was not already visible, then shows both
     * bars. It needs mIdPhotoBarUI to be set.
     */
    private void showIDPhotoBackGround(){
        if(mIdPhotoBarUI.getVisibility() != View.VISIBLE){
            mIdPhotoBarUI.setVisibility(View.VISIBLE);
            AlphaAnimation topAlphaAnimation = new AlphaAnimation(0, 1);
            topAlphaAnimation.setDuration(500);
            mIdPhotoBarUI.startAnimation(topAlphaAnimation);
        }
        if(mGuideViewBottomBar.getVisibility() != View.VISIBLE){
            mGuideViewBottomBar.setVisibility(View.VISIBLE);
        }
        if(mGuideViewTopBar.getVisibility() != View.VISIBLE){
            mGuideViewTopBar.setVisibility(View.VISIBLE);
        }

        // Both bars are added together, so checking the bottom bar's parent alone keeps the pair
        // from being added twice.
        if (mGuideViewBottomBar.getParent() == null) {
            GLogger.i(TAG,"add the top bar view");
            mIdPhotoBarUI.addView(mGuideViewTopBar);
            mIdPhotoBarUI.addView(mGuideViewBottomBar);
        }
    }

    /**
     * Mirror of showIDPhotoBackGround: fades the container out over 500 ms and hides both bars,
     * but leaves them attached so a later show can reuse them.
     */
    private void hideIDPhotoBackGround(){
        if(mIdPhotoBarUI.getVisibility() != View.INVISIBLE){
            mIdPhotoBarUI.setVisibility(View.INVISIBLE);
            AlphaAnimation topAlphaAnimation = new AlphaAnimation(1, 0);
            topAlphaAnimation.setDuration(500);
            mIdPhotoBarUI.startAnimation(topAlphaAnimation);
        }
        //hide top and bottom bar of guide view
        if (mGuideViewTopBar.getVisibility() != View.INVISIBLE) {
            mGuideViewTopBar.setVisibility(View.INVISIBLE);
        }
        if (mGuideViewBottomBar.getVisibility() != View.INVISIBLE) {
            mGuideViewBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decodes a drawable resource id off the UI thread, then sets the bitmap on the UI thread. The
     * target view is held only weakly, so a pending task does not keep it alive.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private int data = 0;

        public BitmapWorkerTask(ImageView imageView) {
            // Use a WeakReference to ensure the imageViewReference can be garbage collected
            imageViewReference = new WeakReference<>(imageView);
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Keeps the resource id that was decoded.
            data = params[0];
            return BitmapFactory.decodeResource(PgCameraApplication.getAppContext().getResources(), data);
        }

        // Once finished, display bitmap in view
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (imageView.equals(mGuideViewBottomBar)) {
                    // Scales the bottom bar's height to full screen width: a 1080-wide screen and
                    // a 720x120 bitmap give a ratio of 1.5 and a height of 180.
                    int screenWidth = UIContants.getDisplaySize().getWidth();
                    double viewWidthToBitmapWidthRatio = (double) screenWidth / bitmap.getWidth();
                    mGuideViewBottomBar.getLayoutParams().height = (int) (bitmap.getHeight() * viewWidthToBitmapWidthRatio);
                } else if (imageView.equals(mHeadBackGround)) {
                    // Kept so recycleGuideViewResource can recycle this bitmap later.
                    mHeadBackGroundBitmap = bitmap;
                }

            }
        }
    }

    /**
     * Starts three independent decode tasks whose completion order is not fixed. The jump-out
     * button bitmap is decoded once, on the calling thread, and reused while it is non-null.
     */
    private void initViewPagerBackGround() {
        GLogger.i(TAG, "initViewPagerBackGround");
        BitmapWorkerTask loadHeadViewTask = new BitmapWorkerTask(mHeadBackGround);
        loadHeadViewTask.execute(R.drawable.head);

        BitmapWorkerTask loadViewTopTask = new BitmapWorkerTask(mGuideViewTopBar);
        loadViewTopTask.execute(R.drawable.id_photo_top_bar);

        BitmapWorkerTask loadViewBottomBarTask = new BitmapWorkerTask(mGuideViewBottomBar);
        loadViewBottomBarTask.execute(R.drawable.id_photo_bottom_bar);


        if (mJumpOutGuideBitmap == null) {
            mJumpOutGuideBitmap = BitmapFactory.decodeResource(PgCameraApplication.getAppContext().getResources(), R.drawable.id_photo_guide_jump_btn);
        }
    }

    /**
     * Hides and detaches the guide views, resets the indicator to its first page and drops the
     * jump-out click listener. mIdPhotoBarUI, mHeadBackGroundLayout, mHeadBlackLayer,
     * mIndicatorContainer and mJumpOutGuideImg are used without null checks.
     */
    private void recycleGuideViewResource() {
        //free src for head view and guide bar
        GLogger.i(TAG, "recycleGuideViewResource");
        mIdPhotoBarUI.setVisibility(View.GONE);
        mIdPhotoBarUI.removeAllViews();
        mHeadBackGroundLayout.removeView(mHeadBackGround);
        if (mHeadBackGround != null) {
            mHeadBackGround.setVisibility(View.GONE);
        }
        mHeadBlackLayer.setVisibility(View.GONE);
        if (mGuideViewTopBar != null){
            mGuideViewTopBar.setVisibility(View.GONE);
        }
        if (mGuideViewBottomBar != null){
            mGuideViewBottomBar.setVisibility(View.GONE);
        }
        mIndicatorContainer.setCurrentItem(0);
        mIndicatorContainer.setVisibility(View.GONE);
        if(mJumpOutGuideView != null){
            mJumpOutGuideView.setVisibility(View.GONE);
            mJumpOutGuideView.setOnClickListener(null);
        }

        // Each view is cleared before its bitmap is recycled, so no view is left pointing at a
        // recycled bitmap.
        mHeadBackGround.setImageBitmap(null);
        if (mHeadBackGroundBitmap != null) {
            GLogger.i(TAG, "mHeadBackGroundBitmap");
            mHeadBackGroundBitmap.recycle();
            mHeadBackGroundBitmap = null;
        }
        mGuideViewBottomBar.setImageBitmap(null);
        mGuideViewTopBar.setImageBitmap(null);
        if (mGuideViewBarBitmap != null) {
            mGuideViewBarBitmap.recycle();
            mGuideViewBarBitmap = null;
        }

        mJumpOutGuideImg.setImageBitmap(null);
        if (mJumpOutGuideBitmap != null) {
            mJumpOutGuideBitmap.recycle();
            mJumpOutGuideBitmap = null;
        }
    }

    /**
     * Handles the key only when it is Back and the guide view is visible: the guide exits and the
     * preview restarts. Any other key returns false so the caller can handle it.
     */
    @Override
    public boolean onKeyDown(final int keyCode) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // handle guide view
            if (mHolder.guideView != null && mHolder.guideView.getVisibility() == View.VISIBLE) {
                mHolder.exitGuide();
                isConsumed = true;
                CameraManager.CameraState state = mIdPhotoCameraModel.getCameraBase().getCameraState();
                GLogger.i(TAG, "KeyEvent.KEYCODE_BACK state = " + state);
                reStartPreview();
            }
        }
        return isConsumed;
    }

    /**
     * Acts only when the preview is stopped. On MTK it releases and reopens the camera with the
     * stored id; elsewhere it simply calls startPreview.
     */
    private void reStartPreview(){
        //start new preview
        CameraManager.CameraState state = mIdPhotoCameraModel.getCameraBase().getCameraState();
        GLogger.i(TAG, "KeyEvent.KEYCODE_BACK state = " + state);
        if(state.equals(CameraManager.CameraState.PREVIEW_STOPPED)){
            PGCameraBase base = mIdPhotoCameraModel.getCameraBase();
            if (base != null) {
                if(GAdapter.IS_MTK){
                    base.releaseCamera();
                    CameraSettingModel cameraSettingModel = CameraSettingModel.instance();
                    int cameraId = cameraSettingModel.getCameraId();
                    base.openCamera(cameraId);
                }else{
                    base.startPreview();
                }
            }
        }
    }

    /**
     * Always true, so the album-button check in updateIDPhotoCameraUI depends only on the button's
     * visibility.
     */
    private boolean canShowPreviewFunBtn() {
        return true;
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep the controller
     * reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<IdPhotoCamera> wr;

        public MyHandler ( IdPhotoCamera c){
            wr = new WeakReference<IdPhotoCamera>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is treated the same: nothing happens if the controller has been
            // collected or the camera is not IDLE at that moment.
            if(wr.get() != null && wr.get().mIdPhotoCameraModel.getCameraBase().getCameraState() == CameraManager.CameraState.IDLE){
                //如果預覽真正啟動後 用戶不會再看到證件照引導界面
                CameraBusinessSettingModel.instance().setFirstStartIDCameraPreview(false);
            }
        }
    }
}
