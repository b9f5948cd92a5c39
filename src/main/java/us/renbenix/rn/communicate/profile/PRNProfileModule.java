/*
 * Lets JavaScript hide, show and query the bottom bar of the portal screen, and builds signed
 * request parameters for it. The bottom-bar methods first sync the cached activity through
 * refreshActivity, then work on the radio group view that activity returns, making changes on the
 * UI thread. The parameter methods merge caller values with fixed device, locale, carrier and
 * channel fields in prepareCommonParams, sign the map through NetworkUtils and return it as a
 * string map. If signing fails, the callback is never invoked. The channel is read from the
 * installed package file once and kept in a static field.
 */
package us.renbenix.rn.communicate.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.camera.activity.PortalActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.lib.network.NetworkUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class PRNProfileModule extends ReactContextBaseJavaModule {

    private static final String TYPE = "callback";
    private static final String DTAG = "PORTAL";

    /**
     * Cached on first use; the bottom-bar methods switch to a newer PortalActivity instance when one
     * is current. The cast in buildDialog throws if the current activity is not a PortalActivity.
     */
    private PortalActivity mCurActivity;
    /**
     * Built lazily by buildDialog and then reused by showDialog, so its title and buttons are
     * fixed after the first build.
     */
    private AlertDialog mAlertDialog;
    /**
     * Cached from the activity's getRadioGroup. refreshActivity clears it when the activity
     * changes, so the next access reads it again.
     */
    private View mRadioGroup;
    public static final int PAGE_SIZE = 999;

    public PRNProfileModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PRNCallback";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Exposes one constant whose key and value are both "callback".
        constants.put(TYPE, TYPE);
        return constants;
    }

    private AlertDialog buildDialog() {
        if (mCurActivity == null) {
            mCurActivity = (PortalActivity) getCurrentActivity();
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mCurActivity);

        alertDialogBuilder.setTitle("Your Title");
        alertDialogBuilder
                .setMessage("Click yes to exit!")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int id) {
                        // An AlertDialog button dismisses the dialog after its listener returns,
                        // so Yes closes it with only this report. setCancelable(false) keeps the
                        // back key and outside taps from closing it.
                        VdsAgent.onClick(this, dialog, id);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int id) {
                        VdsAgent.onClick(this, dialog, id);
                        dialog.cancel();
                    }
                });
        mAlertDialog = alertDialogBuilder.create();
        return mAlertDialog;
    }

    private void showDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = buildDialog();
        }
        AlertDialog mAlertDialog = this.mAlertDialog;
        if (mAlertDialog instanceof AlertDialog) {
            VdsAgent.showDialog((AlertDialog) mAlertDialog);
        } else {
            mAlertDialog.show();
        }
    }

    private void refreshActivity() {
        Activity current = getCurrentActivity();
        // Only a different PortalActivity replaces the cache. A null or non-portal activity keeps
        // the old one, so calls go on acting on the last portal screen.
        if (current instanceof PortalActivity && current != mCurActivity) {
            mCurActivity = (PortalActivity) current;
            // Clearing the view makes the next method fetch the new activity's radio group instead
            // of reusing one from the old screen.
            mRadioGroup = null;
        }
    }

    @ReactMethod
    public void hideBottom() {
        refreshActivity();
        // View changes must run on the UI thread, while React methods arrive on the bridge's
        // module thread.
        mCurActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Always fetched again here, so hiding does not depend on the cached view. Any
                    // failure is swallowed without a log.
                    mRadioGroup = mCurActivity.getRadioGroup();
                    mRadioGroup.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    @ReactMethod
    public void isBottomShow(Callback callback) {
        refreshActivity();
        if (mRadioGroup == null) {
            mRadioGroup = mCurActivity.getRadioGroup();
        }
        // Only VISIBLE reports true; both INVISIBLE and GONE report false.
        if (mRadioGroup.getVisibility() == View.VISIBLE) {
            callback.invoke(true);
        } else {
            callback.invoke(false);
        }
    }

    @ReactMethod
    public void showBottom() {
        refreshActivity();
        mCurActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike hideBottom, this reuses the cached view when there is one, and logs
                    // failures under the PORTAL tag.
                    if (mRadioGroup == null) {
                        mRadioGroup = mCurActivity.getRadioGroup();
                    }
                    mRadioGroup.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.i(DTAG, "" + e);
                }
            }
        });
    }

    /**
     * Casts every key and value to String, so a map with non-string entries throws
     * ClassCastException. Both callers pass string maps.
     */
    private static WritableMap convertJsonToMap(Map hashMap) {
        WritableMap wMap = new WritableNativeMap();
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            wMap.putString((String) pair.getKey(), (String) pair.getValue());
        }
        return wMap;
    }

    @ReactMethod
    public void getNativeParams(ReadableMap userInfo, Callback successCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // Put in before the caller's keys, so a caller-supplied appkey replaces it.
        // prepareCommonParams runs afterwards and overrides any caller key with the same name,
        // such as platform or locale.
        params.put("appkey", "YOUR_APP_KEY");

        ReadableMapKeySetIterator keyIter = userInfo.keySetIterator();
        while (keyIter.hasNextKey()) {
            String key = keyIter.nextKey();
            params.put(key, userInfo.getString(key));
        }
        prepareCommonParams(params, false);

        try {
            // Computed over the map as it stands. sig is added afterwards, so it is not part of
            // the signed input.
            String sig = NetworkUtils.getSigByParamMap(params, "YOUR_SIG_SECRET");
            params.put("sig", sig);
            successCallback.invoke(convertJsonToMap(params));
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void getOrderParams(ReadableMap userInfo, Callback successCallback) {
        HashMap<String, String> params = new HashMap<>();
        ReadableMapKeySetIterator keyIter = userInfo.keySetIterator();
        boolean isVersion2 = false;
        params.put("appId", "YOUR_APP_ID");

        while (keyIter.hasNextKey()) {
            String key = keyIter.nextKey();
            // "v2" is a flag, not a parameter, so it is never copied into the map. Only the exact
            // string "true" turns it on; "TRUE" or "1" keep the first scheme.
            if (key.equals("v2")) {
                if (userInfo.getString(key).equals("true")) {
                    isVersion2 = true;
                }
            } else {
                params.put(key, userInfo.getString(key));
            }
        }

        prepareCommonParams(params, isVersion2);

        try {
            String sig;
            // Version 2 signs with its own key; otherwise the one-argument overload is used.
            if (isVersion2) {
                sig = NetworkUtils.getSigByParamMap(params, "YOUR_V2_SIG_SECRET");
                params.put("sig", sig);
            } else {
                sig = NetworkUtils.getSigByParamMap(params);
                params.put("sig", sig);
            }
            successCallback.invoke(convertJsonToMap(params));
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the shared fields into params in place, overwriting existing values under the same
     * keys.
     */
    private void prepareCommonParams(Map<String, String> params, boolean v2) {
        params.put("platform", "android");
        params.put("deviceId", NativeDeviceInfo.DEVICE_IMEI);
        params.put("device", NativeDeviceInfo.DEVICE_TYPE);
        params.put("channel", getChannel(PgCameraApplication.getAppContext()));
        // Here the two schemes differ only in key casing: appName and appVersion for version 2,
        // appname and appversion otherwise.
        if (v2) {
            params.put("appName", "idphoto");
            params.put("appVersion", NativeDeviceInfo.SOFTWARE_VERSION);

        } else {
            params.put("appname", "idphoto");
            params.put("appversion", NativeDeviceInfo.SOFTWARE_VERSION);
        }

        String locate = Locale.getDefault().toString();
        params.put("locale", locate);

        params.put("systemVersion", "Android " + Build.VERSION.RELEASE);

        // The carrier codes default to empty strings when never stored, so mcc and mnc are always
        // present.
        String mcc = PGCameraPreferences.get().getString("key_camera_mcc", "");
        params.put("mcc", mcc);
        String mnc = PGCameraPreferences.get().getString("key_camera_mnc", "");
        params.put("mnc", mnc);

        String locStr = CameraBusinessSettingModel.instance().getCachedGeoLocation();
        // geoinfo carries the cached string unchanged. It is left out when nothing is cached.
        if (locStr != null && !locStr.isEmpty()) {
            String[] items = locStr.split(",");
            if (items != null && items.length == 1) {
            }
            params.put("geoinfo", locStr);
        }
    }

    /**
     * Process-wide cache shared by every module instance; null means the value has not been
     * computed yet.
     */
    private static String channel = null;

    public static String getChannel(Context context) {
        // After the first call the package file is never read again, even when that first result
        // was "UNKNOWN".
        if (channel == null) {
            channel = realGetChannel(context);
        }

        return channel;
    }

    private static String realGetChannel(Context context) {
        String channel = PRNProfileModule.channel;
        if (channel != null) {
            return channel;
        }

        // Set before the try so that any exception, such as an unreadable file, ends with
        // "UNKNOWN".
        channel = "UNKNOWN";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            final File apk = new File(ai.sourceDir);
            final RandomAccessFile rf = new RandomAccessFile(apk, "r");
            // The second-to-last byte of the package file holds the length of a trailer block,
            // counted back from the end of the file.
            rf.seek(rf.length() - 2);
            // read returns 0 to 255, or -1 at end of file. Both -1 and 0 fail the check below and
            // give "UNKNOWN".
            short byteCount = (short) rf.read();
            if (byteCount > 0) {
                byte[] rMagic = new byte[]{'Z', 'G', 'e', 'e', 'k'};
                byte[] magic = new byte[rMagic.length];

                // The block starts with a five-byte marker; any mismatch means no channel was
                // written.
                rf.seek(rf.length() - byteCount);
                rf.read(magic);
                for (int i = 0; i < magic.length; i++) {
                    if (rMagic[i] != magic[i]) {
                        return "UNKNOWN";
                    }
                }

                // Example: a count of 20 gives 20 - 2 - 5 = 13 bytes of channel name after the
                // marker, followed by the count byte and one final byte. A count below 7 stops at
                // the marker check or at a caught negative-size exception, and both give
                // "UNKNOWN".
                final byte[] flavor = new byte[byteCount - 2 - rMagic.length];
                rf.read(flavor);

                // Decoded with the platform default charset. This return skips the static field;
                // getChannel caches the returned value instead.
                return new String(flavor);
            } else {
                channel = "UNKNOWN";
            }
        } catch (Exception e) {
        }
        return channel;
    }

    @ReactMethod
    public void getDeviceInfo(Callback callback) {
        String clientInfo = NativeDeviceInfo.DEVICE_TYPE;
        String imei = NativeDeviceInfo.DEVICE_IMEI;
        String appVersion = NativeDeviceInfo.SOFTWARE_VERSION;
        // Builds one form-style string from the static device fields, in the order clientInfo,
        // imei, clientVersion.
        String postData = "clientInfo=" + clientInfo
                + "&imei=" + imei
                + "&clientVersion=" + appVersion;
        callback.invoke(postData);
    }
}
