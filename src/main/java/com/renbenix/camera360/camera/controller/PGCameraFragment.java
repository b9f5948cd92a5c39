/*
 * Runs the camera screen. onCreate builds a mode model and a mode controller from the saved camera
 * mode, then picks a plain or a live-render preview model. Camera lifecycle callbacks (open,
 * preview start and stop, release) are forwarded to all three. Menu clicks, taps, volume keys and
 * the shutter each pass checks on pause state, camera state, focus state and storage before they
 * reach capture(). The JPEG returns in onPictureTaken with a computed rotation. Event-bus events
 * and a main-thread Handler connect the screen to preview, gallery and delayed tasks, and mPausing
 * gates most actions between onPause and onResume.
 */
package com.renbenix.camera360.camera.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbenix.camera360.IDPhoto.IDPhotoEditActivity;
import com.renbenix.camera360.IDPhoto.model.IDPhotoDataManager;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.IDPhoto.view.IDCameraGuideLineView;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.adjustOrientation.AdjustOrientationActivity;
import com.renbenix.camera360.camera.activity.AdvanceSettingActivity;
import com.renbenix.camera360.camera.activity.CameraActivity;
import com.renbenix.camera360.camera.activity.IdCameraPictureActivity;
import com.renbenix.camera360.camera.activity.VideoPlayActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.camera.event.CloseCameraEvent;
import com.renbenix.camera360.camera.event.EnterGalleryEvent;
import com.renbenix.camera360.camera.event.HideParameterAdvanceSetting;
import com.renbenix.camera360.camera.event.HidePicturePreviewEvent;
import com.renbenix.camera360.camera.event.OnMyCenterNewMsgEvent;
import com.renbenix.camera360.camera.event.OnShutterBtnClickEvent;
import com.renbenix.camera360.camera.event.ShowIDPhotoFaceDetectEvent;
import com.renbenix.camera360.camera.event.ShowPicturePreviewEvent;
import com.renbenix.camera360.camera.event.TakePictureOverTimeEvent;
import com.renbenix.camera360.camera.focus.FocusIndicatorRotateLayout;
import com.renbenix.camera360.camera.focus.FocusViewUIManager;
import com.renbenix.camera360.camera.focus.IAutoFocusCallBack;
import com.renbenix.camera360.camera.model.AbsLivePreviewModel;
import com.renbenix.camera360.camera.model.IdPhotoCameraModel;
import com.renbenix.camera360.camera.model.LivePreviewModel;
import com.renbenix.camera360.camera.model.LivePreviewModelAfterHoneycomb;
import com.renbenix.camera360.camera.model.ModeCameraModel;
import com.renbenix.camera360.camera.model.PGCameraBase;
import com.renbenix.camera360.camera.model.SoundManager;
import com.renbenix.camera360.camera.view.CameraBottomMenuView;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.guide.IDCameraGuideView;
import com.renbenix.camera360.lib.camera.activity.CameraFragment;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.CameraUtils;
import com.renbenix.camera360.lib.camera.lib.FocusManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.lib.camera.lib.parameters.PreferenceGroup;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.lib.camera.model.CameraModel;
import com.renbenix.camera360.lib.camera.model.ICameraModel;
import com.renbenix.camera360.lib.camera.model.IPreviewModel;
import com.renbenix.camera360.lib.camera.model.PreviewModel;
import com.renbenix.camera360.lib.camera.view.CameraTopMenuView;
import com.renbenix.camera360.lib.camera.view.PreviewView;
import com.renbenix.camera360.lib.camera.view.TopMenuViewItem;
import com.renbenix.camera360.lib.camera.view.ZoomControlBarView;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.mycenter.PGMessageManager;
import com.renbenix.camera360.order.OrderUtil;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.save.processer.PhotoProcesser;
import com.renbenix.camera360.save.sandbox.SandBoxConstants;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.shop.model.EffectShopModel;
import com.renbenix.camera360.ui.AnimUtils;
import com.renbenix.camera360.ui.dialog.BSAlertController;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.eventbus.BaseEvent;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.location.PGLocationManager;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.MathUtils;
import com.renbenix.lib.util.Util;
import com.renbenix.lib.util.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.renbenix.cloudshare.support.HelperConsole;

import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.idcamera.R;

/*
 * 多模版、滤镜相机；
 * */
public class PGCameraFragment extends CameraFragment implements CameraTopMenuView.ICameraMenuBarView,
        CameraBottomMenuView.ICameraBottomMenuView, GestureDetector.OnGestureListener, IAutoFocusCallBack,
        ICameraModel.TakePictureCallBack, CameraModel.TakePictureFailCallBack{

    /**
     * Message codes for mHandler. MainHandler acts on SET_CAMERA_PARAMETERS_WHEN_IDLE and
     * LOG_CLOUD_MSG and lets any other code fall through to default.
     */
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 0;
    private static final int RESTORE_TIME_INDICATOR_MSG = 1;
    private static final int LOG_CLOUD_MSG = 2;
    // 主线程消息处理
    class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SET_CAMERA_PARAMETERS_WHEN_IDLE:
                    // Passing 0 adds no new bits; it only repeats the idle check, so the flags
                    // already queued in mUpdateSet are applied once the camera is idle.
                    setCameraParametersWhenIdle(0);
                    break;
                case LOG_CLOUD_MSG:
                    // This message arrives one second after onResume. Until then onCloudHomeClick
                    // ignores clicks.
                    canLoginCloud = true;
                    break;
                default:
                    break;
            }
        }
    }

    private static final String TAG1 = "MyCamera";
    private static final String TAG = PGCameraFragment.class.getName();
    /**
     * Created in onCreateView. onActivityCreated and every later callback read views through it,
     * so none of them may run before the view exists.
     */
    public ViewHolder mViewHolder;

    /**
     * Mode controller built in onCreate from mModeCameraModel. It receives the lifecycle, preview,
     * orientation, tap and shutter callbacks.
     */
    private ModeCameraController mModeCamera;
    private ModeCameraModel mModeCameraModel;
    /**
     * Holds either a live-render model or a plain PreviewModel. initPreviewModel chooses it, and
     * onCameraOpen swaps it when the render setting changes. Casts to AbsLivePreviewModel happen
     * only after an instanceof check or when mIsLiveEffectOn is true.
     */
    private IPreviewModel mPreviewModel;
    private FocusViewUIManager mFocusViewUIManager;

    /**
     * The same callback object is handed to every autoFocus call and forwards each result to
     * mFocusManager.
     */
    private final PGAutoFocusCallback mAutoFocusCallback = new PGAutoFocusCallback();
    /**
     * Mode id read from settings in onCreate and replaced by changeMode. It is compared with a
     * fixed id string to turn off camera switching, zoom and the focus-mode switch, and to change
     * what the preview-function button does.
     */
    private String mCurrentMode;
    /**
     * Preview size fitted to the screen. onStartPreview computes it and onReleaseCamera clears it;
     * initSensorFocus reads it to size the focus area.
     */
    private SizeInfo mScaledSize;
    /**
     * Bit set of pending parameter updates. setCameraParametersWhenIdle ORs new bits in and resets
     * it to 0 once they are sent.
     */
    private int mUpdateSet;
    /**
     * True from onPause until onResume. While it is set, shutter, taps, focus, preview frames and
     * picture results are ignored.
     */
    private boolean mPausing;
    /**
     * Last device orientation in degrees from setOrientation. Toasts and the picture rotation in
     * onPictureTaken use it.
     */
    private int mOrientation = 0;

    /**
     * Records whether the zoom bar was visible when the menu bar opened, so it can be shown again
     * when the menu closes.
     */
    private boolean mLastZoomControlViewVisibility = false;
    /**
     * Starts as GONE. When onSingleTapUp finds it VISIBLE, the tap only resets it to GONE and does
     * no zoom or focus.
     */
    private int mEffectSelectVisibility = View.GONE;
    /**
     * Creation time in ms. It is used only to log elapsed startup time at each lifecycle step.
     */
    private long timeStart;
    /** Starts the guide video a moment after the guide is shown. */
    private Timer mGuideTimer;

    /**
     * MainHandler created in onCreate, so its messages run on the main thread.
     */
    private Handler mHandler;

    private boolean canLoginCloud = false;

    /**
     * Shared sound manager. onDestroy releases it and sets it to null; soundKeyAction fetches it
     * again if it is null.
     */
    private SoundManager mSoundManager;
    /**
     * Debounces the volume-key shutter: soundKeyAction posts mVolumePressDelayRunnable here 200 ms
     * after the first key-down and removes any pending post first.
     */
    Handler mVolumePressDelayHandler = new Handler();
    Runnable mVolumePressDelayRunnable = new Runnable() {
        @Override
        public void run() {
            onShutterBtnClick();
        }
    };

    /**
     * With live rendering on, the model class is picked by API level and gets the normal render
     * type plus the mode model's sub effect; otherwise a plain PreviewModel is used. Callers must
     * still init the new model and hand it to the camera base, as onCreate with onActivityCreated
     * and onCameraOpen do.
     */
    private void initPreviewModel() {

        if (mIsLiveEffectOn) {
            if (ApiHelper.AFTER_HONEYCOMB) {
                mPreviewModel = new LivePreviewModelAfterHoneycomb();
            } else {
                mPreviewModel = new LivePreviewModel();
            }

            ((AbsLivePreviewModel) mPreviewModel).setRenderType(PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL);
            ((AbsLivePreviewModel) mPreviewModel).setEffect(mModeCameraModel.getSubEffect());
        } else {
            mPreviewModel = new PreviewModel();
        }

    }

    /**
     * Render setting captured when the preview model was chosen. onCameraOpen compares it with the
     * current setting to decide whether to rebuild the model.
     */
    private boolean mIsLiveEffectOn;

    private void showRenderTipsView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        timeStart = System.currentTimeMillis();
        GLogger.i(TAG1, "onCreate ");
        super.onCreate(savedInstanceState);
        // Registers for bus events and the feedback broadcast. onDestroy unregisters both.
        SolteLioBus.getInstance().register(this);
        IntentFilter filter = new IntentFilter("com.renbenix.camear360.feedback.update.mycenter");
        getActivity().registerReceiver(receiver, filter);

        mCurrentMode = CameraBusinessSettingModel.instance().getCameraMode();
        // The mode model must exist before the controller and the preview model, because both read
        // it.
        mModeCameraModel = createModeCameraModel(mCurrentMode);
        GLogger.i(TAG, "onCreate cost1 = " + (System.currentTimeMillis() - timeStart));
        mModeCamera = createModeCamera(mCurrentMode);
        GLogger.i(TAG, "onCreate cost2 = " + (System.currentTimeMillis() - timeStart));
        mIsLiveEffectOn = CameraBusinessSettingModel.instance().isRenderEnable();
        // Needs mIsLiveEffectOn from the previous line and mModeCameraModel for the sub effect.
        initPreviewModel();

        GLogger.i(TAG, "onCreate cost3 = " + (System.currentTimeMillis() - timeStart));
        mHandler = new MainHandler();
        // Links the preview model to the camera base so the camera can reach it.
        mModeCameraModel.getCameraBase().setPreviewModel(mPreviewModel);

        mSoundManager = SoundManager.getSoundManager(getActivity());
        CameraBusinessSettingModel.instance().initUnSupportStopPreviewParam(getActivity());

        GLogger.i(TAG, "onCreate cost4 = " + (System.currentTimeMillis() - timeStart));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        GLogger.i(TAG1, "onActivityCreated ");
        GLogger.i(TAG, "onActivityCreated cost5 = " + (System.currentTimeMillis() - timeStart));
        // Runs after onCreateView, so mViewHolder and its preview surfaces already exist.
        // onCameraOpen calls init again on the same surfaces.
        mPreviewModel.init(mViewHolder.mPreviewView.getSurfaceView(), mViewHolder.mPreviewView.getRenderSurfaceView(), this);
        GLogger.i(TAG, "onActivityCreated cost6 = " + (System.currentTimeMillis() - timeStart));
    }

    @Override
    public void onStop() {

        GLogger.i(TAG1, "onStop");
        super.onStop();
    }

    @Override
    public void onStart() {

        GLogger.i(TAG1, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {

        OrderUtil.clearOrderCache(getActivity());

        // preResumeModel runs before super.onResume and resumeModel runs after it, so the two
        // calls bracket the base class resume.
        mModeCameraModel.preResumeModel();
        if (getActivity() instanceof CameraActivity) {
            ((CameraActivity) getActivity()).registerOrientationEvent(this);
        }
        //同步本地已被删除的证件照
        try{

            // The paths from getAllIdPhotoPath are read on the main thread, then passed to
            // SyncDeletedPhotoTask to prune entries whose files are gone and to refresh the
            // thumbnail. A database error here is only logged.
            ArrayList<String> allIdPhotoPaths = SandBoxSql.getInstance().getAllIdPhotoPath();
            new SyncDeletedPhotoTask().execute(allIdPhotoPaths);
        }catch (Exception e){

            e.printStackTrace();
        }

        mViewHolder.mPreviewView.getRenderSurfaceView().onResume();
        // Cleared before super.onResume so that callbacks it triggers are not dropped by the
        // mPausing checks.
        mPausing = false;
        // Saves the system ringer mode; onPause restores it.
        SoundManager.getSoundManager(getActivity()).saveSysRingerMode();
        super.onResume();
        mModeCameraModel.resumeModel();
        // Location is started on each resume and stopped in onPause. When a fix is already
        // available it is cached as a "latitude,longitude" string.
        PGLocationManager.getInstance().init(getActivity().getApplicationContext());
        PGLocationManager.getInstance().start();
        PGLocation loc = PGLocationManager.getInstance().getLocation();
        if (loc != null) {
            String locStr = String.valueOf(loc.getLatitude()) + "," + String.valueOf(loc.getLongitude());
            CameraBusinessSettingModel.instance().setCachedGeoLocation(locStr);
        }
        mFocusManager.closeSensorFocus(mModeCamera.isIgnoreAutoFocus());
        mModeCamera.onResume();
        CameraSettingModel.instance().resetZoomValue();

        // Turns on cloud-home navigation after a one-second delay. onPause removes this message if
        // it has not fired yet.
        mHandler.sendEmptyMessageDelayed(LOG_CLOUD_MSG, 1000);

    }

    @Override
    public void onPause() {

        GLogger.i(TAG, "onPause");
        // Turns off cloud navigation and drops its pending enable message so it cannot fire while
        // paused.
        canLoginCloud = false;
        mHandler.removeMessages(LOG_CLOUD_MSG);
        if (getActivity() instanceof CameraActivity) {
            ((CameraActivity) getActivity()).unRegisterOrientationEvent(this);
        }
        mHandler.removeMessages(RESTORE_TIME_INDICATOR_MSG);
        mViewHolder.mPreviewView.getRenderSurfaceView().onPause();
        // Set before the state checks below so that callbacks arriving during shutdown are
        // ignored.
        mPausing = true;
        GLogger.i(TAG, "getCameraModel().getCameraState()" + getCameraModel().getCameraState());

        // A capture still in flight while its preview screen is showing is closed through
        // CloseCameraEvent. The state is then forced to IDLE, so the next resume starts from idle.
        if (getCameraModel().getCameraState().equals(CameraManager.CameraState.SNAP_IN_PROGRESS)&& mModeCameraModel.needShowPreview()) {
            com.renbenix.camera360.camera.event.CloseCameraEvent hideEvent = new CloseCameraEvent();
            SolteLioBus.getInstance().post(hideEvent);

        }

        getCameraModel().setCameraState(CameraManager.CameraState.IDLE);
        mModeCamera.onPause();

        super.onPause();

        mModeCameraModel.pauseModel();
        //需要先保存 一些需要最后保存的设置
        CameraBusinessSettingModel.instance().commitAllChange();
        SoundManager.getSoundManager(getActivity()).restoreSysRingerMode();
        // Location is fully torn down here and initialised again in onResume.
        PGLocationManager.getInstance().stop();
        PGLocationManager.getInstance().destroy();

    }

    /**
     * Stores the caller's origin. onEvent(ShowIDPhotoFaceDetectEvent) passes it to the edit screen
     * as the "name" extra.
     */
    public void origin(String comeFrom) {

        mOrigin = comeFrom;
    }

    private String mOrigin;

    public void onEvent(OnMyCenterNewMsgEvent event) {

        GLogger.i("PGM", "onEvent OnMyCenterNewMsgEvent");
    }

    /**
     * Delay in ms passed to the zoom bar's setAutoVisible.
     */
    private static final int HIDE_DELAY_ZOOM_VIEW_MILL = 3000;

    public void onEvent(HidePicturePreviewEvent event) {

        // Events carry the simple class name of the activity that posted them, and capture() tags
        // its events this way. Events from any other activity are ignored.
        if (!event.getFromTag().equals(getActivity().getClass().getSimpleName())) {
            GLogger.i(TAG, "Not my event, ignore! From:" + event.getFromTag());
            return;
        }
        GLogger.e("JTest12", "拍后恢复预览");

        // On the GAdapter.IS_MTK path with live rendering on, the camera is fully released and
        // reopened instead of only restarting the preview.
        if (GAdapter.IS_MTK && CameraBusinessSettingModel.instance().isRenderEnable()
                ) {

            releaseCamera();
            openCamera();
            startPreview();
        } else {
            CameraBusinessSettingModel.CameraUnSupportPreviewAdapt adapt = CameraBusinessSettingModel.instance().getCameraAdapt();
            if (adapt != null) {

                GLogger.i(TAG, "adapt  = " + adapt);
            }
            // The preview is stopped before it restarts unless GAdapter or the per-device adapt
            // reports that stopping is unsupported. A null adapt counts as supported.
            if (!GAdapter.unSupportStopPreview() && (adapt == null || !adapt.isUnSupStop())) {

                stopPreview();
            }

            startPreview();
        }

    }

    public void onEvent(ShowIDPhotoFaceDetectEvent event) {

        GLogger.i(TAG, "receive the event of ShowPicturePreviewEvent");
        // The picture bytes and info travel through the IDPhotoDataManager singleton, not the
        // Intent; only mOrigin goes into the extras.
        IDPhotoDataManager.getInstance().setJpegData(event.getPictureData());
        IDPhotoDataManager.getInstance().setPictureInfo(event.getPictureInfo());
        Intent intent = new Intent(getActivity(), IDPhotoEditActivity.class);
        intent.putExtra("name", mOrigin);
        getActivity().startActivity(intent);
    }

    /**
     * Static correction state. initRedressDegree fills it on each camera open and onPictureTaken
     * reads it. Because it is static, every instance of this fragment shares it.
     */
    protected static boolean redressJpeg = false;
    protected static int redressJpegDegree = 0;
    protected static boolean redressMirror = false;

    /**
     * Needs mScaledSize, which is why onStartPreview calls it only after computing that size. Does
     * nothing when mFocusManager is null.
     */
    private void initSensorFocus() {

        GLogger.i(TAG, "initSensorFocus mFocusManager= " + mFocusManager);
        if (mFocusManager != null) {
            mFocusManager.initializeFocusParameters(mScaledSize.getWidth(), mScaledSize.getHeight());
            mFocusManager.startFirstFocusAfterStartPreview();
            mFocusManager.resetSensorValue();
        }
    }

    @Override
    protected CameraModel initCameraModel() {

        // Supplies the PGCameraBase that createModeCameraModel later casts getCameraModel() back
        // to.
        return new PGCameraBase();
    }

    //检查是否有小红点需要显示
    private void updateMyCenterNewMsgView(){
        GLogger.i("PGM", "updateMyCenterNewMsgView flag = " + CameraBusinessSettingModel.instance().getNewFlagInMyCenter());
        View view = mViewHolder.mTopMenuView.getCloudPopView();
        if (!mViewHolder.mTopMenuView.getTopMenuItem(7).getRotateImageView().isClickable() ||
                view == null){
            return;
        }
        view.setVisibility(View.GONE);
        boolean isLogin = HelperConsole.isLogin(getActivity());
        int type = CameraBusinessSettingModel.instance().getNewFlagInMyCenter();
        GLogger.i("PGM", "flag = " + type);
        if (type != 0){
            if ((type & 2) != 0 || (type & 1) != 0){
                view.setVisibility(View.VISIBLE);
            } else if ((type & 8) != 0){
                if (isLogin){
                    view.setVisibility(View.VISIBLE);
                }
            }
            int messageCount = PGMessageManager.getInstance().getNewMessageCount();
            int feedbackCount = CameraBusinessSettingModel.instance().getUnreadFeedbackCount();
            if (feedbackCount > 0 || messageCount > 0){
                view.setVisibility(View.VISIBLE);
            }
            if (isLogin){
                int ordercount = PGMessageManager.getInstance().getNewOrderCount();
                if (ordercount > 0){
                    view.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        GLogger.i(TAG, "onCreateView cost7 = " + (System.currentTimeMillis() - timeStart));
        View v = View.inflate(getActivity(), R.layout.preview_layout, null);
        mViewHolder = createViewHolder(v);
        // The guide is shown only once: the first-enter flag is cleared right after the guide
        // video is scheduled.
        if (CameraBusinessSettingModel.instance().isFirstEnterIdPhoto()){
            mViewHolder.showGuideWithAlaphAnim();
            CameraBusinessSettingModel.instance().setIsFirstEnterIdPhoto(false);
        }
        mViewHolder.mTopMenuView.setController(this);
        CameraBusinessSettingModel businessSettingModel = CameraBusinessSettingModel.instance();
        boolean isOpenTimer = false;
        // A timer limit above 0 counts as timer shooting on. In that case anti-shake is shown off,
        // because the menu keeps the two exclusive.
        if (businessSettingModel.getTimerShotLimit() > 0) {
            isOpenTimer = true;
        }

        mViewHolder.mTopMenuView.updateTimerCamera(isOpenTimer);

        if (isOpenTimer) {
            mViewHolder.mTopMenuView.updateAvoidShake(false);
        } else {
            if (businessSettingModel.isAntiShakeOn()) {
                mViewHolder.mTopMenuView.updateAvoidShake(true);
            }
        }
        mViewHolder.mCameraBottomMenuView.setListener(this);
        // The zoom bar starts hidden; onCameraOpen decides whether to show it.
        mViewHolder.mZoomControlBarView.setVisibility(View.INVISIBLE);
        GLogger.i(TAG, "onCreateView cost8 = " + (System.currentTimeMillis() - timeStart));

        mFocusViewUIManager = new FocusViewUIManager();
        mFocusViewUIManager.initFocusView(v);
        if (!CameraBusinessSettingModel.instance().isClickPreviewAdjustIcon() &&
                !GAdapter.IS_NOT_SUPPORT_PREVIEW_ADJUST) {
            mViewHolder.mAjustPreviewOriIcon.setVisibility(View.GONE);

            // A click listener is attached only when the adjust tip has not been clicked yet and
            // the device is not flagged by GAdapter.IS_NOT_SUPPORT_PREVIEW_ADJUST.
            mViewHolder.mAjustPreviewOriIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the view and saving and committing the clicked flag together make
                    // the tip a one-time action.
                    view.setClickable(false);
                    mViewHolder.mAjustPreviewOriIcon.setVisibility(View.GONE);
                    CameraBusinessSettingModel.instance().setClickPreviewAdjustIcon(true);
                    CameraBusinessSettingModel.instance().commitAllChange();
                    String textContent = getActivity().getResources().getString(R.string.preview_adjust_tips);
                    // The highlighted span runs from the first "(" through the first ")". For
                    // "ab(cd)" the start is 2 and the end is 5+1=6. Text without parentheses gives
                    // -1 and 0.
                    int richTextStartIndex = textContent.indexOf("(");
                    int richTextEndIndex = textContent.indexOf(")") + 1;
                    BSAlertController.RichText richText = new BSAlertController.RichText
                            (6710886, 11, richTextStartIndex, richTextEndIndex,
                                    richTextStartIndex, richTextEndIndex);

                    BSDialogUtils.showDialogNoTitle(getActivity(), R.string.preview_adjust_tips, R.string
                                    .picture_preview_adjust_confirm, R.string.picture_preview_adjust_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    // Opens the orientation adjust screen for the current camera
                                    // id in "adjust_preview" mode.
                                    int cameraIndex = CameraSettingModel.instance().getCameraId();
                                    AdjustOrientationActivity
                                            .startActivity(getActivity(), "adjust_preview", cameraIndex);
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }, richText);
                }
            });
        } else {
            mViewHolder.mAjustPreviewOriIcon.setVisibility(View.GONE);
        }

        GLogger.i(TAG, "onCreateView cost9 = " + (System.currentTimeMillis() - timeStart));
        // The mode controller receives the view holder only after every view has been wired.
        mModeCamera.onStart(mViewHolder, this);
        GLogger.i(TAG, "onCreateView cost10 = " + (System.currentTimeMillis() - timeStart));

        return v;
    }

    @Override
    public void onCameraOpen(int id, CameraManager.CameraProxy cameraDevice) {

        super.onCameraOpen(id, cameraDevice);
        if (mModeCamera != null) {
            mModeCamera.onCameraOpen(id, cameraDevice);
        }

        mFocusManager.closeSensorFocus(mModeCamera.isIgnoreAutoFocus());

        boolean liveEffectOn = CameraBusinessSettingModel.instance().isRenderEnable();

        // The render setting may have changed while the camera was closed. When it differs from
        // mIsLiveEffectOn, the preview model is rebuilt and linked to the camera base again before
        // init below.
        if (mIsLiveEffectOn != liveEffectOn) {
            mIsLiveEffectOn = liveEffectOn;
            this.initPreviewModel();
            mModeCameraModel.getCameraBase().setPreviewModel(mPreviewModel);
        }

        updateTopMenuBar();
        // With fewer than two cameras, the switch-camera button is disabled.
        if (CameraUtils.getCameraNumber() < 2) {
            mViewHolder.mTopMenuView.disableSwithCameraView();
        }

        updateZoomControlView();
        GLogger.i(TAG, "isCanShowZoomControlView() =" + isCanShowZoomControlView());
        if (isCanShowZoomControlView()) {
            showZoomControl();
        } else {
            hideZoomControl();
        }
        // Reloads the parameters for the opened camera before the preview size is read.
        CameraSettingModel.instance().initParameters(-1);

        // Width and height are swapped to match the portrait view: a 1920x1080 camera preview
        // becomes a 1080x1920 SizeInfo.
        SizeInfo PreviewSize = new SizeInfo(CameraSettingModel.instance().getPreviewSize().getHeight(), CameraSettingModel.instance().getPreviewSize().getWidth());

        mViewHolder.mPreviewView.setPreviewSize(PreviewSize);

        GLogger.i(TAG, "start setSurfaceVisibility");

        // Initialises the preview model on the surfaces again, then lets it choose which surface
        // is visible.
        mPreviewModel.init(mViewHolder.mPreviewView.getSurfaceView(), mViewHolder.mPreviewView.getRenderSurfaceView(),
                this);

        mPreviewModel.setSurfaceVisibility(mViewHolder.mPreviewView.getSurfaceView(), mViewHolder.mPreviewView
                .getRenderSurfaceView());
        // The focus manager reports its focus UI events back to this fragment.
        mFocusManager.setFocusCallBack(this);

        //重新初始化校正数据
        initRedressDegree();
        showRenderTipsView();

    }

    @Override
    public void preStartPreview() {

        super.preStartPreview();
        if (mModeCamera != null) {
            mModeCamera.preStartPreview();
        }

        int previewOrientation;
        // The display orientation comes from the saved adjust degree for the camera facing in use,
        // not from device rotation. It is set before the preview model's own preStartPreview.
        if (mModeCameraModel.isFrontCamera()) {
            previewOrientation = CameraBusinessSettingModel.instance().getFrontPreviewAdjustDegree();
        } else {
            previewOrientation = CameraBusinessSettingModel.instance().getBackPreviewAdjustDegree();
        }
        mModeCameraModel.getCameraBase().getCameraDevice().setDisplayOrientation(previewOrientation);
        if (mPreviewModel != null) {
            mPreviewModel.preStartPreview();
        }
        // Buffered preview callbacks are set up before the preview starts when live rendering is
        // on or the mode needs frames. onStopPreview undoes this under the same condition.
        if (needEnablePreviewCallback()) {
            enablePreviewCallback();
        }

        //适配相机权限
        adapterCameraPermission();

    }


    @Override
    public void onStopPreview() {

        super.onStopPreview();
        // Marks focus as paused while the preview is stopped; onStartPreview clears the mark.
        mFocusManager.setPreviewPause(true);
        if (mModeCamera != null) {
            mModeCamera.onStopPreview();
        }
        if (needEnablePreviewCallback()) {
            disablePreviewCallback();
        }
    }

    @Override
    public void onStartPreview() {

        super.onStartPreview();
        mFocusManager.setPreviewPause(false);
        if (mModeCamera != null) {
            mModeCamera.onStartPreview();
        }

        // The preview size is swapped to portrait and scaled to fit the screen. The result is
        // stored in mScaledSize for initSensorFocus below.
        SizeInfo previewSize = new SizeInfo(CameraSettingModel.instance().getPreviewSize().getHeight(), CameraSettingModel.instance().getPreviewSize().getWidth());

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        SizeInfo screenSize = new SizeInfo(dm.widthPixels, dm.heightPixels);
        mScaledSize = MathUtils.scaleSizeToBound(previewSize, screenSize);
        GLogger.i(TAG, "Camera Parameters Preview Size scaledSize= " + mScaledSize);

        int previewFrame = CameraBottomMenuView.getPreviewFrame();
        setLiveEffectPreviewFrame(previewFrame);

        initSensorFocus();

        // For some GAdapter device flags, parameter update 8 is sent again after the preview
        // starts. For the first two flags this happens only when the flash light is open.
        if (GAdapter.IS_HTC_G11_ALL || GAdapter.IS_MEITU_KISS){
            if (CameraSettingModel.instance().isOpenFlashLight()){
                CameraSettingModel.instance().updateParameters(8);
            }
        }
        // check storage
        UtilStorage storage = UtilStorage.getInstance();
        String path = CameraBusinessSettingModel.instance().getPictureSavePath();
        // A save path reporting 0 available bytes only shows a toast here. The shutter path
        // refuses capture in the same case.
        if (0L == storage.getAvailableStorage(path)) {
            RotateTextToast toast = new RotateTextToast(getActivity(), R.string.no_storage_to_take_picture, 0);
            toast.show();

        }
        if (GAdapter.IS_MEIZU_M032) {
            CameraSettingModel.instance().updateParameters(8);
        }

    }

    public void setLiveEffectPreviewFrame(int previewFrame) {

        // Only live-render preview models take a preview frame; plain models are left unchanged.
        if (mPreviewModel instanceof AbsLivePreviewModel) {
            ((AbsLivePreviewModel) mPreviewModel).setPreviewFrame(0);
        }
    }

    /**
     * Raw List parameter: doInBackground uses only its first argument, a list of file paths. The
     * cleanup runs off the main thread and the thumbnail refresh runs back on it.
     */
    public class SyncDeletedPhotoTask extends AsyncTask<List, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(List... params) {

            List<String> paths = params[0];
            try {

                // Any failure is only logged, and onPostExecute still refreshes the thumbnail.
                doSyncDeletedPhoto(paths);
            } catch (Exception e) {

                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            //刷新底部栏的缩略图
            try {

                // Reads the newest taken time again instead of using the trimmed list. A value of
                // 0 or below means no photo and clears the thumbnail.
                long timeMills = SandBoxSql.getInstance().getLastPhotoTakenTime();
                if (timeMills > 0) {
                    Bitmap thumbNail;

                    String thumb = SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.thumb, timeMills);
                    File f = new File(thumb);
                    if (f.exists()) {
                        thumbNail = BitmapFactory.decodeFile(thumb);

                    } else {
                        //缩略图不存在时取第一张照片
                        ArrayList<String> allIdPhotoPaths = SandBoxSql.getInstance().getAllIdPhotoPath();
                        // Falls back to the first stored photo. If none remain, get(0) throws and
                        // the catch below leaves the thumbnail as it was.
                        thumbNail = BitmapFactory.decodeFile(allIdPhotoPaths.get(0));
                    }

                    mViewHolder.mCameraBottomMenuView.setThumbNail(thumbNail);

                } else {

                    mViewHolder.mCameraBottomMenuView.setThumbNail(null);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


        }

        /**
         * 同步删除本地文件已不存在的照片项目
         * @param paths
         */
        private void doSyncDeletedPhoto(List<String> paths) throws Exception {

            List<String> deletedCache = new ArrayList<>();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {

                    File f = new File(path);
                    // A path whose file no longer exists loses its project files, its database row
                    // and its list entry. Paths whose files exist are left alone.
                    if (!f.exists()) {
                        long takenTime = SandBoxSql.getInstance().getTakenTimeFromPath(path);
                        ViewUtils.deleteProject(takenTime, path);

                        SandBoxSql.getInstance().deleteForPath(path);
                        deletedCache.add(path);
                    }
                }
                // Removals are collected first and applied after the loop, because removing from
                // paths inside the for-each would throw ConcurrentModificationException.
                for (String deletedPath : deletedCache) {

                    paths.remove(deletedPath);
                }
            }


        }
    }

    public void setCameraParametersWhenIdle(int additionalUpdateSet) {

        // Flags are ORed into mUpdateSet and sent together once the camera is IDLE and focus is
        // not "STATE_FOCUSING"; otherwise one retry is queued for 1000 ms later. For example, 8
        // and then 2 arriving while focusing leave mUpdateSet at 10, which one updateParameters
        // call applies.
        mUpdateSet |= additionalUpdateSet;
        if (getCameraModel().getCameraState() == CameraManager.CameraState.IDLE && !"STATE_FOCUSING".equals(mFocusManager.getState())) {
            CameraSettingModel.instance().updateParameters(mUpdateSet);
            mUpdateSet = 0;
        } else {
            // The hasMessages check keeps at most one retry queued, however many changes arrive.
            if (!mHandler.hasMessages(SET_CAMERA_PARAMETERS_WHEN_IDLE)) {
                mHandler.sendEmptyMessageDelayed(SET_CAMERA_PARAMETERS_WHEN_IDLE, 1000);
            }
        }
    }

    @Override
    public void setOrientation(int orientation, boolean snap) {

        super.setOrientation(orientation, snap);
        // Stored before forwarding so that getOrientation, which onPictureTaken reads, returns the
        // latest value.
        mOrientation = orientation;
        if (mModeCamera != null) {
            mModeCamera.setOrientation(orientation);
        }
        // Live-render models also receive the orientation.
        if (mPreviewModel instanceof AbsLivePreviewModel) {
            ((AbsLivePreviewModel) mPreviewModel).setOrientation(orientation);
        }
        GLogger.i("Test", "Set orientation:" + orientation);
    }

    public int getOrientation() {

        return mOrientation;
    }

    @Override
    public void onTopMenuClick() {

        mModeCamera.onTopMenuItemClick();
    }

    @Override
    public void onCloudHomeClick() {
        // Finishes the activity with a slide transition. Clicks are ignored until canLoginCloud is
        // set, one second after resume.
        if (canLoginCloud) {
            mViewHolder.mTopMenuView.hideFlashPopMenu();
            mViewHolder.mTopMenuView.hideOtherSettingPopMenu();
            getActivity().overridePendingTransition(R.anim.bs_anim_left_slide_in, R.anim.bs_anim_right_slide_out);
            getActivity().finish();
        }

    }

    @Override
    public void onSwitchCameraClick() {

        GLogger.i(TAG, "onSwitchCameraClick");
        // Ignored while paused. After the switch, the zoom bar is shown again if zoom is allowed,
        // and the pop menus close.
        if (!mPausing) {
            mModeCameraModel.getCameraBase().switchCamera(getActivity());
            if (isCanShowZoomControlView()) {
                showZoomControl();
            }
            mViewHolder.mTopMenuView.hideFlashPopMenu();
            mViewHolder.mTopMenuView.hideOtherSettingPopMenu();
        }
    }

    @Override
    public void onFlashModeClick() {
        // Flash changes go through the idle queue and are deferred while the camera is busy.
        setCameraParametersWhenIdle(8);
    }

    @Override
    public void onTouchShotSwitch(boolean on) {

        CameraBusinessSettingModel.instance().setTouchScreenTakePicState(on);
    }

    @Override
    public void onCameraSoundSwitch(boolean on) {

        CameraBusinessSettingModel businessSettingModel = CameraBusinessSettingModel.instance();
        businessSettingModel.setSoundState(on);
        // The close-sound tip shows only the first time sound is turned off; its flag is cleared
        // right after.
        if (!on && businessSettingModel.getShowSoundCloseTips()) {
            new RotateTextToast(getActivity(), R.string.shotsound_first_click_shown, mOrientation).show();
            businessSettingModel.setShowSoundCloseTips(false);
        }
    }

    @Override
    public void onCameraTimerSwitch(boolean on) {
    }

    @Override
    public void onSwitchCamera(boolean isFront) {

        // Front camera: the flash and focus-mode items are disabled and any touch focus is reset.
        // Back camera: flash follows the flash item's own enabled state, and focus mode is enabled
        // again.
        if (isFront) {
            mViewHolder.mTopMenuView.enableFlashMode(false);
            mViewHolder.mTopMenuView.enableFocusMode(false);
            if (mFocusManager != null) {
                mFocusManager.resetTouchFocus();
            }
        } else {
            TopMenuViewItem flashModeView = mViewHolder.mTopMenuView.getTopMenuItem(9);

            mViewHolder.mTopMenuView.enableFlashMode(flashModeView.getRotateImageView().isEnabled());
            mViewHolder.mTopMenuView.enableFocusMode(true);
        }
        mModeCamera.onSwitchCamera(isFront);
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        // With setPreviewCallbackWithBuffer, the camera fills only buffers queued through
        // addCallbackBuffer. The buffer is therefore queued again after each frame; while paused
        // it is not queued.
        if (!mPausing) {
            mModeCamera.onPreviewFrame(data, camera, mIsLiveEffectOn);
            mModeCameraModel.getCameraBase().addCallbackBuffer(mPreviewBuffer);
        }
    }

    @Override
    public void onAvoidShakeSwitch(boolean on) {
    }

    @Override
    public void onExposureSwitch(boolean isOn) {
    }

    @Override
    public void onFocusModeChange(String focusMode) {

        setCameraParametersWhenIdle(8);
        GLogger.i(TAG, "onFocusModeChange = " + focusMode + " CameraSettingModel.instance().getFocusMode() = "
                + CameraSettingModel.instance().getFocusMode());

    }

    @Override
    public void onAdvanceClick() {

        mViewHolder.mTopMenuView.hideOtherSettingPopMenu();
        Intent intent = new Intent(getActivity(), AdvanceSettingActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean couldSwitchCamera() {

        // False for the fixed mode id, the same one isCanShowZoomControlView and onPreviewFunClick
        // check, or when fewer than two cameras exist.
        return !mCurrentMode.equals("e46227d3cf94f4bbab8edb68d0c8d68e")
                && CameraUtils.getCameraNumber() >= 2;
    }

    @Override
    public boolean hasFlashLight() {

        // Always reports to the top menu that there is no flash light.
        return false;
    }


    @Override
    public void onMenuBarActivated(boolean isActivated) {

        // Acts only when zoom may be shown. Opening the menu records whether the zoom bar was
        // visible and hides it. Closing it calls setAutoVisible(false, ...) in touch-shot mode, or
        // setAutoVisible(true, ...) only if the bar had been visible, then forgets the saved
        // state.
        if (isCanShowZoomControlView()) {
            if (isActivated) {
                mLastZoomControlViewVisibility = mViewHolder.mZoomControlBarView.getVisibility() == View.VISIBLE
                        ? true : false;
                hideZoomControl();
            } else {
                //touch shot模式下。显示放大缩小图标。3s后消失
                boolean isEnableTouchShot = CameraBusinessSettingModel.instance().getTouchScreenTakePic();
                if (isEnableTouchShot) {
                    mViewHolder.mZoomControlBarView.setAutoVisible(false, HIDE_DELAY_ZOOM_VIEW_MILL);
                } else {
                    if (mLastZoomControlViewVisibility) {
                        mViewHolder.mZoomControlBarView.setAutoVisible(true, HIDE_DELAY_ZOOM_VIEW_MILL);
                    }
                }
                mLastZoomControlViewVisibility = false;
            }
        }
    }


    public void changeMode(String mode) {
        // Updates the mode id, then refreshes sensor focus and the top menu for it. On a live
        // model it applies render type, sub effect and render params again, then shows or hides
        // the zoom bar for the new mode.
        mCurrentMode = mode;

        if (mFocusManager != null) {
            mFocusManager.closeSensorFocus(mModeCamera.isIgnoreAutoFocus());
        }
        updateTopMenuBar();
        GLogger.i("Test", "Set render type on item click 555:" + mode);

        GLogger.i("Test", "PGCameraFragment change mode:" + mode);

        if (mIsLiveEffectOn) {
            GLogger.i("Test", "Set render type on item click 777:" + mode);
            GLogger.i("Test", "Set render type mode:" + mode);
            ((AbsLivePreviewModel) mPreviewModel).setRenderType(PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL);
            ((AbsLivePreviewModel) mPreviewModel).setEffect(mModeCameraModel.getSubEffect());
            ((AbsLivePreviewModel) mPreviewModel).resetRenderParams(mModeCameraModel.isFrontCamera());
        }
        if (isCanShowZoomControlView()) {
            showZoomControl();
        } else {
            hideZoomControl();
        }
        showRenderTipsView();
    }


    @Override
    public void onBottomMenuClick() {
    }

    @Override
    public void onShutterBtnClick() {

        // The flash button becomes unclickable as soon as the shutter is pressed, even if the
        // checks below then refuse the shot.
        if (mViewHolder.mTopMenuView != null) {
            //拍照时禁止点击闪光灯按钮
            View view = mViewHolder.mTopMenuView.findViewById(R.id.btn_flash_mode);
            view.setClickable(false);
        }

        if (!mPausing) {

            // Refusals come in this order: paused or a refusing mode drops the click silently;
            // then no storage (0 bytes) and then a busy PhotoProcesser each show a toast.
            if (mModeCamera.isCanTakePicture()) {
                // check storage
                UtilStorage storage = UtilStorage.getInstance();
                String path = CameraBusinessSettingModel.instance().getPictureSavePath();
                if (0L == storage.getAvailableStorage(path)) {
                    RotateTextToast toast = new RotateTextToast(getActivity(), R.string.no_storage_to_take_picture, 0);
                    toast.show();
                } else if (!PhotoProcesser.getInstance().canProcessPicture()) {
                    RotateTextToast toast = new RotateTextToast(getActivity(), R.string.operation_too_fast, 0);
                    toast.show();
                } else {
                    SolteLioBus.getInstance().post(new OnShutterBtnClickEvent());
                    mViewHolder.mTopMenuView.hideFlashPopMenu();
                    mViewHolder.mTopMenuView.hideOtherSettingPopMenu();
                    CameraBusinessSettingModel.instance();
                    mModeCameraModel.vibrate();
                    CameraManager.CameraState state = getCameraModel().getCameraState();
                    GLogger.i(TAG, "onShutterBtnClick state = " + state + " mFocusManager.getState() = " +
                            mFocusManager.getState());
                    // A shot happens only in IDLE when the focus manager is not already waiting to
                    // snap on focus finish. Otherwise the click ends after the event, the menu
                    // closing and the vibration.
                    if (state == CameraManager.CameraState.IDLE && !"STATE_FOCUSING_SNAP_ON_FINISH".equals
                            (mFocusManager.getState())) {
                        mModeCamera.onShutter();
                        mFocusManager.setPreviewPause(true);
                        // The state moves to SNAP_IN_PROGRESS before focusing, so taps and further
                        // shutter clicks are refused until the shot completes.
                        getCameraModel().setCameraState(CameraManager.CameraState.SNAP_IN_PROGRESS);
                        // A back camera with auto-focus focuses first and captures through the
                        // focus manager. isAboutToCapture makes showStart skip the focus-start
                        // indicator once. A front camera, or one without auto-focus, calls
                        // capture() at once.
                        if (!mModeCameraModel.isFrontCamera()
                                && FocusManager.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, CameraSettingModel
                                .instance().getSupportedFocusModes()
                        )) {
                            //先自动聚焦，自动对焦完成后，再抓拍设置参数
                            isAboutToCapture = true;
                            mFocusManager.autoFocusBeforeCapture();
                            mFocusManager.doCapture();
                            TalkingDataUtil.takePicture();
                        } else {
                            // only set AF when local device supported
                            capture();
                        }
                    }

                }
            }
        }
    }

    /**
     * Set just before a pre-capture focus; showStart reads it and clears it.
     */
    private boolean isAboutToCapture;

    @Override
    public void onShutterBtnLongClick() {

        GLogger.i(TAG, "onShutterBtnLongClick");
        // Long press pre-focuses, but only for the back camera, only in IDLE, and only when the
        // focus manager is not waiting to snap.
        if (!mModeCameraModel.isFrontCamera()
                && getCameraModel().getCameraState() == CameraManager.CameraState.IDLE
                && !"STATE_FOCUSING_SNAP_ON_FINISH".equals(mFocusManager.getState())) {
            mFocusManager.onShutterDown();
        }
    }

    @Override
    public void onShutterBtnMoving() {

        // Moving off the shutter releases the focus hold on the back camera.
        if (!mModeCameraModel.isFrontCamera()) {
            if (null != mFocusManager) {
                mFocusManager.onShutterUp();
            }
        }
    }

    public void onShutterButtonFocus(boolean pressed) {

        GLogger.i(TAG, "onShutterButtonFocus getCameraModel().getCameraState() = " + getCameraModel().getCameraState());

        // Back camera only. While the camera is busy, a release only restores the operation views.
        // While IDLE, a press hides them and holds focus, and a release shows them and lets focus
        // go.
        if (!mModeCameraModel.isFrontCamera()) {
            if (getCameraModel().getCameraState() != CameraManager.CameraState.IDLE) {
                if (!pressed) {
                    mViewHolder.showOperationView(false);
                }
            } else {
                GLogger.i(TAG, "isShutterDown=" + String.valueOf(pressed));
                if (pressed) {
                    mViewHolder.hideOperationView(false);
                    mFocusManager.onShutterDown();
                } else {
                    mViewHolder.showOperationView(false);
                    mFocusManager.onShutterUp();
                }
            }
        }
    }

    @Override
    public void onGalleryEnterClick() {

        UtilStorage storage = UtilStorage.getInstance();
        String path = CameraBusinessSettingModel.instance().getPictureSavePath();
        // The gallery opens through EnterGalleryEvent only when storage reports space, the
        // database file at SAND_B0X_DB_PATH exists and the camera is IDLE. Each failure shows its
        // own toast.
        if (0L == storage.getAvailableStorage(path)) {
            RotateTextToast toast = new RotateTextToast(getActivity(), R.string.push_path_error, 0);
            toast.show();
        } else if (!new File(SandBoxConstants.SAND_B0X_DB_PATH).exists()) {
            RotateTextToast toast = new RotateTextToast(getActivity(), R.string.album_db_error, 0);
            toast.show();
        } else {
            mModeCameraModel.vibrate();
            if (getCameraModel().getCameraState() != CameraManager.CameraState.IDLE) {
                RotateTextToast rotateTextToast = new RotateTextToast(getActivity(),
                        getResources().getString(R.string.operation_too_fast), getOrientation());
                rotateTextToast.show();
            } else {
                SolteLioBus.getInstance().post(new EnterGalleryEvent());
                mViewHolder.mTopMenuView.hideFlashPopMenu();
                mViewHolder.mTopMenuView.hideOtherSettingPopMenu();
            }
        }
    }

    private void updateTopMenuBar() {

        // Rebuilds the top menu for the current mode and camera: the switch button, flash and
        // focus enable states, touch shot, the focus-mode label, shutter sound, and the exclusive
        // timer/anti-shake pair. It also adds touch guards that refuse changes with a toast.
        // onCameraOpen and changeMode call it.
        TopMenuViewItem switchCameraView = mViewHolder.mTopMenuView.getTopMenuItem(8);
        TopMenuViewItem switchTouchShotView = mViewHolder.mTopMenuView.getTopMenuItem(0);
        TopMenuViewItem switchFocusModeView = mViewHolder.mTopMenuView.getTopMenuItem(5);

        // 是否可切换摄像头
        if (couldSwitchCamera()) {
            switchCameraView.getRotateImageView().setVisibility(View.VISIBLE);
        } else {
            switchCameraView.getRotateImageView().setVisibility(View.INVISIBLE);
        }

        // 闪光灯初始化
        mViewHolder.mTopMenuView.initFlashMode();
        // The front camera disables flash and focus mode. Focus-mode enabling is then recomputed
        // below from auto-focus support, which overrides this choice.
        if (mModeCameraModel.getCameraBase().isFrontCamera()) {
            mViewHolder.mTopMenuView.enableFlashMode(false);
            mViewHolder.mTopMenuView.enableFocusMode(false);
        } else {
            TopMenuViewItem flashModeView = mViewHolder.mTopMenuView.getTopMenuItem(9);

            mViewHolder.mTopMenuView.enableFlashMode(flashModeView.getRotateImageView().isEnabled());
            mViewHolder.mTopMenuView.enableFocusMode(true);
        }

        CameraBusinessSettingModel businessSettingModel = CameraBusinessSettingModel.instance();

        // 初始化触屏拍照 是否开启
        if (businessSettingModel.getTouchScreenTakePic()) {
            switchTouchShotView.setChecked(true);
            switchTouchShotView.setImageResource(CameraTopMenuView.sOtherSettingSwitchImgRes[1]);
        }

        // 初始化聚焦方式 工具菜单
        ListPreference focusModeSetting = PreferenceGroup.get().findPreference("key_camera_focusmode");
        // The entry is the name of a string resource. getIdentifier resolves it and returns 0 when
        // no such resource exists, in which case the raw name is shown.
        if (focusModeSetting != null && focusModeSetting.getEntries().length > 0) {
            String textIdName = focusModeSetting.getEntry(getActivity());
            int textId = getResources().getIdentifier(textIdName, "string", getActivity().getPackageName());
            String text = textIdName;
            if (textId != 0) {
                text = getResources().getString(textId);
            }
            switchFocusModeView.setText(text);
        }

        boolean focusModeEnabled = FocusManager.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, CameraSettingModel
                .instance().getSupportedFocusModes());
        mViewHolder.mTopMenuView.enableFocusMode(focusModeEnabled);

        // 是否开启快门声音
        if (businessSettingModel.getSoundState()) {
            TopMenuViewItem cameraSoundView = mViewHolder.mTopMenuView.getTopMenuItem(1);
            cameraSoundView.setChecked(true);
            cameraSoundView.setImageResource(CameraTopMenuView.sOtherSettingSwitchImgRes[1]);
        }

        // 定时拍照与防抖不能同时开启，需同步更新UI
        boolean isOpenTimer = businessSettingModel.getTimerSwitchState();
        boolean isAntiShakeOn = businessSettingModel.isAntiShakeOn();
        GLogger.i(TAG, "isAntiShakeOn = " + isAntiShakeOn + " isOpenTimer = " + isOpenTimer);
        // The timer wins over anti-shake. With the timer on, anti-shake is shown off and disabled.
        // With only anti-shake on, the timer is shown off and disabled. With neither on, both are
        // enabled.
        if (isOpenTimer) {
            mViewHolder.mTopMenuView.updateTimerCamera(true);
            mViewHolder.mTopMenuView.updateAvoidShake(false);
            mViewHolder.mTopMenuView.enablemAvoidShake(false);
        } else if (isAntiShakeOn) {
            mViewHolder.mTopMenuView.updateAvoidShake(true);
            mViewHolder.mTopMenuView.updateTimerCamera(false);
            mViewHolder.mTopMenuView.enableTimerCamera(false);
        } else {
            mViewHolder.mTopMenuView.updateTimerCamera(false);
            mViewHolder.mTopMenuView.updateAvoidShake(false);
            mViewHolder.mTopMenuView.enableTimerCamera(true);
            mViewHolder.mTopMenuView.enablemAvoidShake(true);
        }

        TopMenuViewItem timerCameraView = mViewHolder.mTopMenuView.getTopMenuItem(2);
        // Returning true consumes the touch so the switch does not toggle; returning false lets it
        // through. Here the timer switch is blocked while anti-shake is on.
        timerCameraView.getSwichView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (CameraBusinessSettingModel.instance().isAntiShakeOn()) {
                    RotateTextToast rotateTextToast = new RotateTextToast
                            (getActivity(), R.string.not_support_timer, mOrientation);
                    rotateTextToast.show();
                    return true;
                }
                return false;
            }
        });

        TopMenuViewItem debounceView = mViewHolder.mTopMenuView.getTopMenuItem(3);
        // The mirror guard: the anti-shake switch is blocked while the timer is on.
        debounceView.getSwichView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (CameraBusinessSettingModel.instance().getTimerSwitchState()) {
                    RotateTextToast rotateTextToast = new RotateTextToast
                            (getActivity(), R.string.not_support_debounce, mOrientation);
                    rotateTextToast.show();
                    return true;
                }
                return false;
            }
        });

        // 聚焦模式修改
        TopMenuViewItem focusViewItem = mViewHolder.mTopMenuView.getTopMenuItem(5);
        focusViewItem.getSwichView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                GLogger.i(TAG, "onTouch");
                // The fixed mode id blocks the focus switch silently. Otherwise a toast blocks it
                // when auto-focus is unsupported or the front camera is active. The touch passes
                // only on a back camera with auto-focus.
                boolean isIdPhotoMode = mCurrentMode.equals("e46227d3cf94f4bbab8edb68d0c8d68e");
                //证件照模式下直接拦截
                if (isIdPhotoMode) {
                    return true;
                }
                boolean isSupportAutoFocus = Util.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, CameraSettingModel
                        .instance().getSupportedFocusModes());
                if (!isSupportAutoFocus) {
                    boolean isFront = mModeCameraModel.getCameraBase().isFrontCamera();
                    int message = isFront ? R.string.not_support_focus_front : R.string.not_support_focus;
                    RotateTextToast focusToast = new RotateTextToast(getActivity(), message, mOrientation);
                    focusToast.show();

                } else if (mModeCameraModel.getCameraBase().isFrontCamera()) { // 前置摄像头时
                    RotateTextToast rotateTextToast = new RotateTextToast
                            (getActivity(), R.string.not_support_focus_front, mOrientation);
                    rotateTextToast.show();
                } else {
                    return false;
                }
                return true;
            }
        });

        // 前置摄像头不支持闪光灯
        TopMenuViewItem flashViewItem = mViewHolder.mTopMenuView.getTopMenuItem(9);
        // The flash icon refuses touches on the front camera and shows a toast.
        flashViewItem.getRotateImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mModeCameraModel.getCameraBase().isFrontCamera()) {
                    RotateTextToast rotateTextToast = new RotateTextToast
                            (getActivity(), R.string.not_support_flash_front, mOrientation);
                    rotateTextToast.show();
                    return true;
                }
                return false;
            }
        });
        //是否开启快门声音
        mViewHolder.mTopMenuView.updateSoundState(businessSettingModel.getSoundState());
    }

    @Override
    public void onReleaseCamera() {

        super.onReleaseCamera();
        // Hides both preview surfaces and drops the scaled size, which the next preview start
        // recomputes. Then it destroys the preview model, which onCameraOpen initialises again.
        mViewHolder.mPreviewView.getSurfaceView().setVisibility(View.INVISIBLE);
        mViewHolder.mPreviewView.getRenderSurfaceView().setVisibility(View.INVISIBLE);
        mScaledSize = null;
        if (mPreviewModel != null) {
            mPreviewModel.destroy();
        }
        if (mModeCamera != null) {
            mModeCamera.onReleaseCamera();
        }
    }

    @Override
    protected boolean needEnablePreviewCallback() {

        //实时渲染开启或当前模式需要时启用预览回调
        boolean liveEffectOn = CameraBusinessSettingModel.instance().isRenderEnable();

        // True when live rendering is on or the mode needs frames. preStartPreview and
        // onStopPreview both read it.
        return (liveEffectOn || mModeCameraModel.needEnablePreviewCallback());
    }

    private byte[] mPreviewBuffer;

    private void enablePreviewCallback() {

        // Runs only in IDLE or PREVIEW_STOPPED. The buffer holds width*height*2 bytes; for
        // example, 1280x720 gives 1,843,200. It is reallocated only when missing or too small, so
        // a smaller later size reuses it. A live-render model gets the same buffer before it is
        // queued and the callback is set.
        if (mModeCameraModel.getCameraBase().getCameraState() == CameraManager.CameraState.IDLE
                || mModeCameraModel.getCameraBase().getCameraState() == CameraManager.CameraState.PREVIEW_STOPPED) {

            SizeInfo previewSize = CameraSettingModel.instance().getPreviewSize();
            int previewLength = previewSize.getWidth() * previewSize.getHeight() * 2;
            GLogger.i(TAG, "previewSize.getWidth() = " + previewSize.getWidth() + " previewSize.getHeight() = " + previewSize.getHeight() + "previewLength =" + previewLength);
            if (mPreviewBuffer == null || mPreviewBuffer.length < previewLength) {
                mPreviewBuffer = null;
                mPreviewBuffer = new byte[previewLength];
            }

            if (CameraBusinessSettingModel.instance().isRenderEnable() && mPreviewModel instanceof AbsLivePreviewModel) {

                ((AbsLivePreviewModel) mPreviewModel).setBuffer(mPreviewBuffer);
            }

            mModeCameraModel.getCameraBase().addCallbackBuffer(mPreviewBuffer);
            mModeCameraModel.getCameraBase().setPreviewCallbackWithBuffer(this);
        }
    }

    private void disablePreviewCallback() {

        // Drops the buffer so the next enable allocates a new one, and clears the camera's
        // callback.
        if (mPreviewBuffer != null) {
            mPreviewBuffer = null;
        }
        GLogger.i(TAG, "disablePreviewCallback");
        mModeCameraModel.getCameraBase().setPreviewCallbackWithBuffer(null);
    }

    @Override
    public void onPictureTaken(byte[] data, byte[] originalData,
            Camera camera, SizeInfo pictureSizeInfo, int pictureOrientation) {

        // Ignored while paused. Otherwise the final rotation is derived from the device
        // orientation, the saved correction degree (only when redressJpeg is on) and the
        // front-camera mirror settings, then passed with the data to the mode controller.
        if (mPausing) {
            return;
        }
        GLogger.i("taketimetest", "onPictureTaken");
        int rotation = 0;
        if (redressJpeg) {
            rotation = redressJpegDegree;
        }
        if (mModeCameraModel.isFrontCamera()) {
            if (CameraBusinessSettingModel.instance().getFrontCameraMirrorState()) {
                // Front camera, mirror on, no mirror correction: the data is mirrored through
                // setCameraMirror(data, 90) and rotated by (rotation+90+orientation)%360. For
                // example, rotation 0 and orientation 90 give 180.
                if (!redressMirror) {
                    byte[] mirrorData = mModeCameraModel.setCameraMirror(data, 90);
                    mModeCamera.onPictureTaken(mirrorData, originalData, camera, pictureSizeInfo, (rotation + 90 + getOrientation()) % 360);
                } else {
                    // With mirror correction, the data is passed unmirrored. For example, rotation
                    // 90 and orientation 0 give 270-90+360=540, then (0+540)%360=180.
                    int realRotation = (270 - rotation + 360);
                    realRotation = (getOrientation() + realRotation) % 360;

                    mModeCamera.onPictureTaken(data, originalData, camera, pictureSizeInfo, realRotation);
                }
            } else {
                if (!CameraBusinessSettingModel.instance().getFrontCameraMirrorState()) {
                    if (!redressMirror) {
                        // Front camera, mirror off, no correction. For example, rotation 0 and
                        // orientation 90 give (0+270-90+360)%360=180. Adding 360 keeps the sum
                        // non-negative before the modulo.
                        mModeCamera.onPictureTaken(data, originalData, camera, pictureSizeInfo, (rotation + 270 - getOrientation() + 360) % 360);
                    } else {
                        byte[] mirrorData = mModeCameraModel.setCameraMirror(data, 0);
                        // Mirrored with 0. The rotation is rotation+90, plus 180 when the
                        // orientation is 0 or 180, plus the orientation. For example, rotation 0
                        // and orientation 0 give 270.
                        int realRotation = rotation + 90;
                        if (getOrientation() % 180 == 0) {
                            realRotation += 180;
                        }
                        realRotation = (getOrientation() + realRotation) % 360;

                        mModeCamera.onPictureTaken(mirrorData, originalData, camera, pictureSizeInfo, realRotation);
                    }
                }
            }
        } else {
            // Back camera. For example, orientation 90 and rotation 0 give (90+0+90)%360=180.
            mModeCamera.onPictureTaken(data, originalData, camera, pictureSizeInfo, (getOrientation() + rotation + 90) % 360);
        }
        // In timer mode, any pending RESTORE_TIME_INDICATOR_MSG is replaced with one due in 10 ms.
        if (CameraBusinessSettingModel.instance().getTimerSwitchState()) {
            mHandler.removeMessages(RESTORE_TIME_INDICATOR_MSG);
            mHandler.sendEmptyMessageDelayed(RESTORE_TIME_INDICATOR_MSG, 10);
        }

    }

    private int initRedressDegree() {

        // Loads the correction for the camera facing in use: whether to correct, the degree, and
        // for the front camera the mirror flag. With correction off, the degree resets to 0 (and
        // the front mirror flag to false), so onPictureTaken adds nothing.
        if (mModeCameraModel.isFrontCamera()) {
            redressJpeg = CameraBusinessSettingModel.instance().getFrontRedress();
            if (redressJpeg) {
                redressJpegDegree = CameraBusinessSettingModel.instance().getFrontRedressDegree();
                redressMirror = CameraBusinessSettingModel.instance().getFrontRedressMirror();
            } else {
                redressJpegDegree = 0;
                redressMirror = false;
            }
        } else {
            redressJpeg = CameraBusinessSettingModel.instance().getBackRedress();
            GLogger.i(TAG, "redressJpeg = " + redressJpeg);
            if (redressJpeg) {
                redressJpegDegree = CameraBusinessSettingModel.instance().getBackRedressDegree();
            } else {
                redressJpegDegree = 0;
            }

        }

        return 0;

    }

    @Override
    public void onPictureTakenFail() {

        GLogger.d(TAG, "onPictureTakenFail,拍照失败，重启相机  ");
        // Shows a one-button timeout dialog and closes any picture preview through
        // TakePictureOverTimeEvent. Then it releases and reopens the same camera id; a failure to
        // open goes to onCameraOpenFail.
        BSDialogUtils.showDialogNoTitle(getActivity(), R.string.take_picture_over_time, R.string.yes, -999,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }, null);
        if (mModeCameraModel.needShowPreview()) {
            TakePictureOverTimeEvent event = new TakePictureOverTimeEvent();
            SolteLioBus.getInstance().post(event);
        }
        mModeCameraModel.getCameraBase().releaseCamera();
        try {
            mModeCameraModel.getCameraBase().openCamera(mModeCameraModel.getCameraBase().getCurCameraId());
        } catch (Exception e) {
            onCameraOpenFail(e);
            e.printStackTrace();
        }
    }

    public boolean handleKeyBack(KeyEvent event) {

        boolean result = false;
        int keyCode = event.getKeyCode();
        // Returns true when the key was handled. The mode controller gets the key first. Back
        // closes the pop menus only when the menu bar is active. Volume keys are always consumed
        // and dispatched by the saved SoundKeyMode.
        if (mModeCamera != null && mModeCamera.onKeyDown(keyCode)) {
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            mModeCameraModel.vibrate();
            CameraManager.CameraState cameraState = getCameraModel().getCameraState();
            //process back key
            {
                CameraTopMenuView menubar = mViewHolder.mTopMenuView;
                if (menubar.isMenuBarActivated()) {
                    menubar.hideFlashPopMenu();
                    menubar.hideOtherSettingPopMenu();
                    result = true;
                }

            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            Class<CameraBusinessSettingModel.SoundKeyMode> soundKeyModeClass = CameraBusinessSettingModel
                    .SoundKeyMode.class;
            String curSoundModeName = CameraBusinessSettingModel.instance().getSoundKeyMode();

            // The saved mode name must match an enum constant; Enum.valueOf throws
            // IllegalArgumentException for an unknown name and NullPointerException for null.
            Enum<CameraBusinessSettingModel.SoundKeyMode> curSoundKeyMode = Enum.valueOf(soundKeyModeClass, curSoundModeName);
            int repeateCount = event.getRepeatCount();
            result = true;
            soundKeyAction(curSoundKeyMode, KeyEvent.KEYCODE_VOLUME_UP == keyCode, repeateCount);
        }
        return result;
    }

    protected void soundKeyAction(Enum<CameraBusinessSettingModel.SoundKeyMode> curSoundKeyMode, boolean isIncrease,
                                  int keyRepeatCount) {

        // SHOT reacts only to the first key-down (repeat count 0) and fires onShutterBtnClick 200
        // ms later. A pending shot is replaced, so quick presses give one picture. ZOOM steps the
        // zoom, and NONE adjusts the volume.
        if (CameraBusinessSettingModel.SoundKeyMode.SHOT == curSoundKeyMode) {
            if (keyRepeatCount == 0) {
                mVolumePressDelayHandler.removeCallbacks(mVolumePressDelayRunnable);
                mVolumePressDelayHandler.postDelayed(mVolumePressDelayRunnable, 200);
            }
        } else if (CameraBusinessSettingModel.SoundKeyMode.ZOOM == curSoundKeyMode) {
            soundKeyZoom(isIncrease);
        } else if (CameraBusinessSettingModel.SoundKeyMode.NONE == curSoundKeyMode) {

            if (mSoundManager == null) {
                mSoundManager = SoundManager.getSoundManager(getActivity());
            }
            mSoundManager.volumeAdjustment(isIncrease);

        }
    }

    protected void soundKeyZoom(boolean increase) {

        // Steps the zoom by 2 and clamps it to [0, maxZoom]. With maxZoom 30, going up takes 27 to
        // 29 and 29 to 30; going down takes 3 to 1 and takes 1 or 2 to 0. The index is then set on
        // the zoom bar, which is shown.
        if (isCanShowZoomControlView()) {
            CameraSettingModel settingModel = CameraSettingModel.instance();
            int maxZoom = settingModel.getMaxZoom();
            int curZoom = settingModel.getZoom();
            if (increase) {
                //加
                if (curZoom < maxZoom - 1) {
                    curZoom += 2;
                } else {
                    curZoom = maxZoom;
                }

            } else {
                //减
                if (curZoom > 1) {
                    curZoom -= 2;
                } else {

                    curZoom = 0;
                }

            }


            mViewHolder.mZoomControlBarView.setZoomIndex(curZoom);
            showZoomControl();
        }
    }

    @Override
    public void onDestroy() {

        GLogger.i(TAG1, "onDestroy ");
        super.onDestroy();
        if (mGuideTimer != null) {
            // Undoes onCreate: it cancels a pending guide-video start, unregisters the bus and the
            // broadcast receiver, and stops the mode controller and the mode. It also releases the
            // sound manager and detaches the preview model from the camera base.
            mGuideTimer.cancel();
        }
        SolteLioBus.getInstance().unregister(this);
        getActivity().unregisterReceiver(receiver);
        mModeCamera.onStop();
        mModeCameraModel.destroyMode();
        if (mPreviewBuffer != null) {
            mPreviewBuffer = null;
        }

        if (mSoundManager != null) {
            mSoundManager.release();
            mSoundManager = null;
        }
        mModeCameraModel.getCameraBase().setPreviewModel(null);


    }

    /**
     * 更新缩放控制视图
     */
    private void updateZoomControlView() {

        CameraSettingModel settingModel = CameraSettingModel.instance();
        boolean isZoomSupported = settingModel.isZoomSupported();
        int maxZoom = settingModel.getMaxZoom();
        int curZoom = settingModel.getZoom();
        // Each change stores the index. Then either the render zoom is updated directly (for the
        // GAdapter flags shown, with live rendering on) or parameter update 2 is queued through
        // the idle path.
        ZoomControlBarView.OnZoomChangedListener listener = new ZoomControlBarView.OnZoomChangedListener() {

            @Override
            public void onZoomValueChanged(int index) {

                GLogger.i(TAG, "onZoomValueChanged index = " + index);
                CameraSettingModel.instance().setZoom(index);
                GLogger.i(TAG, "GAdapter.IS_MI_2A = " + GAdapter.IS_MI_2A);
                GLogger.i(TAG, "mModeCameraModel.isFrontCamera() = " + mModeCameraModel.isFrontCamera());
                if ((GAdapter.IS_RENDER_ZOOM_INCURRECT || (GAdapter.IS_MI_2A && mModeCameraModel.isFrontCamera()))
                        && CameraBusinessSettingModel.instance().isRenderEnable()) {
                    CameraSettingModel.instance().updateRenderZoomParameter();
                } else {
                    setCameraParametersWhenIdle(2);
                }
            }
        };
        mViewHolder.mZoomControlBarView.updateView(isZoomSupported, maxZoom, curZoom, listener);
    }

    /**
     * 根据当前模式，判断是否显示缩放视图
     *
     * @return boolean
     */
    private boolean isCanShowZoomControlView() {

        // A null mode counts as allowing zoom; the fixed mode id never shows zoom.
        return (mCurrentMode == null || !mCurrentMode.equals("e46227d3cf94f4bbab8edb68d0c8d68e"))
                && CameraSettingModel.instance().isZoomSupported();
    }

    public void showZoomControl() {

        if (mViewHolder.mZoomControlBarView != null) {

            //touch shot模式下。显示放大缩小图标。3s后消失
            boolean isEnableTouchShot = CameraBusinessSettingModel.instance().getTouchScreenTakePic();
            GLogger.i(TAG, "isEnableTouchShot =" + isEnableTouchShot);
            // Touch-shot mode calls setAutoVisible(false, 3000); otherwise setAutoVisible(true,
            // 3000) is called.
            if (isEnableTouchShot) {
                mViewHolder.mZoomControlBarView.setAutoVisible(false, HIDE_DELAY_ZOOM_VIEW_MILL);
            } else {
                mViewHolder.mZoomControlBarView.setAutoVisible(true, HIDE_DELAY_ZOOM_VIEW_MILL);
            }

        }
    }

    public void hideZoomControl() {

        // Hides the bar only when it is currently visible.
        if (mViewHolder.mZoomControlBarView != null && mViewHolder.mZoomControlBarView.getVisibility() == View.VISIBLE) {
            mViewHolder.mZoomControlBarView.hide();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {


    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        boolean result = true;
        GLogger.i("Test", "onSingleTapUp!!!");
        // Returns true without acting while paused, when the mode consumes the tap, or when the
        // camera is not IDLE or is waiting to snap on focus. Otherwise the pop menus close, and
        // the tap either dismisses the effect selector or shows zoom and starts focus or a touch
        // shot.
        if (mPausing) {
            return true;
        }
        boolean isIgnoreTapEvent = mModeCamera.onSingleTapUp(e);
        if (isIgnoreTapEvent) {
            return true;
        }

        CameraBusinessSettingModel businessSettingModel = CameraBusinessSettingModel.instance();

        CameraManager.CameraState state = getCameraModel().getCameraState();
        GLogger.i(TAG, "onSingleTapUp state = " + state + " mFocusManager.getState() = " + mFocusManager.getState());
        /**
         * mFocusManager.getState() is STATE_FOCUSING_SNAP_ON_FINISH bug ;
         * when focus success,at the same time,take picture.
         */
        if (state != CameraManager.CameraState.IDLE || "STATE_FOCUSING_SNAP_ON_FINISH".equals(mFocusManager.getState())) {
            return true;
        }

        mViewHolder.mTopMenuView.hideFlashPopMenu();
        mViewHolder.mTopMenuView.hideOtherSettingPopMenu();

        if (mEffectSelectVisibility == View.VISIBLE) {
            mEffectSelectVisibility = View.GONE;
        } else {
            //点击屏幕后显示缩放视图
            if (isCanShowZoomControlView()) {
                showZoomControl();
            }
            GLogger.i(TAG, "mModeCameraModel.isFrontCamera() = " + mModeCameraModel.isFrontCamera());
            if (!mModeCameraModel.isFrontCamera()
                    && FocusManager.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, CameraSettingModel.instance()
                    .getSupportedFocusModes())) {
                // Touch shot on a back camera with auto-focus: after the storage and processor
                // checks, the state is set to SNAP_IN_PROGRESS. The tap is then still passed to
                // the focus manager below. A refusal returns true before any focus.
                if (businessSettingModel.getTouchScreenTakePic()) {
                    // check storage
                    UtilStorage storage = UtilStorage.getInstance();
                    String path = CameraBusinessSettingModel.instance().getPictureSavePath();
                    if (0L == storage.getAvailableStorage(path)) {
                        RotateTextToast toast = new RotateTextToast(getActivity(), R.string
                                .no_storage_to_take_picture, 0);
                        toast.show();
                        return true;
                    } else if (!PhotoProcesser.getInstance().canProcessPicture()) {
                        RotateTextToast toast = new RotateTextToast(getActivity(), R.string.operation_too_fast, 0);
                        toast.show();
                        return true;
                    } else {
                        mFocusManager.setPreviewPause(true);
                        getCameraModel().setCameraState(CameraManager.CameraState.SNAP_IN_PROGRESS);
                    }
                }
                boolean isSupportTouchFocus = isSupportTouchFocus();
                // The focus manager's onTouch result becomes this method's return value.
                result = mFocusManager.onTouch(new Point(0, 0), e, isSupportTouchFocus);
            } else if (businessSettingModel.getTouchScreenTakePic()) {
                mFocusManager.setPreviewPause(true);
                getCameraModel().setCameraState(CameraManager.CameraState.SNAP_IN_PROGRESS);
                capture();
            }

        }

        return result;
    }

    private boolean isSupportTouchFocus() {
        List<String> unSupportTouchList = new ArrayList<>();//暂时清空列表
        return !unSupportTouchList.contains(mCurrentMode);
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

    @Override
    public void autoFocus() {

        // Skipped while paused. An exception from the camera base is only logged.
        if (!mPausing) {
            try {
                mModeCameraModel.getCameraBase().autoFocus(mAutoFocusCallback);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    @Override
    public void cancelAutoFocus() {

        if (!mPausing) {
            CameraManager.CameraState state = getCameraModel().getCameraState();
            // Cancelling is skipped in the PREVIEW_STOPPED and CAMERA_STOPPED states and while
            // paused.
            if (state != CameraManager.CameraState.PREVIEW_STOPPED && state != CameraManager.CameraState.CAMERA_STOPPED) {
                mModeCameraModel.getCameraBase().cancelAutoFocus();
            }
        }
    }

    private final class PGAutoFocusCallback implements Camera.AutoFocusCallback {

        @Override
        public void onAutoFocus(boolean focused, Camera camera) {

            CameraManager.CameraState state = getCameraModel().getCameraState();
            GLogger.i(TAG, "state in PGAutoFocusCallback =" + state);
            // Ignores results that arrive after the preview or the camera stopped. Otherwise it
            // plays the focus sound when shutter sound is on and forwards the result.
            if (state != CameraManager.CameraState.PREVIEW_STOPPED && state != CameraManager.CameraState.CAMERA_STOPPED) {
                //如果开启了快门音则播放对焦音
                boolean soundState = CameraBusinessSettingModel.instance().getSoundState();
                if (soundState) {
                    SoundManager.getSoundManager(getActivity()).playFocusSound();
                }

                mFocusManager.onAutoFocus(focused);
            }
        }
    }

    @Override
    public boolean capture() {

        boolean isSupportSnap = true;
        // Pauses focus, lets the mode prepare, then starts the shot with this fragment as both the
        // taken and the failure callback. Unless the front camera is in use with a fill-in light
        // index other than 3, a mode that shows a preview gets a ShowPicturePreviewEvent tagged
        // with the activity's simple name. Returns false only when paused.
        mFocusManager.setPreviewPause(true);
        if (!mPausing) {
            mModeCamera.preTakePicture();
            mModeCameraModel.takePicture(this, this);

            if ((CameraBusinessSettingModel.instance().getFillInLightIndex()
                    != 3) && mModeCameraModel.getCameraBase().getCameraFacing
                    () == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            } else {
                if (mModeCameraModel.needShowPreview()) {
                    PictureInfo pictureInfo = mModeCameraModel.makePictureInfo(null, null, 0);
                    BaseEvent event = new ShowPicturePreviewEvent(pictureInfo, null, true,
                            mModeCameraModel.canReplaceEffectAfterTaken());
                    event.setFromTag(getActivity().getClass().getSimpleName());
                    SolteLioBus.getInstance().post(event);
                }
            }
        } else {
            isSupportSnap = false;
        }
        return isSupportSnap;
    }

    @Override
    public void setFocusParameters() {


    }

    @Override
    public void showStart() {
        // Skips the focus-start indicator once after a pre-capture focus and clears
        // isAboutToCapture. While paused it is skipped too, and the flag is cleared the same way.
        if (!mPausing && !isAboutToCapture) {
            mFocusViewUIManager.showFocusStart(getActivity());
        } else {
            isAboutToCapture = false;
        }
    }

    @Override
    public void showSuccess(boolean timeout) {
        if (!mPausing) {
            mFocusViewUIManager.showFocusSuccess(timeout);
        }
    }

    @Override
    public void showFail(boolean timeout) {
        if (!mPausing) {
            mFocusViewUIManager.showFocusFail(timeout);
        }
    }

    @Override
    public void clear() {
        mFocusViewUIManager.clearFocus();
    }

    @Override
    public void onSetFocusArea(int x, int y, int w, int h) {

        // Focus UI callbacks from the focus manager are passed on to mFocusViewUIManager;
        // setFocusArea also needs the activity context.
        mFocusViewUIManager.setFocusArea(getActivity(), x, y, w, h);
    }

    @Override
    public void onSetFocusSize(int width, int height) {
        mFocusViewUIManager.setFocusSize(width, height);
    }

    @Override
    public void onResetFocusArea() {
        GLogger.i(TAG, "reset the focus area");
        mFocusViewUIManager.resetFocus();
    }

    @Override
    public Point getFocusSize() {
        return mFocusViewUIManager.getFocusSize();
    }

    // 监听反馈更新广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.renbenix.camear360.feedback.update.mycenter")) {
            }
        }
    };

    @Override
    public void onShowModeClick() {


        // Calls updateEachDay on the shop model, then lets the mode controller handle the click,
        // closes the pop menus and clears the new-camera flag.
        EffectShopModel.getInstance().updateEachDay();
        mModeCameraModel.vibrate();
        mModeCamera.onShowModeClick();
        mViewHolder.mTopMenuView.hideFlashPopMenu();
        mViewHolder.mTopMenuView.hideOtherSettingPopMenu();
        CameraBusinessSettingModel.instance().hideNewCameraFlag();
    }

    @Override
    public void onModeFunctionClick() {

        mModeCameraModel.vibrate();
        mModeCamera.onModeFunctionClick();
        mViewHolder.mTopMenuView.hideFlashPopMenu();
        mViewHolder.mTopMenuView.hideOtherSettingPopMenu();
    }

    @Override
    public void onPreviewFunClick() {

        // For the fixed mode id, a fast double click is ignored and storage is checked; then the
        // picture screen opens with a slide transition and a HideParameterAdvanceSetting event.
        // Other modes ask the bottom menu to change the preview ratio and apply the returned
        // frame.
        if (mCurrentMode.equals("e46227d3cf94f4bbab8edb68d0c8d68e")) {
            //人证拍照必须有存储空间
            if (Util.isFastDoubleClick()) {
                return;
            }

            // check storage
            UtilStorage storage = UtilStorage.getInstance();
            String path = CameraBusinessSettingModel.instance().getPictureSavePath();
            if (0L == storage.getAvailableStorage(path)) {
                RotateTextToast toast = new RotateTextToast(getActivity(), R.string.push_path_error, 0);
                toast.show();
            } else {
                mViewHolder.mTopMenuView.hideFlashPopMenu();
                mViewHolder.mTopMenuView.hideOtherSettingPopMenu();
                IdCameraPictureActivity.startActivity(getActivity());
                getActivity().overridePendingTransition(R.anim.bs_anim_right_slide_in, R.anim.bs_anim_left_slide_out);
                SolteLioBus.getInstance().post(new HideParameterAdvanceSetting());
            }
        } else {
            int previewFrame = mViewHolder.mCameraBottomMenuView.changePreviewRation();
            setLiveEffectPreviewFrame(previewFrame);
        }
    }
    @Override
    public void onShowGuideClick() {
        mViewHolder.showGuideWithTransAnim();
    }

    public ModeCameraModel createModeCameraModel(String currentMode) {

        // Both factories ignore currentMode and always build the IdPhoto model and controller. The
        // model wraps the PGCameraBase from initCameraModel.
        return new IdPhotoCameraModel((PGCameraBase) getCameraModel());
    }

    public ModeCameraController createModeCamera(String currentMode) {

        return new IdPhotoCamera(mModeCameraModel);
    }

    public ViewHolder createViewHolder(View root) {

        return new ViewHolder(root);
    }

    /**
     * 适配相机权限
     */
    private void adapterCameraPermission() {

        // On devices flagged by GAdapter for camera permission, a settings dialog is shown when
        // haveShowAdapterCameraPermissionDialog is false. The method then returns early, so the
        // storage check below waits for a later preview start.
        boolean isShowCameraXMPermission = GAdapter.IS_XIAO_MI_CAMERA_PERMISSION;
        boolean isShowCameraMZPermission = GAdapter.IS_MEI_ZU_CAMERA_PERMISSION;
        if (isShowCameraXMPermission || isShowCameraMZPermission) {
            boolean isShow = CameraBusinessSettingModel.instance().haveShowAdapterCameraPermissionDialog();
            if (!isShow) {
                int messageId = R.string.xiaomi_camera_permission_notify;
                if (isShowCameraMZPermission) {
                    messageId = R.string.meizu_camera_permission_notify;
                }

                BSDialogUtils.showDialogHaveTitle(getActivity(), R.string.cs_tips, messageId,
                        R.string.go_setting, R.string.cancel, new DialogInterface
                                .OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Opens the app-details settings for this package, falling back to
                                // the app-list settings if that fails. The other device flag opens
                                // general settings, and a failure there is ignored.
                                if (GAdapter.IS_XIAO_MI_CAMERA_PERMISSION) {
                                    try {
                                        Intent intent = new Intent(Settings
                                                .ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", "us.renbenix.idcamera",
                                                null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Intent intent = new Intent(Settings
                                                .ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                        startActivity(intent);
                                    }
                                } else {
                                    try {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                            }
                        }, null, 3);

                return;
            }
        }

        UtilStorage utilStorage = UtilStorage.getInstance();
        // On KitKat and later with an external SD card, a save path under that card, if the tip
        // was not shown before, gets a tip dialog and is reset to the system photo path.
        if (ApiHelper.AFTER_KITKAT && utilStorage.isHasExternalSdCard()) {
            //不支持保存到外置SD卡时提示，并自动改回系统相册目录
            boolean kitkatDialogShown = CameraBusinessSettingModel.instance().haveShowKitkatExtSdcardDialog();
            if (!kitkatDialogShown) {
                String sdCardPath = utilStorage.getExternalSdCardPath();
                String saveFilePath = CameraBusinessSettingModel.instance().getPictureSavePath();
                if (sdCardPath != null && saveFilePath != null && saveFilePath.startsWith(sdCardPath)) {
                    BSDialogUtils.showDialogHaveTitle(getActivity(), R.string.cs_tips, R.string
                            .kitkat_not_support_ext_sdcard, R.string.pic_save_path_custom_ok,
                            -999, null, null, 3);

                    String systemPhotoPath = GAdapter.getSystemPhotoPath();
                    CameraBusinessSettingModel.instance().setPictureSavePath(systemPhotoPath);

                }
            }
        }
    }



    /**
     * Looks up the inflated layout's views by id and offers small helpers for the guide, the
     * take-picture mask and the operation container's visibility.
     */
    public class ViewHolder {
        View root;
        CameraTopMenuView mTopMenuView;
        CameraBottomMenuView mCameraBottomMenuView;
        PreviewView mPreviewView;
        ZoomControlBarView mZoomControlBarView;
        FocusIndicatorRotateLayout mFocusUI;
        View mTakePictureMask;
        RelativeLayout mCameraOperationContainer;
        IDCameraGuideLineView mIDPhotoGuideView;
        ImageView mAjustPreviewOriIcon;
        public IDCameraGuideView guideView;


        public ViewHolder(View v) {
            this.root = v;
            mIDPhotoGuideView = (IDCameraGuideLineView) v.findViewById(R.id.id_guideline_view);
            guideView = (IDCameraGuideView) root.findViewById(R.id.guide_layout);

            mCameraOperationContainer = (RelativeLayout) v.findViewById(R.id.camera_operation_container);
            mTopMenuView = (CameraTopMenuView) v.findViewById(R.id.camera_menu_bar);
            mCameraBottomMenuView = (CameraBottomMenuView) v.findViewById(R.id.camera_bottom_menu);
            mPreviewView = (PreviewView) v.findViewById(R.id.camera_preview);
            mZoomControlBarView = (ZoomControlBarView) v.findViewById(R.id.zoom_control);
            mFocusUI = (FocusIndicatorRotateLayout) v.findViewById(R.id.focus_indicator);
            mTakePictureMask = v.findViewById(R.id.take_picture_mask);
            mAjustPreviewOriIcon = (ImageView) v.findViewById(R.id.img_adjust_preview_orientation);
        }

        /**
         * 判断引导是否正在显示中
         * @return 是否正在显示中
         */
        public boolean isGuideShowing() {
            return guideView.getVisibility() == View.VISIBLE;
        }

        /**
         * 延迟1.5秒打开引导视频页面
         */
        public void showGuideWithAlaphAnim() {
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    Context context = getActivity();
                    if (context == null) {
                        return;
                    }
                    context.startActivity(new Intent(context, VideoPlayActivity.class));
                }
            };
            // Each call creates a new Timer thread; the activity starts after 1500 ms, only if
            // this fragment is still attached by then. onDestroy cancels a pending start.
            mGuideTimer = new Timer();
            mGuideTimer.schedule(task, 1500);
        }

        /**
         * Opens the guide video at once, without the timer delay.
         */
        public void showGuideWithTransAnim() {
            getActivity().startActivity(new Intent(getActivity(), VideoPlayActivity.class));
        }

        /**
         * 退出引导页面
         */
        public void exitGuide() {
            if (guideView != null) {
                guideView.exitWithAnim();
            }
        }

        void doTakeAnimation() {
            // Shows the mask and runs AnimUtils.fadeOut on it with 0.0f, 1.0f and 200 ms. When the
            // animation ends, the mask is hidden and the operation views are shown again.
            mTakePictureMask.setVisibility(View.VISIBLE);
            AnimUtils.fadeOut(mTakePictureMask, 0.0f, 1.0f, 200, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mTakePictureMask.setVisibility(View.GONE);
                    showOperationView(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        private void hideOperationView(boolean anim) {
            // An animated hide uses AnimUtils.fadeOut; otherwise the container is set GONE at
            // once.
            if (anim) {
                AnimUtils.fadeOut(mCameraOperationContainer);
            } else {
                mCameraOperationContainer.setVisibility(View.GONE);
            }
        }

        private void showOperationView(boolean anim) {
            // Clears any running animation, so an earlier animated hide cannot hide the container
            // again after this show.
            mCameraOperationContainer.clearAnimation();
            if (anim) {
                AnimUtils.fadeIn(mCameraOperationContainer, 200);
            } else if (mCameraOperationContainer.getVisibility() != View.VISIBLE) {
                mCameraOperationContainer.setVisibility(View.VISIBLE);
            }
        }
    }

}
