/*
 * Fragment that runs app startup work and shows the splash home screen. onCreate starts the cloud
 * alarm, loads UI constants, makes sure a .nomedia file exists under the root folder and starts a
 * background feedback-log upload. It also sorts the user as new, updated or normal by comparing
 * the stored version code with the installed one. onCreateView puts a SplashHomeView into the
 * splash layout and listens to its buttons and animation. The start button plays a dismiss
 * animation. Its start and finish send SHOW_GUIDE_PAGE_BG and then SHOW_GUIDE_PAGE_ANIM to the
 * host's handler, after which the fragment removes itself.
 */
package com.renbenix.camera360.camera.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.PGAppPreferences;
import com.renbenix.camera360.adaptable.AdaptEnvConfig;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.camera.activity.IDCameraSettingActivity;
import com.renbenix.camera360.cloud.CloudServiceManager;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.camera360.lib.feedback.F;
import com.renbenix.camera360.lib.feedback.FLogger;
import com.renbenix.camera360.lib.feedback.FeedbackUploadService;
import com.renbenix.camera360.lib.feedback.FeventId;
import com.renbenix.camera360.mycenter.PGMessageManager;
import com.renbenix.camera360.order.IDOrderListActivity;
import com.renbenix.camera360.ui.SplashHomeView;
import com.renbenix.lib.UIContants;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileTool;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.lib.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import us.renbenix.idcamera.R;


public class HomeFragment extends BaseFragment implements android.view.View.OnClickListener, SplashHomeView.IAnimateFinish {

    public static final String STYLE＿LAYOUT = "layout";

    // The tag of the splash screen this fragment came from (vStudio...activity.SplashActivity).
    private static final String TAG = "SplashActivity";

    /**
     * Read from "key_version_code", with -1 when nothing is stored.
     */
    private int oldVersionCode;
    /**
     * Installed package version code, or -1 if the package lookup threw.
     */
    private int versionCode;
    /**
     * One of NEW_USER, UPDATE_USER or NORMAL_USER, set once in onCreate.
     */
    private int userType;
    private static final int NEW_USER = -1;
    private static final int NORMAL_USER = 1;
    private static final int UPDATE_USER = 0;

    protected static final String FEEDBACK_LOG_FILE_NAME = "feedback_common.log";

    protected static final String FEEDBACK_LOG_GZIP_NAME = "feedback_common.log.gz";
    private PGCameraPreferences preferences;

    /**
     * Host handler supplied through setHandlerCallBack; it must be set before the splash animation
     * starts, because both animation callbacks send messages through it.
     */
    private Handler mHandler;
    private static final String DTAG = "PORTAL";

    /**
     * Message code sent to the host handler when the dismiss animation starts;
     * SHOW_GUIDE_PAGE_ANIM is sent when it finishes.
     */
    public static final int SHOW_GUIDE_PAGE_BG = 10001;
    public static final int SHOW_GUIDE_PAGE_ANIM = 10002;
    private SplashHomeView mainView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudServiceManager.startAlarmManager(getActivity().getApplicationContext());
        getGpsInfor();
        UIContants.loadUIContants(getActivity());
        preferences = PGCameraPreferences.get();
        // The stored code is read before getVersionUpdateType records the current version, so the
        // comparison sees the previous run's value.
        oldVersionCode = getOldVersionCode();
        versionCode = getVersionCode();
        // The .nomedia marker is created only if the root folder check succeeds; a failed create
        // is only printed, not retried.
        if (FileUtils.checkFolder(FileUtils.CAMERA360_ROOT)) {
            File file = new File(FileUtils.CAMERA360_ROOT + File.separator + ".nomedia");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //log输出级别初始化
        FLogger.init(getActivity().getApplicationContext());
        // The stored new-user flag is passed on to the upload service and is not changed here.
        boolean isNewUserFeedBackPost = preferences.getBoolean("pref_key_new_user_feedback_post", false);
        startPostFeedBackData(isNewUserFeedBackPost);
        userType = getVersionUpdateType();
        if (NEW_USER == userType || userType != UPDATE_USER) {
            //没有拍照逻辑
        }
    }


    /**
     * A versionCode of -1 gives NORMAL_USER. A stored code of 10 or less, including the -1 default
     * on first launch, gives NEW_USER. For example, stored 42 with installed 45 gives UPDATE_USER,
     * while 45 and 45 give NORMAL_USER. The current version is recorded in every case.
     */
    private int getVersionUpdateType() {
        int version = NORMAL_USER;
        if (versionCode != -1) {
            if (oldVersionCode <= 10) {
                version = NEW_USER;//新用户
                // 如果是新用户则记录下新用户的初始时间
                String newUserTime = TimeUtils.getStringDate(System.currentTimeMillis(),
                        TimeUtils.getDateFormat("yyyyMMdd-HH:mm:ss"));
                try {
                    // Only the logged copy is URL-encoded; the preference receives the raw
                    // formatted time.
                    GLogger.i("newUserTime", URLEncoder.encode(newUserTime,
                            "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                preferences.putString("pref_key_new_user_time",
                        newUserTime);
                preferences.commit();
            } else if (oldVersionCode < versionCode) {
                version = UPDATE_USER;// 非首次登录，版本更新数据
            }
        }
        GLogger.i("version", "userType:" + version);
        // 记录下当前版本号
        PGAppPreferences.getInstance().setAppVersion(getActivity(), versionCode);
        return version;
    }

    private int getOldVersionCode() {
        return preferences.getInt("key_version_code", -1);
    }

    private int getVersionCode() {
        int code = -1;
        PackageInfo mPackageInfo;
        try {
            mPackageInfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
            // Any exception from the lookup leaves code at -1.
            code = mPackageInfo.versionCode;
        } catch (Exception e) {

        }
        return code;
    }

    private void startPostFeedBackData(final boolean isNewUser) {
        // Gzip and upload do file and network I/O, so they run on their own thread rather than in
        // onCreate.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isGZipFile = FileTool.getGzipFromDataFile(getActivity(),
                            FEEDBACK_LOG_FILE_NAME, FEEDBACK_LOG_GZIP_NAME);

                    long currentTime = System.currentTimeMillis();
                    long lastPostTime = preferences.getLong("pref_key_new_user_feedback_post_time", 0);
                    // Integer division by 86,400,000 ms truncates: 47 hours gives 1 day and no
                    // upload, 48 hours gives 2. With no stored time the default of 0 yields days
                    // since the epoch, so the first run always passes the check.
                    int day = (int) ((currentTime - lastPostTime) / (1000 * 60 * 60 * 24));
                    // An upload is attempted when a new gzip was produced or at least two whole
                    // days have passed since the last post.
                    if (isGZipFile || day >= 2) {
                        try {
                            FeedbackUploadService.startUpload(getActivity(), isNewUser, preferences);
                            GLogger.i("FeedbackUploadService", "数据后才开始记录启动");
                            // Logged only if startUpload did not throw; the else branch logs the
                            // same enter event without uploading.
                            FLogger.i(F.key.camera, "_c360-adr-5.2_",
                                    FLogger.fbActivityAction(F.activity.camera_main,
                                            F.action.enter,
                                            FeventId.camera.id_1_0.name()));

                        } catch (IOException e) {
                            GLogger.e(TAG, "FeedBack post fail ! Servers Connection  refused");
                            e.printStackTrace();
                        }
                    } else {
                        FLogger.i(F.key.camera, "_c360-adr-5.2_",
                                FLogger.fbActivityAction(F.activity.camera_main,
                                        F.action.enter,
                                        FeventId.camera.id_1_0.name()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity is created, so getActivity() is attached when the configuration
        // is applied.
        AdaptEnvConfig.getInstace().onCurrentConfiguration(getActivity(), 640f, 1136f);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash, container, false);
        // The SplashHomeView that this fragment drives is inserted into the splash layout, as the
        // welcome screen does.
        mainView = new SplashHomeView(getActivity());
        ((ViewGroup) view).addView(mainView, 2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mainView.setAnimateListener(this);
        mainView.setBtnsClickListener(this);
        return view;
    }


    private void getGpsInfor() {
        getActivity().getSharedPreferences("pref_last_known_location",
                Context.MODE_PRIVATE).getString("lat", "");
        getActivity().getSharedPreferences("pref_last_known_location",
                Context.MODE_PRIVATE).getString("lon", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so message data is refreshed each time the
        // screen returns.
        PGMessageManager.getInstance().update(null);//main 触发更新
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the instrumentation agent before any button is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.main_start_btn:
                Log.i(DTAG, "main_start_btn");
                // The flag is false from animationStart until animationFinish, so repeated taps
                // cannot restart a running dismiss animation.
                if (isAllowClick) {
                    mainView.stratDismissAnim();
                }
                break;
            case R.id.main_order_btn:
                Log.i(DTAG, "main_order_btn");
                startActivity(new Intent(getActivity(), IDOrderListActivity.class));
                break;
            case R.id.main_setting_btn:
                Log.i(DTAG, "main_setting_btn");
                startActivity(new Intent(getActivity(), IDCameraSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Starts true so the first tap on the start button is accepted.
     */
    private boolean isAllowClick = true;

    @Override
    public void animationFinish() {
        isAllowClick = true;
        // Once the fragment is detached, getActivity() returns null, and both the removal and the
        // message are then skipped.
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // The fragment is removed before the handler is told to show the guide animation.
            ft.remove(this).commit();
            mHandler.sendEmptyMessage(SHOW_GUIDE_PAGE_ANIM);
        }
    }

    public void setHandlerCallBack(Handler handler) {
        mHandler = handler;
    }

    public boolean handleBackKey() {
        // Always reports the back key as not handled by this fragment.
        return false;
    }

    @Override
    public void animationStart() {
        // Clicks are blocked first, so a tap during the dismiss animation does nothing.
        isAllowClick = false;
        mHandler.sendEmptyMessage(SHOW_GUIDE_PAGE_BG);
    }
}
