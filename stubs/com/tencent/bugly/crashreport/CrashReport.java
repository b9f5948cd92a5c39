// Stand-in for the Bugly crash reporter (com.tencent.bugly.crashreport.CrashReport): nothing is
// uploaded; the strategy and the user data the app sets are kept in memory.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class CrashReport {
    private static String sAppId;
    private static UserStrategy sStrategy;
    private static final Map<String, String> sUserData = new HashMap<String, String>();

    private CrashReport() {
    }

    /**
     * Only the app id and strategy are kept; context and isDebug are ignored and no crash handler
     * is installed, unlike Bugly, which starts catching crashes here.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
    }

    public static void putUserData(Context context, String key, String value) {
        synchronized (sUserData) {
            sUserData.put(key, value);
        }
    }

    public static class UserStrategy {
        private final Context mContext;
        private boolean mUploadProcess = true;
        private String mAppChannel;
        private String mAppPackageName;
        private String mAppVersion;

        public UserStrategy(Context context) {
            mContext = context;
        }

        public void setUploadProcess(boolean uploadProcess) {
            mUploadProcess = uploadProcess;
        }

        public String getAppChannel() {
            return mAppChannel;
        }

        public void setAppChannel(String appChannel) {
            mAppChannel = appChannel;
        }

        public void setAppPackageName(String appPackageName) {
            mAppPackageName = appPackageName;
        }

        public String getAppVersion() {
            return mAppVersion;
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }
    }
}
