/*
 * Application subclass that sets up process-wide services in onCreate: crash reporting, the static
 * instance, preferences, image loading, analytics SDKs, the HTTP queue and the carrier codes. The
 * static accessors work only after onCreate has set sAppInstance. Cookie and HTTP queue setup run
 * only in the main process, and crash upload is enabled only there. The carrier's country and
 * network codes are stored in PGCameraPreferences for code elsewhere to read.
 */
package com.renbenix.camera360;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.android.volley.toolbox.Volley;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.renbenix.Camera360Lib.network.HttpRequestQueue;
import com.renbenix.camera360.base.BaseApplication;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.imagedownloader.C360BaseImageDownloader;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.camera360.mycenter.PGMessageManager;
import com.renbenix.lib.util.SystemUtils;
import com.renbenix.lib.util.Util;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import us.renbenix.advconfigdata.Utils.AdvLog;
import us.renbenix.advconfigdata.Utils.AdvSystemUtils;
import us.renbenix.bigdata.BDStatistics;

public class PgCameraApplication extends BaseApplication {
    private static final String TAG = PgCameraApplication.class.getSimpleName();
    /**
     * Assigned in onCreate after crash reporting is set up. Both static accessors throw
     * NullPointerException while it is null.
     */
    private static PgCameraApplication sAppInstance = null;
    public static boolean isReShowWelcome = false;
    /**
     * 商城-缓存数据
     */
    public PGApplicationDateCache applicationCache;

    private AppCrashHandler appCrashHandler;

    private int orientation = 0;

    public static PgCameraApplication getAppInstance() {
        if (sAppInstance == null) {
            throw new NullPointerException("App getInstance not create or be terminated");
        }
        return sAppInstance;
    }

    public static Context getAppContext() {
        if (sAppInstance == null) {
            throw new NullPointerException("App getInstance not create or be terminated");
        }
        return sAppInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
		// The cache is created before anything else, so it exists before any later initialisation
		// step can use it.
		applicationCache = new PGApplicationDateCache();
        InitCrashReport();
        sAppInstance = this;
        // Util reports the app's version and the screen density from the context it keeps.
        Util.initialize(this);
        // Preferences are initialised here because getMncMcc writes to them later in this method.
        PGCameraPreferences.initInApp();
        initImageLoader(this);
        super.onCreate();
        TCAgent.LOG_ON=false;
        TCAgent.init(getApplicationContext());
        TCAgent.setReportUncaughtExceptions(false);
        PGMessageManager.getInstance().setContext(this);
        // Runs only when isMainProcess is true, including when the process name cannot be read.
        if (isMainProcess()) {
            NativeDeviceInfo.initDeviceInfo(this);

            // A failure in cookie or Volley setup is printed and onCreate goes on.
            try {
                CookieSyncManager.createInstance(this);
                HttpRequestQueue.setInstance(Volley.newRequestQueue(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getMncMcc();

        initBigData();

        initGrowingIO();
    }

    private void initGrowingIO(){
        GrowingIO.startWithConfiguration(this, new Configuration()
                .useID().trackAllFragments().setChannel("腾讯应用宝"));
    }

    private void getMncMcc() {
        try {
            TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String netOperator = tel.getNetworkOperator();
            // A length above 3 is required, so a bare 3-character code goes to the else branch.
            // For "12345" the mcc is 123 and the mnc is 45. Integer parsing drops leading zeros,
            // so an mnc of "01" is stored as "1".
            if (!TextUtils.isEmpty(netOperator) && netOperator.length() > 3) {
                int mcc = Integer.parseInt(netOperator.substring(0, 3));
                PGCameraPreferences.get().putString("key_camera_mcc", mcc + "");// 移动国家代码（中国的为460）
                int mnc = Integer.parseInt(netOperator.substring(3));
                PGCameraPreferences.get().putString("key_camera_mnc", mnc + "");// 移动网络号码（移动的为02）
            } else {
                PGCameraPreferences.get().putString("key_camera_mcc", "");// 移动国家代码（中国的为460）
                PGCameraPreferences.get().putString("key_camera_mnc", "");// 移动网络号码（移动的为02）
            }
        } catch (Exception e) {
            e.printStackTrace();
            PGCameraPreferences.get().putString("key_camera_mcc", "");// 移动国家代码（中国的为460）
            PGCameraPreferences.get().putString("key_camera_mnc", "");// 移动网络号码（移动的为02）
        }
    }

    public void initImageLoader(Context context) {
        // Thread priority is NORM_PRIORITY - 2, which is 3. LIFO loads the newest requests first,
        // disk cache files are named by MD5 hash, and only one size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .imageDownloader(new C360BaseImageDownloader(context))
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private void initBigData() {
        // All fields are set to empty or zero values before init, which is called last.
        BDStatistics.setDebug(false);
        BDStatistics.setCuid("");
        BDStatistics.setGps("0.0", "0.0");             // 经纬度
        BDStatistics.setNewUserTime("");               // 新用户的时间
        BDStatistics.setPicNum("0", "0");
        BDStatistics.setCid("");                       // 地域编码
        BDStatistics.init(this);
    }

    private void InitCrashReport(){
        appCrashHandler = new AppCrashHandler(this);
        // Installed before any other setup in onCreate, so later failures there reach
        // AppCrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(appCrashHandler);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Crash upload is enabled only for the main process.
        strategy.setUploadProcess(isMainProcess()); // 设置是否上报进程
        strategy.setAppChannel(GetChannel(this)); // 设置渠道

        PackageInfo packageInfo = getPackageInfo(this);

        // If package info cannot be read, a fixed package name and AdvSystemUtils' version name
        // are used instead.
        if (packageInfo == null) {
            strategy.setAppPackageName("us.renbenix.idcamera"); // 设置包名
            strategy.setAppVersion(AdvSystemUtils.getVersionName(this));
        }
        else {
            strategy.setAppPackageName(packageInfo.packageName);
            strategy.setAppVersion(packageInfo.versionName);

            AdvLog.Log(packageInfo.packageName);
            AdvLog.Log(packageInfo.versionName);
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Returns null on any lookup failure; InitCrashReport handles that case.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;

    }

    /**
     * A null process name counts as the main process, as do the two listed package names.
     */
    protected boolean isMainProcess() {
        String processName = SystemUtils.getCurProcessName(this);
        return processName == null
                || "us.renbenix.idcamera".equals(processName)
                || "vStudio.Android.Camera360".equals(processName);
    }

    /**
     * Returns "UNKNOWN" if the lookup throws, including when the manifest has no meta-data bundle.
     * If the bundle exists but lacks the key, Bundle.getString returns null.
     */
    public static String GetChannel(Context context) {
        String channel = "UNKNOWN";

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        }
        catch (Exception e) {
        }

        return channel;
    }
}
