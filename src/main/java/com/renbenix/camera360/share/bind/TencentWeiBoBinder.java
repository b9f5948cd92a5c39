/*
 * Connects the app to Tencent Weibo sign-in through the Tencent Weibo SDK and hands the resulting
 * tokens to a bind callback. getInstance keeps one binder per Activity. Callers set the app key
 * and secret statically and then call auth(). The SDK's auth listener stores the returned token
 * fields as persistent values, and falls back to the SDK's Authorize activity when the Weibo app
 * is missing or too old. doOnActivityResult reads those values back, packs them into JSON and
 * forwards them through mSsoInterface to the BindCallback under site code "qq". getAuthRes and
 * isAuthSuccess read the same stored keys, and the static needCallback flag tracks whether a
 * passed sign-in still awaits that hand-off.
 */
package com.renbenix.camera360.share.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯微博与服务器的交互类
 */
public class TencentWeiBoBinder {
    private static final String        TAG                = "TencentWeiBoBinder";
    public static final String         sSiteCode          = "qq";

    /**
     * Holds the result of the most recent validateWeiboApp call. It stays false until that method
     * runs, and being static it is shared across all instances.
     */
    public static boolean              isTencentWeiboValidate;
    private Activity                   mActivity;
    /**
     * Maps each Activity to its binder. Keys are weak, so an entry goes away once its Activity is
     * collected. Values are weak references too, because a binder holds its Activity strongly and
     * a strong value would keep its own key alive. A binder that nothing else references may
     * therefore be collected, and getInstance then builds a fresh one.
     */
    private static WeakHashMap<Context, WeakReference<TencentWeiBoBinder>> instanceMap  = new WeakHashMap<Context, WeakReference<TencentWeiBoBinder>>();
    /**
     * Receives the bound user info. While it is null, a finished sign-in is not forwarded
     * anywhere.
     */
    private BindManager.BindCallback   mBindCallback;
    /**平台获取的AppKey*/
    private static long                APPKEY             = Long.parseLong("0");
    /**平台获取的AppSecret*/
    private static String              APPSECRET          = "YOUR_APP_SECRET";

    /**
     * Keys under which onAuthPassed stores the token fields. doOnActivityResult, getAuthRes and
     * isAuthSuccess read them back under the same names, so writer and readers must stay in step.
     */
    private static final String        ACCESS_TOKEN       = "ACCESS_TOKEN";
    private static final String        REFRESH_TOKEN      = "REFRESH_TOKEN";
    private static final String        AUTHORIZETIME      = "AUTHORIZETIME";
    private static final String        EXPIRES_IN         = "EXPIRES_IN";
    private static final String        OPEN_ID            = "OPEN_ID";
    private static final String        OPEN_KEY           = "OPEN_KEY";
    private static final String        NICK               = "NICK";
    private static final String        NAME               = "NAME";
    private static final String        CLIENT_ID          = "CLIENT_ID";
    /**
     * Set true once onAuthPassed has stored a token, and cleared by onAuthFail and by
     * doOnActivityResult after the hand-off. Being static, it is shared by every binder.
     */
    public static boolean needCallback = false;
    /** 微博程序包名 */
    static final String  WEIBO_PACKAGE        = "com.tencent.WBlog";
    /** 微博程序授权地址 */
    static final String  WEIBO_AUTH_URL       = "TencentAuth://weibo";
    /** 支持微博功能的最小版本 */
    static final int     SUPPORT_WEIBO_MIN_VERSION = 44;

    public void setmBindCallback( BindManager.BindCallback callback ) {
        mBindCallback = callback;
    }

    /**
     * Forwards the JSON built in doOnActivityResult to mBindCallback, tagged with sSiteCode. A
     * failure report is ignored.
     */
    private SsoInterface               mSsoInterface      = new SsoInterface() {

                                                              @Override
                                                              public void ssoFail() {
                                                              }

                                                              @Override
                                                              public void bindSso( String userInfo ) {
                                                                  if (mBindCallback != null) {
                                                                      mBindCallback.ssoBindService(userInfo, sSiteCode);
                                                                  }
                                                              }
                                                          };

    /**
     * Private so that instances come only from getInstance, which keeps one live binder per
     * Activity.
     */
    private TencentWeiBoBinder( Activity activity ) {
        mActivity = activity;
    }

    /**
     * A null or empty key leaves the previous value in place. Any other text must parse as a long;
     * otherwise Long.parseLong throws NumberFormatException and the key stays unchanged.
     */
    public static void setAppKey( String appKey ) {
        if( appKey == null || appKey.length() == 0 ) {
            return;
        }

        APPKEY = Long.parseLong(appKey);
    }

    /**
     * Null or empty input is ignored, so the secret that auth() passes to AuthHelper.register
     * keeps its previous value.
     */
    public static void setAppSecret( String secret ) {
        if( secret == null || secret.length() == 0 ) {
            return;
        }

        APPSECRET = secret;
    }

    /**
     * 移动客户端已安装、版本受支持且能处理授权地址时返回true
     */
    public static boolean validateWeiboApp(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(WEIBO_PACKAGE, PackageManager.GET_INSTRUMENTATION);
            // Apps below the minimum version count as unusable. A versionCode of 43 gives false,
            // while 44 goes on to the intent check.
            if (packageInfo == null || packageInfo.versionCode < SUPPORT_WEIBO_MIN_VERSION) {
                isTencentWeiboValidate = false;
            } else {
                // Even a new enough app must have an activity that answers a VIEW intent for the
                // auth URI. With no match, the result is false.
                Intent serviceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEIBO_AUTH_URL));
                List<ResolveInfo> services = pm.queryIntentActivities(serviceIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (services.size() > 0) {
                    isTencentWeiboValidate = true;
                } else {
                    isTencentWeiboValidate = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package shows up as NameNotFoundException rather than a null result, so it
            // also yields false.
            isTencentWeiboValidate = false;
        }
        return isTencentWeiboValidate;
    }

    /**
     * Replaces the SDK listener. Only the next auth() call picks it up, since auth passes this
     * field to AuthHelper.register.
     */
    public void setmAutoListener(OnAuthListener mAutoListener) {
        this.mAutoListener = mAutoListener;
    }

    /*微博授权回调，授权通过后保存access_token等*/
    private OnAuthListener mAutoListener = new OnAuthListener()
    {
        // Without the Weibo app, sign-in falls back to the SDK's own Authorize activity, started
        // from the bound Activity. A version mismatch below does the same.
        @Override
        public void onWeiBoNotInstalled()
        {
            Intent i = new Intent( mActivity, Authorize.class );
            mActivity.startActivity( i );
        }

        @Override
        public void onWeiboVersionMisMatch()
        {
            Intent i = new Intent( mActivity, Authorize.class );
            mActivity.startActivity( i );
        }

        // A failed sign-in stores nothing and clears needCallback, so values from an earlier
        // sign-in stay readable.
        @Override
        public void onAuthFail( int result, String err )
        {
            needCallback = false;
        }

        @Override
        public void onAuthPassed( String name, WeiboToken token )
        {
            // Values are stored through the application context so that they outlive this
            // Activity.
            Context context = mActivity.getApplicationContext();
            Util.saveSharePersistent(context, ACCESS_TOKEN, token.accessToken);
            Util.saveSharePersistent(context, EXPIRES_IN, String.valueOf(token.expiresIn));
            Util.saveSharePersistent(context, OPEN_ID, token.openID);
            Util.saveSharePersistent(context, OPEN_KEY, token.omasKey);
            Util.saveSharePersistent(context, REFRESH_TOKEN, token.refreshToken);

            // The same name is stored under both NAME and NICK. isAuthSuccess checks NICK only.
            Util.saveSharePersistent(context, NAME, name);
            Util.saveSharePersistent(context, NICK, name);

            // CLIENT_ID comes from the SDK's own config property, not from the APPKEY field set
            // through setAppKey.
            Util.saveSharePersistent(context, CLIENT_ID, Util.getConfig().getProperty("APP_KEY"));
            // Stores the grant time in whole seconds; for example, 1,234,567 ms becomes 1234.
            Util.saveSharePersistent(context, AUTHORIZETIME, String.valueOf(System.currentTimeMillis() / 1000L));
            needCallback = true;
        }
    };

    /**
     * Under the map's lock, returns the live binder for this Activity. It creates and records a
     * new one when none exists or the earlier one was collected. Repeated calls with the same
     * Activity return the same object while that binder is still referenced.
     */
    public static TencentWeiBoBinder getInstance( Activity activity ) {
        synchronized (instanceMap) {
            WeakReference<TencentWeiBoBinder> ref = instanceMap.get(activity);
            TencentWeiBoBinder binder = ref == null ? null : ref.get();
            if (binder == null) {
                binder = new TencentWeiBoBinder(activity);
                instanceMap.put(activity, new WeakReference<TencentWeiBoBinder>(binder));
            }
            return binder;
        }
    }

    public static boolean isTencentWeiboSite( String siteCode ) {
        // Null yields false. Any other value must equal "qq" exactly, case included.
        return siteCode == null ? false : siteCode.equals(sSiteCode);
    }

    /**
     * 注册授权回调并发起腾讯微博授权
     */
    public void auth() {
        // The listener is registered before auth starts, so the SDK already has it when the
        // sign-in result arrives. register gets the application context, while auth gets the
        // Activity.
        AuthHelper.register(mActivity.getApplicationContext(), APPKEY, APPSECRET, mAutoListener);
        AuthHelper.auth(mActivity, "");
    }

    public boolean isAuthSuccess() {
        Context context = mActivity.getApplicationContext();
        // True only when a non-empty nickname is stored, which onAuthPassed writes. A nickname
        // kept from an earlier sign-in also counts.
        String nick = Util.getSharePersistent(context, NICK);
        return !(nick == null || nick.length() == 0);
    }

    public void doOnActivityResult() {
        Context context = mActivity.getApplicationContext();
        // If a stored value comes back null, org.json's put removes that key instead of writing
        // null, so the JSON then lacks it.
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("access_token", Util.getSharePersistent(context, ACCESS_TOKEN));
            userInfo.put("expires_in", Util.getSharePersistent(context, EXPIRES_IN));
            userInfo.put("refresh_token", Util.getSharePersistent(context, REFRESH_TOKEN));
            userInfo.put("uid", Util.getSharePersistent(context, OPEN_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // bindSso passes the JSON to mBindCallback with site code "qq", or drops it when no
        // callback is set. needCallback is cleared either way.
        if(mSsoInterface != null) {
            mSsoInterface.bindSso(userInfo.toString());
        }
        needCallback = false;
    }

    public String getAuthRes() {
        Context context = mActivity.getApplicationContext();
        JSONObject userInfo = new JSONObject();
        try {
            // Status is always "200" here, whether or not a sign-in ever succeeded. The other
            // fields are read straight from the stored values, under key names (expire_in,
            // nickname) that differ from those doOnActivityResult uses.
            userInfo.put("status", "200");
            userInfo.put("token", Util.getSharePersistent(context, ACCESS_TOKEN));
            userInfo.put("expire_in", Util.getSharePersistent(context, EXPIRES_IN));
            userInfo.put("nickname", Util.getSharePersistent(context, NICK));
            userInfo.put("uid", Util.getSharePersistent(context, OPEN_ID));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo.toString();
    }

}
