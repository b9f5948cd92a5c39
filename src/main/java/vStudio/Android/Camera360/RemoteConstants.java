package vStudio.Android.Camera360;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.renbenix.camera360.share.util.ToolUtil;

import java.util.Locale;
import java.util.Map;

/**
 * 服务器地址和请求公共参数. The hosts are plain statics so that a stored setting (see
 * NativeDeviceInfo) or a test can point them elsewhere.
 */
public class RemoteConstants {

    /** 云服务 (login, user info, bindings) */
    public static String HOST_CLOUD = "https://cloud.example";

    /** 账号接口 */
    public static String HOST = "https://api.example";

    /** 用户信息 */
    public static String URL_USER_INFO = HOST_CLOUD + "/mobile/user/getUserInfo";

    /** 意见反馈; the request type and signed query are appended to it */
    public static String HOST_FEEDBACK_TMP = "https://feedback.example/feedback";

    /** 消息中心 */
    public static String MSG_CENTER_URL = "https://msg.example/v1/message/list";

    /** Timeout and retries of the Volley requests that set it. */
    private static final int TIMEOUT_MS = 20000;
    /**
     * One retry makes up to two attempts. With the default backoff multiplier of 1, the second
     * attempt waits 20000 + 20000 × 1 = 40000 ms.
     */
    private static final int MAX_RETRIES = 1;

    /**
     * A new policy on each call because a DefaultRetryPolicy counts the retries of the one request
     * that holds it.
     */
    public static RetryPolicy getRetryPolity() {
        return new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * 请求公共参数: platform, device id and model, app name and version, locale and system
     * version. Existing entries with these names are replaced.
     */
    public static void prepareCommonParams(Context context, Map<String, String> params) {
        // Can be null, in which case appversion is sent as "".
        PackageInfo info = ToolUtil.getPackageInfo(context);
        params.put("platform", "android");
        params.put("deviceId", ToolUtil.getIMEI(context));
        params.put("device", Build.MODEL);
        params.put("appname", "idphoto");
        params.put("appversion", info == null ? "" : info.versionName);
        // Language and country, such as "en_US" or "zh_CN".
        params.put("locale", Locale.getDefault().toString());
        params.put("systemVersion", "Android " + Build.VERSION.RELEASE);
    }
}
