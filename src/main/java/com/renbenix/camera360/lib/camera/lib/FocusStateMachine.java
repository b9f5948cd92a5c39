/*
 * Runs camera autofocus and capture as a message-driven state machine with five states: idle,
 * focusing, focusing-then-capture, success and fail. Touch, half-press, snap, sensor and
 * focus-result messages arrive through the machine's handler, and the current state decides
 * whether to call FocusManager to set an area, start or cancel autofocus, update the focus view or
 * capture. Both focusing states arm a 5000 ms timeout runnable on enter and remove it on exit.
 * Success and fail record the result and finish time on FocusManager, which idle reads later to
 * decide whether a snap can capture without refocusing.
 */
package com.renbenix.camera360.lib.camera.lib;

import android.hardware.Camera.Parameters;
import android.os.Looper;
import android.os.Message;

import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.state.IState;
import com.renbenix.lib.util.state.State;
import com.renbenix.lib.util.state.StateMachine;

import java.util.HashMap;
import java.util.Map;

public class FocusStateMachine extends StateMachine{
    // touch focus the focus area
    public static final int MSG_TOUCH = 0x01 ;
    /**
     * Message what-codes; a state returns false for any code its switch does not list, so the
     * message counts as unhandled there.
     */
    public static final int MSG_HALF_PRESS_DOWN = 0x02 ;
    public static final int MSG_HALF_PRESS_UP = 0x03 ;
    public static final int MSG_SNAP = 0x04 ;
    public static final int MSG_START_SENSOR_FOCUS = 0x05 ;
    public static final int MSG_FOCUS_SUCCESS = 0x07 ;
    public static final int MSG_FOCUS_FAIL = 0x8 ;
    public static final int MSG_FOCUSING_TIMEOUT = 0x9 ;
    public static final int MSG_CLEAR_FOCUS = 10 ;
    public static final int MSG_NOT_SUPPORT_FOCUS_AREA_TOUCH = 11 ;
    private static final String TAG = "FocusStateMachine";
    /**
     * Delay in milliseconds before MSG_CLEAR_FOCUS is delivered to dismiss the focus view.
     */
    public static final int MSG_FOR_DELAY_DISMISS_FOCUS_VIEW_TIME = 1000; //1s
    private StateIdle mIdle = new StateIdle() ;
    private StateFocusing mFocusing = new StateFocusing();
    private StateFocusingSnapOnFinish mFocusingSnapOnFinish = new StateFocusingSnapOnFinish();
    private StateSuccess mSuccess = new StateSuccess() ;
    private StateFail mFail = new StateFail();
    private FocusManager mFocusManager = null;
    /**
     * Keys match each state's getName value, so a name returned by getState can be passed back to
     * the constructor to start in that same state.
     */
    private Map<String,State> mStateMap = new HashMap<String, State>();

    public FocusStateMachine(String name,String stateName, FocusManager fm, Looper loop) {
        super(name, loop);
        mFocusManager = fm ;
        GLogger.d(TAG,"new focus state machine") ;
        addState(mIdle);
        addState(mFocusing);
        addState(mFocusingSnapOnFinish);
        addState(mSuccess) ;
        addState(mFail) ;
        mStateMap.put("STATE_IDLE",mIdle);
        mStateMap.put("STATE_FOCUSING",mFocusing);
        mStateMap.put("STATE_FOCUSING_SNAP_ON_FINISH", mFocusingSnapOnFinish);
        mStateMap.put("STATE_SUCCESS",mSuccess);
        mStateMap.put("STATE_FAIL",mFail);
        // A null or unknown stateName finds no entry, and the machine then starts in idle.
        State destState = mStateMap.get(stateName);
        if(destState != null)
            setInitialState(destState);
        else
            setInitialState(mIdle);
    }

    /**
     * Returns the name of the current state, one of the five keys in mStateMap.
     */
    public String getState(){
        IState curr = getCurrentState();
        return curr.getName();
    }

    @Override
    protected void onHalting() {
        GLogger.d(TAG,"halting");
        // Wakes any thread waiting on this machine's monitor once it halts.
        synchronized (this) {
            notifyAll();
        }
    }

    private class StateIdle extends State{

        private String mName = "STATE_IDLE" ;

        @Override
        public void enter() {
            // Drops a dismiss queued by an earlier success or fail, so it cannot reach a later
            // result state and reset the view of a newer focus.
            removeMessages(MSG_CLEAR_FOCUS);
            GLogger.d(TAG,mName+"enter");
        }

        @Override
        public void exit() {
            GLogger.d(TAG,mName+"exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            GLogger.d(TAG,"StateIdle.processMessage what=" + msg.what) ;
            boolean ret = true ;
            switch (msg.what){
                case MSG_TOUCH:
                    // Without touch-snap, a touch only focuses on the point from arg1/arg2; when
                    // needAutoFocusCall is false the touch is consumed and nothing happens.
                    if(!mFocusManager.isTouchSnap()){
                        if (mFocusManager.needAutoFocusCall()) {
                            mFocusManager.setFocusArea(msg.arg1, msg.arg2);
                            mFocusManager.autoFocus() ;
                            transitionTo(mFocusing);
                        }
                    }else{
                        GLogger.i(TAG, "mFocusManager.needAutoFocusCall() = " + mFocusManager.getFocusMode() + "/" + mFocusManager.needAutoFocusCall());
                        if(mFocusManager.needAutoFocusCall()) {
                            mFocusManager.setFocusArea(msg.arg1, msg.arg2);
                            mFocusManager.showFocusViewStart();
                            mFocusManager.autoFocus();
                            transitionTo(mFocusingSnapOnFinish);
                        } else if (mFocusManager.getFocusMode().equals(Parameters.FOCUS_MODE_INFINITY)) {
                            mFocusManager.capture() ;
                        }
                    }
                    break ;
                case MSG_START_SENSOR_FOCUS:
                case MSG_HALF_PRESS_DOWN:
                    if(mFocusManager.needFocus()){
                        transitionTo(mFocusing);
                        mFocusManager.autoFocus() ;
                    }
                    break ;
                case MSG_SNAP:
                    // Only auto mode checks the last capture time. Example: capture time 10000 and
                    // now 10600 gives diff 600, so if focus succeeded the picture is taken at
                    // once; at now 11200 the diff is 1200 and a new autofocus runs first. A
                    // capture time of 0 or less always refocuses.
                    if(mFocusManager.getFocusMode().equals(Parameters.FOCUS_MODE_AUTO)) {
                        long diff = System.currentTimeMillis() - mFocusManager.getCaptureTime();
                        if(mFocusManager.getCaptureTime() > 0 && diff < 1000 && mFocusManager.isFocusSuccess()){
                            //capture directly when less than 1 sec
                            mFocusManager.capture();
                        }else{
                            //continue autofocus before capture
                            mFocusManager.showFocusViewStart();
                            mFocusManager.autoFocus() ;
                            transitionTo(mFocusingSnapOnFinish);
                        }
                    }else{
                        // Any other focus mode captures with no focus step.
                        mFocusManager.capture() ;
                    }
                    break ;
                // Same paths as MSG_TOUCH, but no focus area is set.
                case MSG_NOT_SUPPORT_FOCUS_AREA_TOUCH:
                    if(!mFocusManager.isTouchSnap()){
                        if (mFocusManager.needAutoFocusCall()) {
                            mFocusManager.autoFocus() ;
                            transitionTo(mFocusing);
                        }
                    }else{
                        if(mFocusManager.needAutoFocusCall()) {
                            mFocusManager.showFocusViewStart();
                            mFocusManager.autoFocus();
                            transitionTo(mFocusingSnapOnFinish);
                        }else if (mFocusManager.getFocusMode().equals(Parameters.FOCUS_MODE_INFINITY)) {
                            mFocusManager.capture() ;
                        }
                    }
                    break;
                default:
                    ret = false ;
                    break ;
            }
            return ret ;
        }

        @Override
        public String getName() {
            return mName;
        }
    }


    private class StateFocusing extends State{

        private String mName = "STATE_FOCUSING" ;
        @Override
        public void enter() {
            GLogger.d(TAG,mName+"enter");
            GLogger.e(TAG, "Set timeout handler");
            // Removing the runnable first keeps a re-entry from leaving two timeouts queued.
            getHandler().removeCallbacks(mTimeoutRunnable);
            if(mFocusManager.getAutoFocusCallBack() != null) {
                mFocusManager.getAutoFocusCallBack().showStart();
            }
            // If focus gives no result within 5000 ms, the runnable queues MSG_FOCUSING_TIMEOUT.
            getHandler().postDelayed(mTimeoutRunnable,5000);
        }

        @Override
        public void exit() {
            GLogger.d(TAG,mName+"exit");
            getHandler().removeCallbacks(mTimeoutRunnable);
        }

        @Override
        public boolean processMessage(Message msg) {
            GLogger.d(TAG,"StateFocusing.processMessage what=" + msg.what) ;
            boolean ret = true ;
            switch (msg.what){
                case MSG_FOCUS_SUCCESS:
                case MSG_FOCUS_FAIL:
                    if (msg.what == MSG_FOCUS_SUCCESS) {
                        mFocusManager.showFocusViewSuccess(false);
                        transitionTo(mSuccess);
                    } else {
                        mFocusManager.showFocusViewFail(false);
                        transitionTo(mFail);
                    }
                    // dismiss the focus view after a delay
                    if(!mFocusManager.isShutterDownFocus()){
                        sendMessageDelayed(MSG_CLEAR_FOCUS,MSG_FOR_DELAY_DISMISS_FOCUS_VIEW_TIME);
                    }
                    break ;
                // A second half-press while focusing is consumed so no new focus starts.
                case MSG_HALF_PRESS_DOWN:
                    break ;
                case MSG_HALF_PRESS_UP:
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle);
                    break ;
                // A snap during focusing defers capture until the result arrives; entering the
                // next state restarts the 5000 ms timeout.
                case MSG_SNAP:
                    transitionTo(mFocusingSnapOnFinish);
                    break ;
                case MSG_NOT_SUPPORT_FOCUS_AREA_TOUCH:
                case MSG_TOUCH:
                    // Without touch-snap, a touch during focusing is consumed and ignored.
                    if(mFocusManager.isTouchSnap()){
                        transitionTo(mFocusingSnapOnFinish);
                    }
                    break ;
                // A timeout here cancels focus and returns to idle without capturing.
                case MSG_FOCUSING_TIMEOUT:
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle);
                    break ;
                default:
                    ret = false ;
                    break ;
            }
            return ret ;
        }

        @Override
        public String getName() {
            return mName;
        }
    }

    private class StateFocusingSnapOnFinish extends State{

        private String mName = "STATE_FOCUSING_SNAP_ON_FINISH" ;
        @Override
        public void enter() {
            GLogger.d(TAG,mName+"enter");
            GLogger.e(TAG, "Set timeout handler");
            getHandler().removeCallbacks(mTimeoutRunnable);
            getHandler().postDelayed(mTimeoutRunnable,5000);
        }

        @Override
        public void exit() {
            GLogger.d(TAG,mName+"exit");
            getHandler().removeCallbacks(mTimeoutRunnable);
        }

        @Override
        public boolean processMessage(Message msg) {
            GLogger.d(TAG,"StateFocusingSnapOnFinish.processMessage what=" + msg.what) ;
            boolean ret = true ;
            switch (msg.what){
                // Timeout and fail share one path: both still capture and end in fail; only the
                // timeout also cancels the focus call.
                case MSG_FOCUSING_TIMEOUT:
                case MSG_FOCUS_SUCCESS:
                case MSG_FOCUS_FAIL:
                    if (msg.what == MSG_FOCUS_SUCCESS) {
                        mFocusManager.showFocusViewSuccess(false);
                        transitionTo(mSuccess);
                    } else {
                        if(msg.what == MSG_FOCUSING_TIMEOUT) {
                            mFocusManager.cancelAutoFocus();
                        }
                        mFocusManager.showFocusViewFail(false);
                        mFocusManager.capture();
                        transitionTo(mFail);
                    }
                    // dismiss the focus view after a delay
                    sendMessageDelayed(MSG_CLEAR_FOCUS,MSG_FOR_DELAY_DISMISS_FOCUS_VIEW_TIME);
                    // The snap is sent after the transition, so it is handled by the success
                    // state, which then captures.
                    if(msg.what == MSG_FOCUS_SUCCESS) {
                        sendMessage(obtainMessage(MSG_SNAP));
                    }
                    break ;
                // Touches, half-presses and snaps arriving while waiting for the result are not
                // handled in this state.
                default:
                    ret = false ;
                    break ;
            }
            return ret ;
        }

        @Override
        public String getName() {
            return mName;
        }
    }

    private class StateSuccess extends State{

        private String mName = "STATE_SUCCESS" ;

        @Override
        public void enter() {
            GLogger.d(TAG,mName+"enter");
            if(mFocusManager != null){
                // Records the result and the time it was reached.
                mFocusManager.setFocusSuccess(true);
                mFocusManager.setFocusFinishTime(System.currentTimeMillis());
            }
        }

        @Override
        public void exit() {
            GLogger.d(TAG,mName + "exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            GLogger.d(TAG,"StateSuccess.processMessage what=" + msg.what) ;
            boolean ret = true ;
            switch (msg.what){
                // A new half-press leaves success through idle, and the deferred message is meant
                // to be handled again there so idle can start a fresh focus.
                case MSG_HALF_PRESS_DOWN:
                    //delay focus
                    deferMessage(msg);
                    transitionTo(mIdle) ;
                    break ;
                case MSG_HALF_PRESS_UP:
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle) ;
                    break ;
                case MSG_NOT_SUPPORT_FOCUS_AREA_TOUCH:
                case MSG_TOUCH:
                    //delay focus
                    deferMessage(msg);
                    transitionTo(mIdle) ;
                    break ;
                case MSG_SNAP:
                    if(mFocusManager != null){
                        // When the GAdapter.IS_MI_3 flag is set and the setting is still false,
                        // the first snap cancels focus, sets the setting to true so this branch is
                        // skipped afterwards, and replays the snap through idle.
                        if(!CameraBusinessSettingModel.instance().getIsIgnoreXiaomiFlashBlackProblem() && GAdapter.IS_MI_3){
                            GLogger.i(TAG, "cancel auto focus for xiaomi");
                            mFocusManager.cancelAutoFocus();
                            CameraBusinessSettingModel.instance().setIsIgnoreXiaomiFlashBlackProblem(true);
                            deferMessage(msg);
                            transitionTo(mIdle) ;
                        }else {
                            // Otherwise capture straight from the already focused state, then
                            // reset the touch focus view.
                            mFocusManager.capture();
                            mFocusManager.resetTouchFocus();
                        }
                    }
                    break ;
                case MSG_CLEAR_FOCUS:
                    GLogger.i(TAG, "clear focus view = " + mFocusManager.isShutterDownFocus());
                    // A view shown for shutter-triggered focus is kept and not reset here.
                    if(!mFocusManager.isShutterDownFocus()){
                        mFocusManager.resetTouchFocus();
                    }
                    break;
                case MSG_START_SENSOR_FOCUS:
                    // A new message is sent instead of deferring; it is queued behind the
                    // transition, so idle handles it and starts autofocus if needFocus says so.
                    transitionTo(mIdle);
                    //delay the autofocus actually ;
                    sendMessage(obtainMessage(MSG_START_SENSOR_FOCUS));
                    break ;
                default:
                    ret = false ;
                    break ;
            }
            return ret ;
        }

        @Override
        public String getName() {
            return mName;
        }
    }

    private class StateFail extends State{

        private String mName = "STATE_FAIL";

        @Override
        public void enter() {
            GLogger.d(TAG,mName+"enter");
            if(mFocusManager != null){
                // Stores the failed result, so a later snap from idle in auto mode will not
                // capture without refocusing.
                mFocusManager.setFocusSuccess(false);
                mFocusManager.setFocusFinishTime(System.currentTimeMillis());
            }
        }

        @Override
        public void exit() {
            GLogger.d(TAG,mName+"exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            GLogger.d(TAG,"StateFail.processMessage what=" + msg.what) ;
            boolean ret = true ;
            switch (msg.what){
                case MSG_HALF_PRESS_DOWN:
                    //delay focus
                    deferMessage(msg);
                    transitionTo(mIdle) ;
                    break ;
                case MSG_HALF_PRESS_UP:
                    // Unlike success, a half-press release here also resets the touch focus view
                    // before cancelling.
                    mFocusManager.resetTouchFocus();
                    mFocusManager.cancelAutoFocus();
                    transitionTo(mIdle);
                    break ;
                case MSG_NOT_SUPPORT_FOCUS_AREA_TOUCH:
                case MSG_TOUCH:
                    //delay focus
                    deferMessage(msg);
                    transitionTo(mIdle);
                    break ;
                // A snap after a failed focus is replayed through idle, which chooses between
                // refocusing and capturing.
                case MSG_SNAP:
                    //delay snap
                    deferMessage(msg);
                    transitionTo(mIdle);
                    break ;
                case MSG_CLEAR_FOCUS:
                    // The reset happens with no shutter-down check, unlike in success.
                    mFocusManager.resetTouchFocus();
                    break;
                case MSG_START_SENSOR_FOCUS:
                    transitionTo(mIdle);
                    //delay the autofocus actually ;
                    sendMessage(obtainMessage(MSG_START_SENSOR_FOCUS));
                    break ;
                default:
                    ret = false ;
                    break ;
            }
            return ret ;
        }

        @Override
        public String getName() {
            return mName;
        }
    }

    /**
     * Posted by both focusing states; the timeout message it sends is handled only by those two
     * states, and in the other states it counts as unhandled.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GLogger.e(TAG, "Post focusing timeout message");
            FocusStateMachine.this.sendMessage(FocusStateMachine.this.obtainMessage(MSG_FOCUSING_TIMEOUT));
        }
    };

    /**
     * Removes queued messages of every code this class defines, plus the pending timeout, without
     * changing the current state.
     */
    public void removeAllPendingMessage(){
        GLogger.i(TAG,"removeAllPendingMessage");
        getHandler().removeMessages(MSG_TOUCH);
        getHandler().removeMessages(MSG_HALF_PRESS_DOWN);
        getHandler().removeMessages(MSG_HALF_PRESS_UP);
        getHandler().removeMessages(MSG_SNAP);
        getHandler().removeMessages(MSG_START_SENSOR_FOCUS);
        getHandler().removeMessages(MSG_FOCUS_SUCCESS);
        getHandler().removeMessages(MSG_FOCUS_FAIL);
        getHandler().removeMessages(MSG_FOCUSING_TIMEOUT);
        getHandler().removeMessages(MSG_CLEAR_FOCUS);
        getHandler().removeMessages(MSG_NOT_SUPPORT_FOCUS_AREA_TOUCH);
        getHandler().removeCallbacks(mTimeoutRunnable);
    }

}
