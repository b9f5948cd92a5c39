/*
 * Turns camera focus input into request messages for a FocusStateMachine and into focus and
 * metering areas in driver coordinates. Touch, shutter, capture and autofocus-result calls post
 * request codes to the state machine, which is built with this manager and the context's main
 * looper, and the manager reads its current state back through getState. Indicator drawing and the
 * actual camera calls go through an IAutoFocusCallBack, and each use of it is skipped while it is
 * null. A FocusDistanceChecker is registered two seconds after preview starts and reports movement
 * to mDistanceListener, which requests a new autofocus once enough time has passed since the last
 * focus finished. Touch rectangles are mapped through an inverted matrix, set by
 * initializeFocusParameters or setMatrix, before being stored in CameraSettingModel.
 */
package com.renbenix.camera360.lib.camera.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.camera.focus.FocusDistanceChecker;
import com.renbenix.camera360.camera.focus.IAutoFocusCallBack;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FocusManager {
    private static final String TAG = "FocusManager";
    /**
     * State names compared against FocusStateMachine.getState(); needFocus checks STATE_FOCUSING
     * and doCapture checks STATE_FOCUSING_SNAP_ON_FINISH.
     */
    public static final String STATE_IDLE = "STATE_IDLE";
    public static final String STATE_FOCUSING = "STATE_FOCUSING";
    public static final String STATE_SUCCESS = "STATE_SUCCESS";
    public static final String STATE_FOCUSING_SNAP_ON_FINISH = "STATE_FOCUSING_SNAP_ON_FINISH";
    public static final String STATE_FAIL = "STATE_FAIL";

    /**
     * Codes for MainHandler only; they overlap numerically with the state machine request codes
     * below without conflict because each set goes to a different handler.
     */
    private static final int MSG_START_DISTANCE_CHECKER = 4;
    private static final int MSG_CAPTURE= 5;
    private static final int MSG_HIDE_TOUCH_INDICATOR = 6;
    // Messages handled by FocusStateMachine.
    private static final int ON_TOUCH_REQUEST=1;
    private static final int SHUTTER_DOWN_REQUEST=2;
    private static final int SHUTTER_UP_REQUEST=3;
    private static final int TAKE_PICTURE_REQUEST=4;
    private static final int AUTO_FOCUS_REQUEST=5;
    private static final int AF_SUCCESS_REQUEST=7;
    private static final int AF_FAIL_REQUEST=8;
    private static final int CANCEL_AUTO_FOCUS_REQUEST=11;

    protected static final int FOCUSING_TIMEOUT = 5000;
    protected static final int FIRST_AUTO_FOCUS_DELAY = 2000;


    protected static final int CONTINUOUS_SNAP_MAX_INTERVAL = 1000;

    /**
     * Starts true, so before any focus result the distance listener waits the shorter 1600 ms
     * interval.
     */
    private boolean mLastFocusSuccess = true;
    private boolean mFocusSuccess = true;
    // 缓存上一张图片的拍摄时间
    private long mLastCaptureTime = 0;
    // 缓存当前图片的拍摄时间
    private long mCaptureTime = 0;
    /**
     * Set by onShutterDown and cleared by onTouch, doCapture and onShutterUp (except on a front
     * camera); while set, the distance listener sends no autofocus request.
     */
    private boolean mIsShutterDownFocus;
    /**
     * 上次聚焦完成时间
     */
    private long mFocusFinishTime = 0;
    /**
     * 上上次聚焦完成时间
     */
    private long mLastFocusFinishTime = 0;
    /**
     * Recomputed by initializeFocusParameters from whether the supported modes include
     * FOCUS_MODE_AUTO.
     */
    private boolean mIsFocusSupported = true;
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    private List<Camera.Area> mFocusArea; // focus area in driver format
    private List<Camera.Area> mMeteringArea;
    private Handler mHandler;
    private FocusStateMachine mFocusStateMachine;
    /**
     * Gates both autoFocus and the distance listener's preCheck.
     */
    private boolean mEnableFocus = true;
    private IAutoFocusCallBack mAutoFocusCallBack;
    /**
     * Starts true, so sensor-driven focus stays off until setPreviewPause(false) is called.
     */
    private boolean mIsPreviewPause = true;
    private String mFocusMode;

    protected IAutoFocusCallBack getAutoFocusCallBack() {
        return mAutoFocusCallBack;
    }

    public void setFocusCallBack(IAutoFocusCallBack callBack) {
        mAutoFocusCallBack = callBack;
    }

    private int mPreviewWidth;

    private int mPreviewHeight;

    private FocusDistanceChecker mFocusDistanceChecker;
    private boolean mCloseSensor;

    /**
     * Runs on the looper of the thread that constructed the manager: starts the distance checker
     * after the delay posted by startFirstFocusAfterStartPreview, triggers capture, and clears the
     * touch indicator.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_DISTANCE_CHECKER:
                    GLogger.i(TAG, "start sensor now");
                    if (mFocusDistanceChecker != null) {
                        mFocusDistanceChecker.register();
                    }
                    break;
                case MSG_CAPTURE:
                    capture();
                    break;
                case MSG_HIDE_TOUCH_INDICATOR:
                    if (mAutoFocusCallBack != null) {
                        mAutoFocusCallBack.clear();
                    }
                    break;
                default:
                    GLogger.w(TAG, "Invalid message:" + msg.what);
                    break;
            }
        }
    }

    private String[] mDefaultFocusModes;

    /**
     * mDistanceListener is a field initializer, so it already exists when the checker is built
     * here; the state machine runs on the context's main looper, while MainHandler uses the
     * no-argument Handler constructor and binds to the constructing thread's looper.
     */
    public FocusManager(Context activity, String[] defaultFocusModes) {
        mDefaultFocusModes = defaultFocusModes;
        mFocusStateMachine = new FocusStateMachine("FocusStateMachine", STATE_IDLE, this, activity.getMainLooper());
        mFocusStateMachine.start();
        mHandler = new MainHandler();
        mFocusDistanceChecker = new FocusDistanceChecker(activity, mDistanceListener);
    }

    /**
     * Must run once the surface size is known: it caches the preview size used by setFocusArea,
     * refreshes the three support flags, and builds mMatrix as the inverse of an unmirrored
     * 90-degree matrix for that size.
     */
    public void initializeFocusParameters(int surfaceViewWidth, int surfaceViewHeight) {
        mPreviewWidth = surfaceViewWidth;
        mPreviewHeight = surfaceViewHeight;
        CameraSettingModel settingModel = CameraSettingModel.instance();
        mIsFocusSupported = isSupported(Parameters.FOCUS_MODE_AUTO, settingModel.getSupportedFocusModes());
        mFocusAreaSupported = settingModel.isFocusAreaSupported();
        mMeteringAreaSupported = settingModel.isMeteringAreaSupported();
        GLogger.i(TAG, "mPreviewWidth = " + mPreviewWidth + "mPreviewHeight = " + mPreviewHeight);
        GLogger.i(TAG, "mIsFocusSupported = " + mIsFocusSupported + " mFocusAreaSupported  = " + mFocusAreaSupported + "mMeteringAreaSupported = " + mMeteringAreaSupported + "settingModel.getSupportedFocusModes() = " + settingModel.getSupportedFocusModes());
        Matrix matrix = new Matrix();
        Point p = new Point(surfaceViewWidth, surfaceViewHeight);
        Util.prepareMatrix(matrix, false, 90, p.x, p.y);
        matrix.invert(mMatrix);
    }

    /**
     * Marking the last focus as failed makes the next movement wait the longer
     * FIRST_AUTO_FOCUS_DELAY interval.
     */
    public void resetSensorValue() {
        mLastFocusSuccess = false;
        if (mFocusDistanceChecker != null) {
            mFocusDistanceChecker.reset();
        }
    }


    protected boolean isShutterDownFocus() {
        return mIsShutterDownFocus;
    }

    protected void setShutterDownFocus(boolean isShutterFocus) {
        this.mIsShutterDownFocus = isShutterFocus;
    }

    public boolean isLastFocusSuccess() {
        return mLastFocusSuccess;
    }

    public boolean isFocusSuccess() {
        return mFocusSuccess;
    }

    /**
     * Shifts the current result into the last one; e.g. current true, then setFocusSuccess(false)
     * leaves last true and current false.
     */
    public void setFocusSuccess(boolean focusSuccess) {
        mLastFocusSuccess = this.mFocusSuccess;
        this.mFocusSuccess = focusSuccess;
    }

    public long getCaptureTime() {
        return mCaptureTime;
    }

    /**
     * Same shift as setFocusSuccess: the old capture time becomes the value returned by
     * getLastCaptureTime.
     */
    protected void setCaptureTime(long mCaptureTime) {
        this.mLastCaptureTime = this.mCaptureTime;
        this.mCaptureTime = mCaptureTime;
    }

    public long getLastCaptureTime() {
        return mLastCaptureTime;
    }

    public long getFocusFinishTime() {
        return mFocusFinishTime;
    }

    /**
     * Shifts the old finish time into mLastFocusFinishTime before storing the new one.
     */
    public void setFocusFinishTime(long focusFinishTime) {
        this.mLastFocusFinishTime = mFocusFinishTime;
        this.mFocusFinishTime = focusFinishTime;
    }

    public long getLastFocusFinishTime() {
        return mLastFocusFinishTime;
    }

    public boolean isTouchSnap() {
        return CameraBusinessSettingModel.instance().getTouchScreenTakePic();
    }

    public String getState() {
        return mFocusStateMachine.getState();
    }

    /**
     * The time is recorded after the callback returns, through setCaptureTime, so the previous
     * capture time moves to the last slot.
     */
    public void capture() {
        if (null != mAutoFocusCallBack) {
            mAutoFocusCallBack.capture();
        }
        setCaptureTime(System.currentTimeMillis());
    }

    /**
     * Does nothing when auto focus is unsupported; with a front camera it unregisters the checker
     * and schedules nothing, and a null camera proxy is treated like a back camera.
     */
    public void startFirstFocusAfterStartPreview() {
        GLogger.i(TAG, "start sensor mIsFocusSupported =" + mIsFocusSupported);
        if (mIsFocusSupported) {
            CameraManager.CameraProxy cameraProxy = CameraManager.instance().getCamera();
            if (cameraProxy != null) {
                GLogger.i(TAG, "cameraProxy.getFacing() = " + cameraProxy.getFacing());
                if (cameraProxy.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    GLogger.i(TAG, "mFocusDistanceChecker.unRegister()");
                    mFocusDistanceChecker.unRegister();
                    return;
                }
            }
            // Replacing a pending start means repeated preview starts register the checker once,
            // 2000 ms after the latest call.
            if (mHandler.hasMessages(MSG_START_DISTANCE_CHECKER)) {
                mHandler.removeMessages(MSG_START_DISTANCE_CHECKER);
            }
            mHandler.sendEmptyMessageDelayed(MSG_START_DISTANCE_CHECKER, FIRST_AUTO_FOCUS_DELAY);
            // Only the older finish time is reset here; the listener's interval reads
            // getFocusFinishTime.
            mLastFocusFinishTime = System.currentTimeMillis();
        }

    }


    /**
     * Every request sent this way carries arg1 = 1; the distance listener is its caller, with
     * AUTO_FOCUS_REQUEST.
     */
    private void sendMsgToStateMachine(int msg) {
        GLogger.i(TAG, "send msg to state machine : " + msg);
        Message message = new Message();
        message.what = msg;
        message.arg1 = 1; // auto focus
        mFocusStateMachine.sendMessage(message);
    }

    /**
     * A null list counts as unsupported; matching uses equals through indexOf.
     */
    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }


    public void setFocusMode(String focusMode) {
        mFocusMode = focusMode;
    }

    /**
     * Reads the mode from CameraSettingModel; needAutoFocusCall and the distance listener decide
     * with this value.
     */
    protected String getFocusMode() {
        return CameraSettingModel.instance().getFocusMode();
    }

    /**
     * Does nothing while focus is disabled; otherwise updateLastSensorValues is called on the
     * checker right after the callback starts focusing.
     */
    public void autoFocus() {
        if (mEnableFocus) {
            if (null != mAutoFocusCallBack) {
                mAutoFocusCallBack.autoFocus();
            }
            if (mFocusDistanceChecker != null) {
                mFocusDistanceChecker.updateLastSensorValues();
            }
        }

    }


    /**
     * Creates the one-entry list with weight 1 on first use, then rewrites its Rect in place, so
     * the same list object is handed to CameraSettingModel across taps.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initializeFocusAreas(int focusWidth, int focusHeight, int x, int y, int previewWidth, int previewHeight) {
        if (mFocusArea == null) {
            mFocusArea = new ArrayList<Camera.Area>();
            mFocusArea.add(new Camera.Area(new Rect(), 1));
        }

        // Convert the coordinates to driver format.
        calculateTapArea(focusWidth, focusHeight, 1f, x, y, previewWidth, previewHeight, mFocusArea.get(0).rect);
    }

    /**
     * Same lazy single-entry list as the focus area, but sized at 1.5 times the indicator.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initializeMeteringAreas(int focusWidth, int focusHeight, int x, int y, int previewWidth, int previewHeight) {

        if (mMeteringArea == null) {
            mMeteringArea = new ArrayList<Camera.Area>();
            mMeteringArea.add(new Camera.Area(new Rect(), 1));
        }
        // Convert the coordinates to driver format.
        // AE area is bigger because exposure is sensitive and
        // easy to over- or underexposure if area is too small.
        calculateTapArea(focusWidth, focusHeight, 1.5f, x, y, previewWidth, previewHeight, mMeteringArea.get(0).rect);
    }

    /**
     * Example: indicator 200x200 with multiple 1.5 gives a 300x300 area; on a 1080x1920 preview a
     * tap at (100, 500) passes -50 with bounds 0 and 780 to Util.clamp for left, and 350 with
     * bounds 0 and 1620 for top, before the rectangle is mapped and written into rect.
     */
    public void calculateTapArea(int focusWidth, int focusHeight, float areaMultiple, int x, int y, int previewWidth, int previewHeight, Rect rect) {
        int areaWidth = (int) (focusWidth * areaMultiple);
        int areaHeight = (int) (focusHeight * areaMultiple);
        int left = Util.clamp(x - areaWidth / 2, 0, previewWidth - areaWidth);
        int top = Util.clamp(y - areaHeight / 2, 0, previewHeight - areaHeight);
        RectF rectF = new RectF(left, top, left + areaWidth, top + areaHeight);
        // mMatrix is the identity until initializeFocusParameters or setMatrix inverts a prepared
        // matrix into it.
        mMatrix.mapRect(rectF);
        Util.rectFToRect(rectF, rect);
    }

    /**
     * False only for infinity, fixed and EDOF modes, where a focus call is not sent on shutter
     * down.
     */
    protected boolean needAutoFocusCall() {

        String focusMode = getFocusMode();
        GLogger.i(TAG, "focusMode = " + focusMode);
        return !(focusMode.equals(Parameters.FOCUS_MODE_INFINITY) || focusMode.equals(Parameters.FOCUS_MODE_FIXED) || focusMode.equals(Parameters.FOCUS_MODE_EDOF));
    }


    /**
     * Writes mLastFocusSuccess and mFocusFinishTime directly rather than through the shifting
     * setters, then reports the result to the state machine.
     */
    public void onAutoFocus(boolean success) {
        GLogger.i(TAG, "onAutoFocus is success = " + success);
        mLastFocusSuccess = success;
        mFocusFinishTime = System.currentTimeMillis();

        if (success) {
            mFocusStateMachine.sendMessage(AF_SUCCESS_REQUEST);
        } else {
            mFocusStateMachine.sendMessage(AF_FAIL_REQUEST);

        }
    }

    /**
     * Posted at the front of the queue so it is handled before requests already waiting.
     */
    public void autoFocusBeforeCapture() {
        if (mFocusStateMachine != null) {
            mFocusStateMachine.sendMessageAtFrontOfQueue(AUTO_FOCUS_REQUEST);
        }
    }


    /**
     * Nulling both lists makes updateFocusParameters skip them until setFocusArea rebuilds them,
     * and makes onTouch depend on mFocusAreaSupported alone.
     */
    public void resetTouchFocus() {
        if (null != mAutoFocusCallBack) {
            mAutoFocusCallBack.onResetFocusArea();
            mAutoFocusCallBack.clear();
        }
        // Put focus indicator to the center.
        mFocusArea = null;
        mMeteringArea = null;
    }

    /**
     * The touch areas and indicator are reset before the callback cancels the focus.
     */
    protected void cancelAutoFocus() {
        GLogger.v(TAG, "Cancel autofocus.");
        resetTouchFocus();
        if (null != mAutoFocusCallBack) {
            mAutoFocusCallBack.cancelAutoFocus();
        }
    }

    // Always consumes the touch event.
    public boolean onTouch(Point point, MotionEvent e, boolean bFocus) {
        GLogger.i(TAG, "onTouch");
        mIsShutterDownFocus = false;
        GLogger.i(TAG, "mFocusAreaSupported =" + mFocusAreaSupported + " mFocusArea = " + mFocusArea);
        // A touch without bFocus, or on a camera with no focus-area support and no area built yet,
        // cancels autofocus instead of requesting a touch focus.
        if ((mFocusAreaSupported || mFocusArea != null) && bFocus) {
            Message message = new Message();
            message.what = ON_TOUCH_REQUEST;
            // The event coordinates are offset by point and rounded so the state machine receives
            // integer positions in the same space setFocusArea uses.
            message.arg1 = Math.round(point.x + e.getX());
            message.arg2 = Math.round(point.y + e.getY());
            mFocusStateMachine.sendMessage(message);
        } else {
            mFocusStateMachine.sendMessage(CANCEL_AUTO_FOCUS_REQUEST);
        }
        return true;
    }

    //强制对焦
    public void onShutterDown() {
        // The flag is set even when needFocus refuses, so the distance listener stays quiet until
        // onTouch, onShutterUp or doCapture clears it.
        mIsShutterDownFocus = true;
        if (needFocus()) {
            mFocusStateMachine.sendMessage(SHUTTER_DOWN_REQUEST);
        }
    }

    public void onShutterUp() {
        CameraManager.CameraProxy camera = CameraManager.instance().getCamera();
        // On a front camera this returns without clearing mIsShutterDownFocus or sending
        // SHUTTER_UP_REQUEST.
        if (camera != null && camera.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        mIsShutterDownFocus = false;
        mFocusStateMachine.sendMessage(SHUTTER_UP_REQUEST);
    }

    /**
     * True only when auto focus is supported, no focus is in progress, the mode needs an autofocus
     * call and the camera is not front-facing; a null camera counts as not front-facing.
     */
    protected boolean needFocus() {
        if (mIsFocusSupported && !STATE_FOCUSING.equals(mFocusStateMachine.getState()) && needAutoFocusCall()) {
            CameraManager.CameraProxy camera = CameraManager.instance().getCamera();
            return camera == null || camera.getFacing() != Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return false;
    }

    /**
     * The indicator size from the callback sets the tap area, so without a callback no area is
     * built.
     */
    protected void setFocusArea(int x, int y) {
        if (mAutoFocusCallBack == null) {
            return;
        }
        Point p = mAutoFocusCallBack.getFocusSize();
        final int focusWidth = p.x;
        final int focusHeight = p.y;
        GLogger.i("test", "focusWidth=" + focusWidth + "focusHeight" + focusHeight + "mPreviewWidth=" + mPreviewWidth + "mPreviewHeight=" + mPreviewHeight + " x / " + x + "/ y = " + y);
        Point previewPoint = new Point(mPreviewWidth, mPreviewHeight);
        final int previewWidth = previewPoint.x;
        final int previewHeight = previewPoint.y;
        // Each area is built only when the hardware supports it, but the callback and parameter
        // update still run either way.
        if (mFocusAreaSupported) {
            initializeFocusAreas(focusWidth, focusHeight, x, y, previewWidth, previewHeight);
        }
        if (mMeteringAreaSupported) {
            initializeMeteringAreas(focusWidth, focusHeight, x, y, previewWidth, previewHeight);
        }
        GLogger.i("test", "x = " + x + "Y =  " + y);
        mAutoFocusCallBack.onSetFocusArea(x, y, previewWidth, previewHeight);
        updateFocusParameters();
    }

    /**
     * Pushes each area only when it is both supported and built, then asks the model to update
     * parameters; a list nulled by resetTouchFocus is skipped, not cleared.
     */
    public void updateFocusParameters() {
        final CameraSettingModel settingModel = CameraSettingModel.instance();
        // Set focus areas.
        if (mFocusAreaSupported && mFocusArea != null) {
            settingModel.setFocusAreas(mFocusArea);
        } else {
            GLogger.d(TAG, "updateFocusParameters : setFocusAreas unsupported.");
        }

        // Set metering areas.
        if (mMeteringAreaSupported && mMeteringArea != null) {
            GLogger.d(TAG, "upDateFocusParameters  :  meter area " + mMeteringArea);
            settingModel.setMeteringAreas(mMeteringArea);
        } else {
            GLogger.d(TAG, "updateFocusParameters : setMeteringAreas unsupported.");
        }
        settingModel.updateParameters(8);
    }

    private Matrix mMatrix = new Matrix();

    /**
     * Ignored until initializeFocusParameters has stored a nonzero preview size; otherwise
     * replaces mMatrix with the inverse for the given mirroring and orientation.
     */
    public void setMatrix(boolean mirror, int displayOrientation) {
        if (mPreviewHeight != 0 && mPreviewWidth != 0) {
            Matrix matrix = new Matrix();
            GLogger.e("Focus", "Update matrix:" + mPreviewWidth + "/" + mPreviewHeight);
            Util.prepareMatrix(matrix, mirror, displayOrientation, mPreviewWidth, mPreviewHeight);
            matrix.invert(mMatrix);
        }
    }


    /**
     * A take-picture request is dropped while the state machine is already waiting to snap when
     * focus finishes.
     */
    public void doCapture() {
        if (!mFocusStateMachine.getState().equals(STATE_FOCUSING_SNAP_ON_FINISH)) {
            mIsShutterDownFocus = false;
            mFocusStateMachine.sendMessage(TAKE_PICTURE_REQUEST);
        }
    }

    /**
     * Cancels a delayed checker start as well as unregistering, so a pending start cannot
     * re-register it afterwards.
     */
    public void stopSensor() {
        if (mHandler.hasMessages(MSG_START_DISTANCE_CHECKER)) {
            mHandler.removeMessages(MSG_START_DISTANCE_CHECKER);
        }
        mFocusDistanceChecker.unRegister();
    }

    /**
     * While set, the distance listener's preCheck rejects every change.
     */
    public void closeSensorFocus(boolean closSensorFocus) {
        this.mCloseSensor = closSensorFocus;
        GLogger.i(TAG, "closeSensorFocus : " + mCloseSensor);
    }

    /**
     * Indicator updates requested by the state machine; each is skipped when no callback is set.
     */
    protected void showFocusViewSuccess(boolean bStop) {
        if (null != mAutoFocusCallBack) {
            mAutoFocusCallBack.showSuccess(bStop);
        }
    }

    protected void showFocusViewFail(boolean bStop) {
        if (null != mAutoFocusCallBack) {
            mAutoFocusCallBack.showFail(bStop);
        }
    }

    protected void showFocusViewStart() {
        if (null != mAutoFocusCallBack) {
            mAutoFocusCallBack.showStart();
        }
    }


    public void setFocusEnable(boolean enable) {
        mEnableFocus = enable;
    }

    /**
     * Bridges sensor movement to the state machine: preCheck filters when a reading should be
     * evaluated, onDistanceChanged decides whether to request a new autofocus.
     */
    private FocusDistanceChecker.DistanceCheckerListener mDistanceListener = new FocusDistanceChecker.DistanceCheckerListener() {
        @Override
        public boolean preCheck() {
            // Rejects readings while focus is disabled, the sensor is closed, the preview is
            // paused or the camera is released; infinity and macro modes are rejected too.
            if (!mEnableFocus || mCloseSensor || mIsPreviewPause || mIsCameraRelease) {
                return false;
            }
            String focusMode = getFocusMode();
            return !Parameters.FOCUS_MODE_INFINITY.equals(focusMode)
                    && !Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        }

        @Override
        public void onDistanceChanged() {
            String state = mFocusStateMachine.getState();
            GLogger.i(TAG, "onDistanceChanged : send message to state machine. state = " + state);
            if (STATE_FOCUSING.equals(state) || "mFocusingSnapOnFinish".equals(state)) {
                return;
            }
            // Example: after a successful focus that finished 1200 ms ago no request is sent,
            // while at 1700 ms one is; after a failed focus the wait is FIRST_AUTO_FOCUS_DELAY,
            // 2000 ms; shutter-down focus blocks both.
            float interval = System.currentTimeMillis()
                    - getFocusFinishTime();
            if(mLastFocusSuccess){
                if (!(interval < 1600f)&&!mIsShutterDownFocus) {
                    sendMsgToStateMachine(AUTO_FOCUS_REQUEST);
                }
            } else {
                if (!(interval < (float) FIRST_AUTO_FOCUS_DELAY)&&!mIsShutterDownFocus) {
                    sendMsgToStateMachine(AUTO_FOCUS_REQUEST);
                }
            }
        }

    };

    /**
     * Feeds preCheck; a paused preview stops sensor-driven focus requests.
     */
    public void setPreviewPause(boolean isPause) {
        mIsPreviewPause = isPause;
    }

    private boolean mIsCameraRelease = false;

    /**
     * On release, pending state machine messages are dropped so no queued request runs against a
     * released camera; preCheck also rejects readings until this is set back to false.
     */
    public void setCameraRelease(boolean isReleaseCamera) {
        GLogger.i(TAG, "setCameraRelease isReleaseCamera" + isReleaseCamera);
        mIsCameraRelease = isReleaseCamera;
        if (isReleaseCamera) {
            if (mFocusStateMachine != null) {
                mFocusStateMachine.removeAllPendingMessage();
            }
        }
    }

}
