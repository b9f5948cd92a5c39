/*
 * Manages binding of sharing accounts to external sites. It keeps one static DispatchBean holding
 * the site list and bound accounts, starts each site's authorization through an SSO binder or a
 * web page, and saves results through BindSharedPreferences. getDispatchBean fills the shared
 * cache lazily, first from stored server data and otherwise from a packaged asset chosen by
 * locale. requestDispatch and syncBindInfosOfCloud refresh the cache from the network after
 * passing responses through encryptResult. getWebSites uses isNeedDispatch to decide whether a
 * refresh is due and, if so, runs requestDispatch on a background thread that reports through
 * IBindProcess. Several static helpers read dispatchBean directly and expect it to be loaded
 * first.
 */
package com.renbenix.camera360.share.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.share.at.AtManager;
import com.renbenix.camera360.share.bind.web.WebViewActivity;
import com.renbenix.camera360.share.net.ServiceConnection;
import com.renbenix.camera360.share.newshare.ShareResultBean;
import com.renbenix.camera360.share.tool.Base64;
import com.renbenix.camera360.share.tool.DES;
import com.renbenix.camera360.share.util.BindSharedPreferences;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.lib.log.GLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.renbenix.cloudshare.support.HelperConsole;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * Provide the method of channel bind management.
 */

public class BindManager {
    /**
     * Process-wide cache shared by every instance and static method. Null means it is not loaded
     * or was reset by clearDispatchBean, and getDispatchBean reloads it on the next access.
     */
    public static DispatchBean dispatchBean;
    /**
     * Holds one BindManager per Activity. The keys are weak, so an entry can disappear once its
     * Activity is no longer strongly reachable, and a recreated Activity gets a new instance.
     */
    private static WeakHashMap<Context, BindManager> instanceMap = new WeakHashMap<Context, BindManager>();
    /**
     * Receives the JSON from a successful SSO login in startWebActivity. When this is null, that
     * JSON goes nowhere.
     */
    private BindCallback mBindCallback;

    public void setmBindCallback(BindCallback mBindCallback) {
        this.mBindCallback = mBindCallback;
    }

    /**
     * Get the instance of BindManager.
     *
     * @param activity The Activity object.
     * @return
     */

    public static BindManager getInstance(Activity activity) {
        // Locking the map makes the lookup and insert one step, so two threads asking for the same
        // Activity share one instance.
        synchronized (instanceMap) {
            BindManager instance = instanceMap.get(activity);
            if (instance == null) {
                instance = new BindManager();
                instanceMap.put(activity, instance);
            }
            return instance;
        }
    }


    /**
     * Start the bind Activity.
     *
     * @param context
     * @param isShareInfo Whether BindActivity was invoked by a sharing operation.
     */

    public static void startBind(Activity context, boolean isShareInfo) {
        Intent intent = new Intent(context, BindActivity.class);
        // The extra key is spelled is_share_into, and BindActivity must read that exact key.
        intent.putExtra("is_share_into", isShareInfo);
        // Request code 1 is also used by redirectToWebAuth, so the code alone cannot tell the two
        // results apart.
        context.startActivityForResult(intent, 1);
    }

    /**
     * Start the authorized actions of different websites.
     *
     * @param activity
     * @param host       Redirect host by web auth
     * @param webSite    site code e.g.sina
     * @param isAttention If attented official weibo.
     */

    public void startWebActivity(Activity activity, String host, final String webSite, final boolean isAttention) {
        // The application context is used for lookups and checks, while the Activity is still
        // passed on to the flows that start activities.
        final Context context = activity.getApplicationContext();
        final DispatchBean db = getDispatchBean(context);
        // Captured for the SSO failure callbacks. When SSO fails they fall back to web auth
        // against this dispatch auth host, not the host argument.
        final String authHost = db.getAuth();
        // wsib is null when the site is missing from the dispatch list. In that case SSO is never
        // tried and each branch goes to web auth with the host argument.
        WebSiteInfoBean wsib = db.getWebSite(webSite);
        // Each site branch follows the same pattern: SSO is tried only when the site has SSO
        // settings and the binder's validate check passes; otherwise the web page opens.
        if (SinaBinder.isSinaSite(webSite)) {
        /*
        sina auth
         */
            boolean sso = false;
            if (wsib != null && wsib.getSso() != null) {
                sso = SinaBinder.validateSina(context);
            }
            if (sso) {
                // The static binder settings are overwritten on every call from the
                // server-supplied SSO config, so they hold the values from the most recent
                // attempt.
                SinaBinder.setAppKey(wsib.getSso().getAppKey());
                SinaBinder.setAppSecret(wsib.getSso().getAppSecret());
                SinaBinder.setRedirectUrl(wsib.getSso().getRedirectUrl());
                SinaBinder binder = new SinaBinder();
                // Static flag recording which path this bind took. The else branch sets it back to
                // false, so it reflects the latest attempt.
                SinaBinder.mBindBySso = true;
                binder.ssoLogin(activity, new SinaBinder.ISinaSSOLoginCallback() {
                    @Override
                    public void onSuccessed(String json) {
                        if (mBindCallback != null)
                            mBindCallback.ssoBindService(json, webSite);
                    }

                    @Override
                    public void onFailed(String msg) {
                        redirectToWebAuth(activity, authHost, webSite, isAttention);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });

            } else {
                SinaBinder.mBindBySso = false;
                redirectToWebAuth(activity, host, webSite, isAttention);
            }


        } else if (!GAdapter.IS_HTC_ONE && QQBinder.isQQSite(webSite)) {
            boolean sso = false;
            if (wsib != null && wsib.getSso() != null) {
                sso = QQBinder.validateQzone(activity);
            }
            if (sso) {
                QQBinder.setAppKey(wsib.getSso().getAppKey());
                QQBinder.setAppSecret(wsib.getSso().getAppSecret());
                // Static flag set before login starts. The else branch clears it, so it reflects
                // the most recent attempt.
                QQBinder.mSSOLogin = true;
                QQBinder binder = new QQBinder();
                binder.ssoLogin(activity, new QQBinder.IQQSSOLoginCallback() {
                    @Override
                    public void onSuccessed(String json) {
                        if (mBindCallback != null)
                            mBindCallback.ssoBindService(json, webSite);

                    }

                    @Override
                    public void onFailed(String msg) {
                        redirectToWebAuth(activity, authHost, webSite, isAttention);
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            } else {
                QQBinder.mSSOLogin = false;
                redirectToWebAuth(activity, host, webSite, isAttention);
            }
        } else if (TencentWeiBoBinder.isTencentWeiboSite(webSite)) {
            boolean sso = false;

            if (wsib != null && wsib.getSso() != null) {
                sso = TencentWeiBoBinder.validateWeiboApp(activity);
            }

            if (sso) {
                TencentWeiBoBinder.setAppKey(wsib.getSso().getAppKey());
                TencentWeiBoBinder.setAppSecret(wsib.getSso().getAppSecret());
                // No callback is registered here and there is no web fallback on this path, so
                // mBindCallback is not involved.
                TencentWeiBoBinder.getInstance(activity).auth();
            } else {
                redirectToWebAuth(activity, host, webSite, isAttention);
            }

        } else

        {
            // Sites matched by none of the binders go straight to the web page with the caller's
            // host.
            redirectToWebAuth(activity, host, webSite, isAttention);
        }

    }

    /**
     * Redirect to Cloud's auth view by web auth.
     */

    public void redirectToWebAuth(Activity activity, String webSite) {
        DispatchBean db = getDispatchBean(activity);
        // Uses the dispatch auth host and always passes false for isAttention.
        redirectToWebAuth(activity, db.getAuth(), webSite, false);
    }

    /**
     * Redirect web auth.
     *
     * @param activity
     * @param host
     * @param webSite
     * @param isAttention
     */

    private void redirectToWebAuth(Activity activity, String host, String webSite, boolean isAttention) {
        // focus_us is sent as 1 or 0 from isAttention.
        int isAtMe = isAttention ? 1 : 0;
        // The URL takes the shape
        // host/login.json?v=..&site=<webSite>&callbackurl=&focus_us=0&cuid=..&lang=.. and values
        // are appended as-is, without URL encoding.
        StringBuilder sb = new StringBuilder(host);
        sb.append("/login.json?");
        sb.append("v=").append(ToolUtil.getMyVersion(activity));
        sb.append("&site=").append(webSite);
        sb.append("&callbackurl=").append("");
        sb.append("&focus_us=").append(String.valueOf(isAtMe));
        sb.append("&cuid=").append(HelperConsole.getCloudUserId(activity));
        sb.append("&lang=").append(ToolUtil.getLocationInfo());
        // addSig receives the builder after every parameter is in place, so any new parameter must
        // be appended before this call.
        ServiceConnection.addSig(sb);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("WEB_PATH", sb.toString());
        activity.startActivityForResult(intent, 1);


    }

    //=========================================Get Clound's info about account=============================================

    /**
     * Get account info directly.
     *
     * @param context
     * @param bindProcess
     */

    public static void requestDispatch(Context context, IBindProcess bindProcess) {
        // Called from WebSitesThread.run, off the UI thread. On success it replaces the cached
        // dispatch, then calls finishBind followed by stopProgress.
        try {
            ServiceConnection connection = ServiceConnection.getServiceConnection(context);
            String result = connection.getWebSites();
            GLogger.e("requestDispatch", "response src = \n" + result);
            // Turns the encoded response back into text. A bad response gives an empty or partial
            // string rather than an exception, and that string may then fail in saveDispatch,
            // which is declared to throw JSONException.
            result = encryptResult(result);

            GLogger.e("requestDispatch", "response decoded");
            DispatchBean dispathBean = new DispatchBean();
            // A fresh bean is filled from the result. It becomes the shared cache only after
            // BindSharedPreferences returns without throwing.
            saveDispatch(context, dispathBean, result);
            if (bindProcess != null) {
                bindProcess.finishBind();
                bindProcess.stopProgress();
            }
        } catch (ConnectTimeoutException e) {
            if (bindProcess != null) {
                bindProcess.fail();
            }
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            if (bindProcess != null) {
                bindProcess.fail();
            }
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            if (bindProcess != null) {
                bindProcess.fail();
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (bindProcess != null) {
                bindProcess.fail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (bindProcess != null) {
                bindProcess.fail();
            }
        }

    }

    /**
     * Sync the account info of cloud into the local info.
     *
     * @param context
     * @param bindProcess
     */

    public static void syncBindInfosOfCloud(Context context, IBindProcess bindProcess) {
        // Sync only updates a dispatch that is already loaded. With no cache it returns without
        // calling any bindProcess method, so a caller waiting on it gets no signal.
        if (dispatchBean == null) {
            GLogger.e("sync", "Local dispatchBean is null");
            return;
        }
        try {
            ServiceConnection connection = ServiceConnection.getServiceConnection(context);
            String result = connection.getBindObject();
            result = encryptResult(result);
            GLogger.e("sync", "sync results received");
            // The cache was checked non-null above, so this returns the same bean unless
            // clearDispatchBean ran in between.
            dispatchBean = getDispatchBean(context);
            // Uses the four-argument overload with the live bean and false. Unlike
            // requestDispatch, dispatchBean is not reassigned afterwards.
            BindSharedPreferences.saveDispatch(context, dispatchBean, result, false);
            if (bindProcess != null) {
                bindProcess.finishBind();
                bindProcess.stopProgress();
            }
        } catch (ConnectTimeoutException e) {
            if (bindProcess != null) {
                bindProcess.fail();
            }
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            if (bindProcess != null) {
                bindProcess.fail();
            }
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            if (bindProcess != null) {
                bindProcess.fail();
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (bindProcess != null) {
                bindProcess.fail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (bindProcess != null) {
                bindProcess.fail();
            }
        }
    }

    /**
     * Get the account info of websites.
     *
     * @param bind
     * @param activity
     */

    public static void getWebSites(IBindProcess bind, Activity activity) {
        // Returns at once. Whether a background request runs is decided inside
        // WebSitesThread.getWebSites.
        new WebSitesThread(bind, activity).getWebSites();
    }

    /**
     * Decrypt and ungzip result of accounts.
     *
     * @param encodeResult
     * @return
     */

    public static String encryptResult(String encodeResult) {
        // Steps: Base64 text to bytes, DES.des over those bytes, then GZIP inflation into baos.
        // Base64.decode runs outside the try, so anything it throws reaches the caller.
        byte[] encryptBytes = Base64.decode(encodeResult);
        GZIPInputStream gzip = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            gzip = new GZIPInputStream(new ByteArrayInputStream(DES.des(
                    encryptBytes)));
            byte[] buff = new byte[1024];
            int n = 0;
            // read returns -1 at end of stream. Only n bytes are copied each time, so a short
            // final read of, say, 300 bytes writes just those 300.
            while ((n = gzip.read(buff, 0, buff.length)) != -1) {
                baos.write(buff, 0, n);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        // The bytes are decoded with the platform default charset.
        return new String(baos.toByteArray());
    }

    /**
     * Save the result of accounts.
     *
     * @param context
     * @param bean
     * @param result
     * @throws JSONException
     */

    public static void saveDispatch(Context context, DispatchBean bean, String result) throws JSONException {
        // Storage runs before the assignment, so if it throws JSONException the previous cache
        // stays in place.
        BindSharedPreferences.saveDispatch(context, bean, result);
        dispatchBean = bean;
    }


    /**
     * Save the user info of different website.
     *
     * @param result
     * @param wsib   user info
     * @return
     */

    public static String saveWebSiteInfo(String result, WebSiteInfoBean wsib, Context context, boolean isShareInto) {
        // A null message from storage means success and is replaced by the localized bind-success
        // text. A non-null message is returned unchanged.
        String message = BindSharedPreferences.saveWebSiteInfo(result, wsib, context);
        // dispatchBean must already be loaded here. refreshBindArray runs after the save so the
        // cached bean reflects it.
        dispatchBean.refreshBindArray();
        if (message == null) {
            message = context.getString(R.string.share_bindsuc);
        }
        return message;
    }

    /**
     * Get the accout array of server.
     * Return the AssetsJson array if the server's array is null.
     *
     * @param context
     * @return
     */

    public synchronized static DispatchBean getDispatchBean(Context context) {
        // Lookup order: in-memory cache, then server data saved earlier, then the packaged asset
        // for the current locale. The method is synchronized, so concurrent first calls load only
        // once.
        if (dispatchBean == null) {
            dispatchBean = BindSharedPreferences.getServerDispatchBean(context);
            if (dispatchBean == null) {
                BufferedReader asBr = null;
                try {
                    String locale = ToolUtil.getLocationInfo();
                    StringBuffer sb = new StringBuffer("dispatch.json-");
                    // Locale mapping: zh-CN loads dispatch.json-zh-CN, zh-HK and zh-TW both load
                    // dispatch.json-zh-HK, and any other locale, for example fr-FR, loads
                    // dispatch.json-en-US.
                    if (locale.equals("zh-CN")) {
                        sb.append("zh-CN");
                    } else if (locale.equals("zh-HK") || locale.equals("zh-TW")) {
                        sb.append("zh-HK");
                    } else sb.append("en-US");
                    asBr = new BufferedReader(new InputStreamReader(context.getAssets().open(sb.toString())));
                    String tempStr = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line breaks, so the asset's lines are joined together, and
                    // its JSON must not rely on newlines.
                    while ((tempStr = asBr.readLine()) != null) {
                        stringBuilder.append(tempStr);
                    }
                    dispatchBean = new DispatchBean();
                    try {
                        // A JSONException here is only printed. dispatchBean stays assigned to
                        // this bean even if parsing stopped part-way.
                        BindSharedPreferences.saveDispatch(context, dispatchBean, stringBuilder.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The packaged list stands in until the server's: stale, so it is fetched.
                    BindSharedPreferences.clearLocationTime(context);
                    dispatchBean.setLocationTime(0);
                } catch (IOException e) {
                    // If opening or reading the asset fails, the error is printed and dispatchBean
                    // stays null, so callers receive null.
                    e.printStackTrace();
                } finally {
                    if (asBr != null) {
                        try {
                            asBr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        return dispatchBean;
    }


    /**
     * Refresh the token of local website.
     *
     * @param context
     * @param bean    The token info of website.
     */

    public static void refreshLocalWebSiteToken(Context context, ShareResultBean bean) {
        // Work happens only when the bean is non-null and a dispatch is loaded. Every bound entry
        // whose site_code matches gets the new token, the expiry and the current time as timespan,
        // and then storage is updated too.
        if (bean != null) {
            DispatchBean dis = getDispatchBean(context);
            if (dis != null) {
                // bean.getWsib() must be non-null, since its site_code is read directly.
                String sCode = bean.getWsib().site_code;
                String token = bean.getRefreshToken();
                long expire_in = bean.getExpiredTime();
                for (WebSiteInfoBean w : dis.getBindArray()) {
                    if (sCode.equals(w.site_code)) {
                        w.setToken(token);
                        w.setExpire_in(expire_in);
                        w.setTimespan(System.currentTimeMillis());
                    }
                }
                BindSharedPreferences.refreshWebSiteTokenInfo(context, bean);
            }
        }

    }

    /**
     * Reset the dispatchBean object.
     */

    public static void clearDispatchBean() {
        // The next getDispatchBean call reloads from storage or assets.
        dispatchBean = null;
    }

    /**
     * Linear search of the full site list by site_code that returns the first match or null. It
     * reads dispatchBean directly, so the dispatch must be loaded and website must be non-null.
     */
    public static WebSiteInfoBean getWebSiteInfoBean(String website) {
        WebSiteInfoBean result = null;
        for (WebSiteInfoBean wsib : dispatchBean.getArray()) {
            if (website.equals(wsib.site_code)) {
                result = wsib;
                break;
            }
        }
        return result;
    }

    /**
     * A refresh is needed when nothing is loaded, when CameraBusinessSettingModel asks for one,
     * when the data is too old, or when the device locale differs from the stored one. For
     * example, data stored under zh-CN after a switch to en-US gives true.
     */
    public static boolean isNeedDispatch(Activity activity) {
        boolean isNeed = false;
        DispatchBean db = BindManager.getDispatchBean(activity);
        if (db == null || CameraBusinessSettingModel.instance().needUpdateDispatchBean()) {
            isNeed = true;
            // Clearing makes getDispatchBean reload from storage or assets on its next call.
            clearDispatchBean();
        } else {
            // refresh once the cached info is older than 24 hours
            if (System.currentTimeMillis() - db.getLocationTime() > 86400000L) {
                isNeed = true;
            } else {
                String lastLocale = ToolUtil.getLocationInfo();
                if (!lastLocale.equals(db.getLastLocale())) {
                    isNeed = true;
                }
            }

        }
        return isNeed;
    }

    /**
     * Returns null, not an empty list, when there is no dispatch or no bound array. Otherwise it
     * returns the bound sites whose isAtable is true.
     */
    public static List<WebSiteInfoBean> getAtList(Context context) {
        List<WebSiteInfoBean> atList = null;
        DispatchBean dis = getDispatchBean(context);
        if (dis != null && dis.getBindArray() != null) {
            atList = new ArrayList<WebSiteInfoBean>();
            for (WebSiteInfoBean w : dis.getBindArray()) {
                if (w.isAtable())
                    atList.add(w);
            }
        }
        return atList;
    }

    public static boolean clearWebSite(WebSiteInfoBean wsib, Context context) {
        // The cached bean and the at-file change only when storage reports success. dispatchBean
        // must be loaded beforehand.
        boolean rlt = BindSharedPreferences.clearWebSite(context, wsib);
        if (rlt) {
            dispatchBean.refreshBindArray();
            AtManager.clearFile(context, wsib.site_code);
        }
        return rlt;
    }

    /**
     * Storage is updated first and its result is returned, but the in-memory flag is set whatever
     * that result was. getWebSite must find the site_code, because its result is used directly.
     */
    public static boolean changeActivate(WebSiteInfoBean wsib, Context context, boolean activate) {
        boolean rlt = BindSharedPreferences.changeActivate(wsib, activate, context);
        if (dispatchBean == null) {
            dispatchBean = getDispatchBean(context);
        }
        dispatchBean.getWebSite(wsib.site_code).setActivate(activate);
        return rlt;
    }

    public static boolean saveExpire(WebSiteInfoBean wsib, Context context, long expire) {
        // Writes only to storage. The cached bean's expiry is not changed here.
        boolean rlt = BindSharedPreferences.saveExpire(wsib, context, expire);
        return rlt;
    }


    /**
     * Unlike redirectToWebAuth, the caller supplies the full path and the request code.
     */
    public static void startWebActivity(Activity context, String path, int requestCode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEB_PATH", path);
        // success_url is the cloud host followed by /sns/login/callResult, sent alongside the
        // path.
        String openUrl = RemoteConstants.HOST_CLOUD + "/sns/login/callResult";
        intent.putExtra("success_url", openUrl);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Requests the account info on a background thread when it is needed.
     */

    private static class WebSitesThread extends Thread {

        private IBindProcess mBindProcess;
        private Activity mActivity;

        public WebSitesThread(IBindProcess bindProcess, Activity activity) {
            mBindProcess = bindProcess;
            mActivity = activity;
        }


        /**
         * Runs on the caller's thread. If no refresh is needed, finishBind is reported right away
         * and the thread never starts; otherwise beforeThread runs first. A Thread can be started
         * only once, so call this once per instance, with mBindProcess non-null.
         */
        public void getWebSites() {

            boolean b = BindManager.isNeedDispatch(mActivity);
            if (!b) {
                mBindProcess.finishBind();
            } else {
                mBindProcess.beforeThread();
                start();
            }

        }

        @Override
        public void run() {
            // requestDispatch reports through mBindProcess from this background thread, so those
            // callbacks run off the UI thread.
            BindManager.requestDispatch(mActivity, mBindProcess);
        }
    }

    /**
     * Set through setmBindCallback. It receives the SSO login JSON together with the site code it
     * belongs to.
     */
    public interface BindCallback {
        public void ssoBindService(String json, String webSite);

    }


}
