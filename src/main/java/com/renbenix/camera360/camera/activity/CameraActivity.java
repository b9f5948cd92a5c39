/*
 * Hosts the camera screen: onCreate adds a PGCameraFragment into the camera_container layout, and
 * the activity then passes hardware keys to that fragment and keeps an orientation listener that
 * fragments can register with. A Handler on the main thread handles two messages. One is posted
 * once after creation to run Util.initialize. The other is re-armed on every resume and user
 * interaction, and it opens AppScreenSaver after 90 seconds without input. onResume and onPause
 * are a pair: the orientation listener, the PhotoProcesser binding and the idle timer are set up
 * in one and torn down in the other. Advanced camera parameters in PGCameraPreferences are cleared
 * on finish and on a fresh start.
 */
package com.renbenix.camera360.camera.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseActivity;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.camera.controller.PGCameraFragment;
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.camera360.lib.camera.lib.parameters.PreferenceGroup;
import com.renbenix.camera360.save.processer.PhotoProcesser;
import com.renbenix.camera360.ui.PGOrientationEventListener;
import com.renbenix.lib.UIContants;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.DeviceInfo;
import com.renbenix.lib.util.Util;
import com.tendcloud.tenddata.TCAgent;

import us.renbenix.idcamera.R;

public class CameraActivity extends BaseActivity {

    /**
     * Names the SharedPreferences file read by shouldShowGradeDialogInThisVersion, and, through
     * PREF_KEY_GRADE_SHOWN_VERSION, also the key inside that file.
     */
    private static final String PREF_INDEPENDENT = "independent_settings";
    /**
     * Idle time before the screen saver opens: 90 * 1000 = 90000 ms, counted from the last
     * recordUserAction call.
     */
    public static final int NO_USER_ACTION_DELTA_MILLIS = 90 * 1000;
    private static final String TAG = "lifecycle";
    private static final String PREF_KEY_GRADE_SHOWN_VERSION = PREF_INDEPENDENT;
    private static int EXIT_INTERVAL = 1000;
    /**
     * Created in onCreateCameraFragment; onKeyDown, onKeyUp and onNewIntent forward to it.
     */
    protected PGCameraFragment mCameraFragment;
    /**
     * Exists only between onResume and onPause; onPause disables it and sets it to null, so
     * onResume builds a fresh one.
     */
    private PGOrientationEventListener mOrientationListener = null;
    /**
     * Value of the "name" intent extra, handed to the fragment as its origin.
     */
    private String mName;
    private long mExitMillis = 0;

    /**
     * Idle-timeout message id; at most one is pending, because recordUserAction removes the old
     * one before posting a new one.
     */
    private static final int MSG_ON_UERACTION = 11;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_UERACTION:
                    // Opens the screen saver only if the activity is still live and focused;
                    // otherwise the message is dropped, and returning here skips
                    // super.handleMessage.
                    if (!isFinishing() && hasWindowFocus()) {
                        AppScreenSaver.startMe(CameraActivity.this);
                        break;
                    }
                    return;
                // Posted once from onCreate, so Util.initialize runs on a later pass of the
                // message loop, after onCreate has returned.
                case 999:
                    Util.initialize(CameraActivity.this);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Launches the camera with no parent effect; see the three-argument form.
     */
    public static void startActivityFromStore(Context context, String mode) {
        startActivityFromStore(context, mode, null);
    }

    public static void startActivityFromStore(Context context, String mode, String parentEffect) {
        // Stores the mode in the shared CameraBusinessSettingModel before launching, so it is
        // already set when the activity starts.
        CameraBusinessSettingModel.instance().setCameraMode(mode);
        Intent i = new Intent(context, CameraActivity.class);
        i.putExtra(BUNDLE_KEY_MODE, mode);
        i.putExtra(BUNDLE_KEY_EFFECT, parentEffect);
        // CLEAR_TOP removes any activities stacked above an existing CameraActivity in the task,
        // so pressing back from the camera does not return to them.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean crashOccur) {

    }

    private static final String BUNDLE_KEY_MODE = "bundle_key_mode";
    private static final String BUNDLE_KEY_EFFECT = "bundle_key_effect";

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Only a non-empty mode switches the running fragment; an intent without the extra, or one
        // that arrives before the fragment exists, leaves the mode unchanged.
        String mode = intent.getStringExtra(BUNDLE_KEY_MODE);
        if (mode != null && !mode.isEmpty() && mCameraFragment != null) {
            mCameraFragment.changeMode(mode);
        }
    }

    private static final String ON_SAVE_INSTANCE_STATE = "on_save_instance_state";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GLogger.i(TAG, "onSaveInstanceState");
        // Marks the bundle as saved by this activity; hasExitApp reads this flag to tell a restore
        // apart from a fresh launch.
        outState.putBoolean(ON_SAVE_INSTANCE_STATE, true);
    }

    /**
     * Returns true for a fresh start, so that onCreate clears the advanced parameters. With a
     * restored bundle it returns false when the flag is true or missing, and true only when the
     * flag holds false.
     */
    private boolean hasExitApp(final Bundle savedInstanceState) {
        // 如果是非正常关闭程序，那么savedInstanceState一定不是null，但是不能如何字段，所以这里可以认为没有退出app
        if (savedInstanceState == null) {
            return true;
        } else {
            if (savedInstanceState.getBoolean(ON_SAVE_INSTANCE_STATE, true)) {
                // 非正常退出app，但是还存留在activity改
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLogger.i(TAG, "onCreate" + this);
        setContentView(R.layout.layout_fragment);
        UIContants.loadUIContants(this);
        // Clears advanced parameters only on a fresh start; a state restore keeps them.
        if (hasExitApp(savedInstanceState)) {
            PGCameraPreferences.clearPrefInAdvanceParameter(this);
        }
        GLogger.i("PGCameraFragment","onCreate timeStart0 = "+System.currentTimeMillis());
        // The layout must be set before this transaction, because the fragment is added into
        // R.id.camera_container from that layout.
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        if (intent != null) {
            mName = intent.getStringExtra("name");
        }
        // mName stays null when there is no intent or no "name" extra, and the fragment then gets
        // a null origin.
        onCreateCameraFragment(ft, mName);
        ft.commit();
        // Queues the one-off initialization message handled in mHandler.
        Message msg = Message.obtain();
        msg.what = 999;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending idle message so the screen saver cannot open after the activity is
        // gone.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_ON_UERACTION);
        }
        super.onDestroy();
        GLogger.i(TAG, "onDestroy " + this);
    }

    /**
     * Clears advanced camera parameters whenever this activity finishes, including when the back
     * key finishes it in onKeyDown.
     */
    public void finish() {
        super.finish();
        PGCameraPreferences.clearPrefInAdvanceParameter(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        // Restarts the 90-second idle countdown each time the screen comes back.
        recordUserAction();
        GLogger.i(TAG, "onResume" + this);
        // Built here rather than in onCreate because onPause discards it; fragments can register
        // only while it exists.
        if (mOrientationListener == null) {
            mOrientationListener = new PGOrientationEventListener(this);
            mOrientationListener.enable();
        }
        // Resets the indicator to orientation 0, with flag false, on every resume.
        mOrientationListener.setOrientationIndicator(0, false);
        // Starts the shared PhotoProcesser and binds this activity to it; onPause unbinds it.
        PhotoProcesser.getInstance().start(this);
        PhotoProcesser.getInstance().bind(this);
        // Keeps the screen from turning off while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Resets the flash-mode preference to entry index 2 on each resume, provided the
        // preference group has that preference.
        ListPreference prefFlash = PreferenceGroup.get().findPreference("key_camera_flashmode");
        if (prefFlash != null) {
            prefFlash.setValueIndex(2);
        }
    }

    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        GLogger.i(TAG, "onPause" + this);
        // Stops the idle countdown while paused; onResume re-arms it.
        mHandler.removeMessages(MSG_ON_UERACTION);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }

        // Mirrors the bind in onResume, and removes this activity from SolteLioBus.
        PhotoProcesser.getInstance().unBind(this);
        SolteLioBus.getInstance().unregister(this);
    }

    /**
     * Returns true when the key is consumed here; other keys, and volume keys the fragment
     * declines, fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventHandled = true;
        switch (keyCode) {
            // Volume keys go to the fragment first; if it returns false, the default volume
            // handling runs.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                boolean ret = false;
                if (mCameraFragment != null) {
                    ret = mCameraFragment.handleKeyBack(event);
                }
                if (ret) {
                    return true;
                }
                break;
            // Back always ends here. If a guide is on screen, the press only closes it; with no
            // guide showing, the activity finishes with a slide-out animation.
            case KeyEvent.KEYCODE_BACK:
                if (mCameraFragment.mViewHolder.isGuideShowing()) {
                    mCameraFragment.mViewHolder.exitGuide();
                } else {
                    mCameraFragment.getActivity().overridePendingTransition(R.anim.bs_anim_left_slide_in,
                            R.anim.bs_anim_right_slide_out);
                    mCameraFragment.getActivity().finish();

                }

                return eventHandled;
            // Menu is offered to the fragment on the first press only, and then always continues
            // to the default handling.
            case KeyEvent.KEYCODE_MENU:
                if (event.getRepeatCount() == 0 && mCameraFragment != null) {
                    if (!mCameraFragment.handleKeyBack(event)) {
                    }
                }
                break;
            // A half-press of the focus key starts focusing, and onKeyUp ends it; repeats are
            // ignored.
            case KeyEvent.KEYCODE_FOCUS:
                if (event.getRepeatCount() == 0 && mCameraFragment != null) {
                    mCameraFragment.onShutterButtonFocus(true);
                }
                break;
            // The camera key closes the guide if it is showing and otherwise fires the shutter;
            // the key is consumed even on repeats, which do nothing.
            case KeyEvent.KEYCODE_CAMERA:
                if (event.getRepeatCount() == 0 && mCameraFragment != null) {
                    if (mCameraFragment.mViewHolder.isGuideShowing()) {
                        mCameraFragment.mViewHolder.exitGuide();
                    } else {
                        mCameraFragment.onShutterBtnClick();
                    }
                }
                return eventHandled;
            default:
                break;
        }
        eventHandled = super.onKeyDown(keyCode, event);
        return eventHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean eventHandled = true;
        switch (keyCode) {
            // Releasing the key ends the focus begun in onKeyDown; every other key uses the
            // default handling.
            case KeyEvent.KEYCODE_FOCUS:
                if (event.getRepeatCount() == 0 && mCameraFragment != null) {
                    mCameraFragment.onShutterButtonFocus(false);
                }
                break;
            default:
                eventHandled = super.onKeyUp(keyCode, event);
                break;
        }
        return eventHandled;
    }

    /**
     * Takes effect only between onResume and onPause, while the listener exists; calls at other
     * times are ignored.
     */
    public void registerOrientationEvent(BaseFragment basefragment) {
        if (null != mOrientationListener)
            mOrientationListener.register(basefragment);
    }

    /**
     * Same null guard as registration; after onPause there is no listener to unregister from.
     */
    public void unRegisterOrientationEvent(BaseFragment basefragment) {
        if (null != mOrientationListener)
            mOrientationListener.unregister(basefragment);
    }

    /**
     * Subclasses should call this method to renew the fragment.
     */
    public void onCreateCameraFragment(final FragmentTransaction ft, final String comeFrom) {
        // Adds the fragment to the given transaction without committing it; the caller commits, as
        // onCreate does right after.
        FragmentTransaction fFt = ft;
        mCameraFragment = createPGCameraFragment();
        mCameraFragment.origin(comeFrom);
        fFt.add(R.id.camera_container, mCameraFragment);
    }

    /**
     * Subclasses should override this method if they want to create a different PGCameraFragment.
     */
    public PGCameraFragment createPGCameraFragment() {
        return new PGCameraFragment();
    }

    /**
     * 判断当前版本是否应该弹出grade的提示。
     */
    protected boolean shouldShowGradeDialogInThisVersion(final Context context) {
        // Decides once per version code whether to show the rating prompt: a device number and the
        // version code must leave the same remainder mod 3. Example: with a stored code of -1,
        // version 46 and device number 10 give 46 % 3 = 1 and 10 % 3 = 1, so 46 is saved and true
        // is returned; later calls with 46 return false. With version 47, 47 % 3 = 2, so false is
        // returned and nothing is saved.
        int versionCode = -1;
        try {
            PackageInfo pkgInfo = getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pkgInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences pref = context.getSharedPreferences(PREF_INDEPENDENT, Context.MODE_PRIVATE);
        int oldCode = pref.getInt(PREF_KEY_GRADE_SHOWN_VERSION, -1);
        // A version that is already recorded returns false before the device number is read.
        if (oldCode > 0 && oldCode == versionCode) {
            return false;
        }
        long snrNumber = DeviceInfo.getSnrFromIMEI(context);
        // If the package lookup failed, versionCode stays -1 and the method returns true on every
        // call without saving anything.
        if (versionCode != -1) {
            GLogger.v("", " snrNumber / 3 = " + snrNumber % 3 + ", versionCode / 3 = " + (versionCode % 3));
            if (snrNumber % 3 == versionCode % 3) {
                GLogger.v("", " OK, you now can show grade tip UI .");
                // commit writes synchronously, so the stored version is in place before true is
                // returned.
                pref.edit().putInt(PREF_KEY_GRADE_SHOWN_VERSION, versionCode).commit();
                return true;
            } else {
                GLogger.v("", " sorry, wait for next version to show grade UI");
                return false;
            }
        } else {
            GLogger.v("", " error occurs, show tip in every vision.");
            return true;
        }
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key restarts the idle countdown.
        recordUserAction();
        super.onUserInteraction();
    }

    /**
     * Removing before posting leaves a single pending idle message, so the 90 seconds are measured
     * from the latest action.
     */
    public void recordUserAction() {
        mHandler.removeMessages(MSG_ON_UERACTION);
        mHandler.sendEmptyMessageDelayed(MSG_ON_UERACTION, NO_USER_ACTION_DELTA_MILLIS);
    }

}
