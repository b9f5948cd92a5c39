/*
 * Home screen shown at launch. It builds a splash or static home view, runs start-up work, keeps
 * the order and feedback badges on that view current, and routes its buttons to the camera, order
 * list and settings screens. initData runs only while PgCameraApplication.isReShowWelcome is false
 * and then sets it. It creates the .nomedia file, compares the stored and installed version codes,
 * and starts a background thread that uploads or logs feedback data. Each onResume refreshes the
 * order badge, either through the message manager for a signed-in user or by comparing saved
 * anonymous orders with a server query. The end of the splash animation, or the start button,
 * opens CameraActivity and finishes this screen; two back presses within EXIT_INTERVAL exit.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.PGAppPreferences;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.adaptable.AdaptEnvConfig;
import com.renbenix.camera360.base.BaseUpdateTilteActivity;
import com.renbenix.camera360.cloud.CloudServiceManager;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.camera360.lib.feedback.F;
import com.renbenix.camera360.lib.feedback.FLogger;
import com.renbenix.camera360.lib.feedback.FeedbackUploadService;
import com.renbenix.camera360.lib.feedback.FeventId;
import com.renbenix.camera360.mycenter.PGMessageManager;
import com.renbenix.camera360.mycenter.PGOrderMessage;
import com.renbenix.camera360.order.IDOrderListActivity;
import com.renbenix.camera360.order.model.AnonymOrderHelper;
import com.renbenix.camera360.order.model.OrderBean;
import com.renbenix.camera360.order.model.store.v1.DeliverHttp;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.save.processer.PhotoProcesser;
import com.renbenix.camera360.ui.SplashHomeView;
import com.renbenix.camera360.ui.StaticalHomeView;
import com.renbenix.lib.UIContants;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileTool;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.lib.util.TimeUtils;
import com.renbenix.lib.util.Util;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import us.renbenix.idcamera.R;

public class WelcomeActivity extends BaseUpdateTilteActivity implements View.OnClickListener,
        SplashHomeView.IAnimateFinish {

    /**
     * User-type values returned by getVersionUpdateType: NEW_USER is -1, UPDATE_USER is 0 and
     * NORMAL_USER (below) is 1.
     */
    private static final int NEW_USER = -1;

    private static final int UPDATE_USER = 0;

    /**
     * Name of the gzip archive the feedback log is compressed into before upload in
     * startPostFeedBackData.
     */
    protected static final String FEEDBACK_LOG_GZIP_NAME = "feedback_common.log.gz";

    protected static final String FEEDBACK_LOG_FILE_NAME = "feedback_common.log";

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    @Deprecated
    public static final String SHOW_WELCOME_ANIM = "show_welcome_anim";

    public static final String SHOULE_KILL_PROCESS = "kill_proccess";

    public static final int SHOW_GUIDE_PAGE_BG = 10001;

    public static final int SHOW_GUIDE_PAGE_ANIM = 10002;

    /**
     * Window in milliseconds within which a second back press exits; it is also passed as the
     * toast duration.
     */
    private static int EXIT_INTERVAL = 1000;

    private SplashHomeView homeView;

    private int versionCode;

    private int oldVersionCode;

    private int userType;

    private static final int NORMAL_USER = 1;

    private FrameLayout mainView;

    private PGCameraPreferences preferences;

    /**
     * Cleared while the splash animation runs, so the start button does nothing until
     * animationFinish sets it again.
     */
    private boolean isAllowClick = true;

    private Order mOrder;

    /**
     * Time of the first back press, or 0 when no press is pending.
     */
    private long mExitMillis = 0;

    public static final String STYLE＿LAYOUT = "layout";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an x86 ABI a toast is shown and the activity finishes 20 ms later; the rest of
        // onCreate still runs in the meantime.
        if ("x86".equals(Build.CPU_ABI)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VdsAgent.showToast(Toast.makeText(WelcomeActivity.this, R.string.not_support_intel_cpu, Toast.LENGTH_LONG));
                    finish();
                }
            }, 20);
        }

        // If this instance is not the task root and was started by a launcher MAIN intent, it
        // finishes at once and skips all further setup, leaving the existing task as it was.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent
                    .ACTION_MAIN)) {
                finish();
                return;
            }
        }
        AdaptEnvConfig.getInstace().onCurrentConfiguration(this, 640, 1136);
        setContentView(R.layout.splash);
        // A value of 0, which is also the default when the extra is absent, picks the animated
        // SplashHomeView with tips hidden; any other value picks StaticalHomeView with tips shown
        // directly.
        int styleCode = getIntent().getIntExtra(SHOW_WELCOME_ANIM, 0);
        mainView = (FrameLayout) findViewById(R.id.welcome_main_view);
        if (styleCode == 0) {
            homeView = new SplashHomeView(this);
            homeView.setShowTipDirect(false);
        } else {
            homeView = new StaticalHomeView(this);
            homeView.setShowTipDirect(true);
        }
        // Inserted at child index 2 of the main frame, so the layout must already hold at least
        // two children or addView throws.
        mainView.addView(homeView, 2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        homeView.setAnimateListener(this);
        homeView.setBtnsClickListener(this);
        if (!PgCameraApplication.isReShowWelcome) {
            // Posting instead of calling directly runs the start-up work after onCreate has
            // returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }

        mOrder = new Order(this);
        getDeliverDay();
    }

    private void getDeliverDay() {
        // The fetched result is not read here.
        new DeliverHttp(this).fetchDeliverDay();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // A re-delivered intent switches the existing home view to show its tips directly.
        if (homeView != null) {
            homeView.setShowTipDirect(true);
        }
    }

    private void initData() {
        CloudServiceManager.startAlarmManager(getApplicationContext());
        getGpsInfor();
        UIContants.loadUIContants(this);
        preferences = PGCameraPreferences.get();
        oldVersionCode = getOldVersionCode();
        versionCode = getVersionCode();
        // Creates .nomedia in the app root folder once, if missing, so the media scanner skips
        // that folder; a creation failure is only printed.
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
        FLogger.init(getApplicationContext());
        // Passed on to the upload service as isNewUser; defaults to false when never stored.
        boolean isNewUserFeedBackPost = preferences.getBoolean("pref_key_new_user_feedback_post", false);
        startPostFeedBackData(isNewUserFeedBackPost);
        userType = getVersionUpdateType();
        PgCameraApplication.isReShowWelcome = true;
    }

    /**
     * An old version code of 10 or less, including the -1 default when none was stored, counts as
     * a new user (-1) and records the current time as the new-user time. An old code below the
     * installed one means an update (0); otherwise the type is 1. If the installed version could
     * not be read (-1), the type stays 1. In every case the installed version is then saved as the
     * app version.
     */
    private int getVersionUpdateType() {
        int userType = NORMAL_USER;
        if (versionCode != -1) {
            if (oldVersionCode <= 10) {
                userType = -1;
                String newUserTime = TimeUtils.getStringDate(System.currentTimeMillis(), TimeUtils.getDateFormat
                        ("yyyyMMdd-HH:mm:ss"));
                try {
                    GLogger.i("newUserTime", URLEncoder.encode(newUserTime, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                preferences.putString("pref_key_new_user_time", newUserTime);
                preferences.commit();
            } else if (oldVersionCode < versionCode) {
                userType = UPDATE_USER;
            }
        }
        GLogger.i("version", "userType:" + userType);
        PGAppPreferences.getInstance().setAppVersion(this, versionCode);
        return userType;
    }

    private int getOldVersionCode() {
        return preferences.getInt("key_version_code", -1);
    }

    private int getVersionCode() {
        // Stays -1 when the package info lookup throws.
        int i = -1;
        try {
            PackageInfo mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            i = mPackageInfo.versionCode;
        } catch (Exception e) {
        }

        return i;
    }


    /**
     * Runs on a new thread and first gzips the feedback log. If no gzip was produced and fewer
     * than two whole days have passed since the stored post time, it only logs the camera-enter
     * event; otherwise it starts the upload and then logs that event. A missing post time reads as
     * 0, which makes dDay large and takes the upload branch.
     */
    private void startPostFeedBackData(final boolean isNewUser) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean gZipFileReady = FileTool.getGzipFromDataFile(WelcomeActivity.this, FEEDBACK_LOG_FILE_NAME,
                            FEEDBACK_LOG_GZIP_NAME);
                    long currentTime = System.currentTimeMillis();
                    long lastTime = preferences.getLong("pref_key_new_user_feedback_post_time", 0);
                    // Whole days since the last post, truncated: 47 hours gives 1.
                    int dDay = (int) ((currentTime - lastTime) / (24 * 3600 * 1000));
                    if (!gZipFileReady && dDay < 2) {
                        FLogger.i(F.key.camera, "_c360-adr-5.2_",
                                FLogger.fbActivityAction(F.activity.camera_main, F.action.enter, FeventId.camera.id_1_0.name
                                        ()));
                    } else {
                        try {
                            FeedbackUploadService.startUpload(WelcomeActivity.this, isNewUser, preferences);
                            GLogger.i("FeedbackUploadService", "数据后才开始记录启动");
                            FLogger.i(F.key.camera, "_c360-adr-5.2_",
                                    FLogger.fbActivityAction(F.activity.camera_main, F.action.enter, FeventId.camera.id_1_0.name
                                            ()));
                        } catch (IOException e) {
                            // When the upload throws, the camera-enter event after it is skipped.
                            GLogger.e(TAG, "FeedBack post fail ! Servers Connection  refused");
                            e.printStackTrace();
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    private void getGpsInfor() {
        SharedPreferences sp = getSharedPreferences("pref_last_known_location", Context.MODE_PRIVATE);
        String lat = sp.getString("lat", "");
        String lon = sp.getString("lon", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        // The badge is cleared first and then refilled by whichever path applies below, so a stale
        // count does not remain.
        homeView.clearOrderInfoUpdate();
        if (UserEmailLogin.getLoginUser(this) != null) {
            updateLoginMsg();
        } else {
            updateAnonymousMsg();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    private void updateLoginMsg() {
        PGMessageManager.getInstance().update(new PGMessageManager.OnMsgUpdateListener() {
            @Override
            public void onOrderUpdate(int orderUpdateCount) {
                homeView.orderInfoUpdate(orderUpdateCount);
            }

            @Override
            public void onFeedbackUpdate(int feedbackUpdateCount) {

            }
        }, null);
    }

    /**
     * Shows 1 if the helper already holds changed orders. Otherwise, with no stored anonymous
     * order ids, it shows 0; if ids exist, it queries the server for those orders and shows 1 only
     * when they differ from the local copies. A server error leaves the badge as cleared in
     * onResume.
     */
    private void updateAnonymousMsg() {
        final AnonymOrderHelper anonymOrderHelper = new AnonymOrderHelper(this);
        List<PGOrderMessage> changedList = anonymOrderHelper.getChangedOrderList();
        if (changedList != null && changedList.size() > 0) {
            homeView.orderInfoUpdate(1);
        } else {
            String orders = anonymOrderHelper.getOrderIds(0);

            if (TextUtils.isEmpty(orders)) {
                homeView.orderInfoUpdate(0);
            } else {
                mOrder.updateAnonymOrder(orders, new TaskResult<Order.GsonData>() {
                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onSuccess(Order.GsonData gsonData) {
                        List<OrderBean> newOrders = gsonData.data;
                        List<OrderBean> localOrderBeans = anonymOrderHelper.filterLocalOrder(0);
                        List<PGOrderMessage> list = anonymOrderHelper.retrieveDiffOrder(newOrders, localOrderBeans);
                        if (list != null && list.size() > 0) {
                            homeView.orderInfoUpdate(1);
                        } else {
                            homeView.orderInfoUpdate(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.main_start_btn:
                // Ignored while the splash animation runs.
                if (isAllowClick) {
                    startActivity(new Intent(this, CameraActivity.class));
                    overridePendingTransition(R.anim.bs_anim_right_slide_in, R.anim.bs_anim_left_slide_out);
                    finish();
                    TalkingDataUtil.homeTakePicture();
                }
                break;
            case R.id.main_order_btn:
                // The order badge is cleared only when the message manager reports no new orders.
                if (PGMessageManager.getInstance().getNewOrderCount() <= 0) {
                    homeView.clearOrderInfoUpdate();
                }
                TalkingDataUtil.homeGetOrder();
                startActivity(new Intent(this, IDOrderListActivity.class));
                break;
            case R.id.main_setting_btn:
                if (PGMessageManager.getInstance().getNewMessageCount() <= 0) {
                    homeView.clearFeedbackInfoUpdate();
                }
                startActivity(new Intent(this, IDCameraSettingActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void animationFinish() {
        // Opens the camera with no transition animation and finishes this screen.
        isAllowClick = true;
        finish();
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, CameraActivity.class));
    }

    @Override
    public void animationStart() {
        isAllowClick = false;
    }

    @Override
    protected void msgUpdataNotifyUI(boolean isHaveMsg) {
        // Turns the base class's message flag into a feedback badge count of 1 or 0.
        homeView.feedbackInfoUpdate(isHaveMsg ? 1 : 0);
    }

    @Override
    protected int getTitleTextRes() {
        return 0;
    }


    /**
     * A first press, or one more than EXIT_INTERVAL ms after the last, shows the exit toast and
     * records the time. A press within the interval stops the photo processor and finishes:
     * presses at t and t+800 exit, while at t and t+1500 the second press only shows the toast
     * again. Back always returns true, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕获返回键
            long curTime = System.currentTimeMillis();
            if (0 == mExitMillis || curTime - mExitMillis > EXIT_INTERVAL) {
                mExitMillis = 0;
                Util.showToast(R.string.tip_notify_exit_camera, WelcomeActivity.this, EXIT_INTERVAL, 0);
                mExitMillis = System.currentTimeMillis();
            } else {
                PhotoProcesser.getInstance().stop();
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
