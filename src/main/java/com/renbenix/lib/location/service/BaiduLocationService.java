/*
 * Wraps a single location client so that the app gets periodic GPS/network fixes and can turn
 * coordinates into a street address. Callers get the shared instance, call init once with a
 * Context, then start and stop updates. Each fix reaches PGLocationListener, which saves the
 * coordinates to private preferences and reports a PGLocation or a failure through the inherited
 * doCallback. requestAddress cancels any running lookup, stores the new callback and task in
 * inherited fields, and lets the parent run ReverseGeocodingTask, which queries a geocoder over
 * HTTP.
 */
package com.renbenix.lib.location.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.renbenix.lib.location.IPGLocationManager;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 百度定位服务
 * 
 */
public class BaiduLocationService extends AbstractLocationService {


    public static final String LAST_KNOWN_LOCATION = "pref_last_known_location";
    public static final String KEY_LOCATION_LAT = "lat";
    public static final String KEY_LOCATION_LON = "lon";

    public static final String TAG = BaiduLocationService.class.getSimpleName();

    private static final String JSON_HEADER = "renderReverse&&renderReverse(";
    private static final String ACCESS_KEY = "YOUR_BAIDU_ACCESS_KEY";
    private static final String REQUEST_ADDRESS_URL = "http://api.map.baidu.com/geocoder/v2/?";


    /**
     * Created lazily by getInstance under the class lock, so every caller shares one client and
     * one listener.
     */
    private static BaiduLocationService sService = null;

    /**
     * Set by init and cleared by destroy; a repeated init while set only logs, so the first
     * Context and client stay in use.
     */
    private boolean mInitialized = false;
    private Context mContext = null;

    private LocationClient mLocationClient = null;
    private BDLocationListener mListener = null;

    private BaiduLocationService() {
        mName = TAG;
    }

    public static synchronized BaiduLocationService getInstance() {
        if (sService == null) {
            sService = new BaiduLocationService();
        }

        return sService;
    }

    /**
     * Replaces the client without touching mInitialized, so a later init does not overwrite it
     * unless destroy ran first.
     */
    protected void setLocationClient(LocationClient locationClient) {
        this.mLocationClient = locationClient;
    }

    @Override
    public synchronized void init(Context context) {
        if (mInitialized) {
            GLogger.d(TAG, "BaiduLocationService already initialized");
        } else {
            mContext = context;
            // 定位初始化
            mLocationClient = new LocationClient(mContext);
            // 创建定位监听器
            mListener = new PGLocationListener();

            // 注册定位监听器
            mLocationClient.registerLocationListener(mListener);
            // 设置定位参数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setAddrType("all");// 返回的定位结果包含地址信息
            option.setCoorType("gcj02");// 坐标类型 gcj02
            // Uses the interval constant inherited from AbstractLocationService, so changing it
            // there changes how often fixes arrive.
            option.setScanSpan(MIN_LOCATION_SCAN_SPAN);// 设置发起定位请求的间隔时间为60000ms
            option.disableCache(true);
            mLocationClient.setLocOption(option);
            mInitialized = true;
        }
    }

    @Override
    public void start() {
        GLogger.i(TAG, "start enter");
        // Before init the client is null and start does nothing; if it is already started, no
        // extra request is made.
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();

                // Asks for a fix right away instead of waiting for the first scan interval.
                mLocationClient.requestLocation();
                GLogger.d(TAG, "service start and begin to request location");
            }
        }
    }

    @Override
    public void stop() {
        GLogger.i(TAG, "stop enter");
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    @Override
    public boolean isStarted() {
        return (mLocationClient != null && mLocationClient.isStarted());
    }

    @Override
    public synchronized void destroy() {
        // clear() runs first, then the flag resets so a later init builds a fresh client and
        // listener.
        clear();
        mInitialized = false;
    }

    @Override
    public void requestAddress(final PGLocation loc, IPGLocationManager.Callback callback) {
        GLogger.i(TAG, "requestAddress enter, loc=" + loc.toString());
        // Cancelling first means at most one lookup owns mAddressCallback and mGeocodingTask at a
        // time.
        cancelRunningTask();
        // 初始化回调
        mAddressCallback = callback;
        // 初始化异步任务
        mGeocodingTask = new ReverseGeocodingTask();

        // The parent's requestAddress runs after both fields are set, since it works with the task
        // created here.
        super.requestAddress(loc, callback);
    }

    protected class ReverseGeocodingTask extends AbstractReverseGeocodingTask {

        @Override
        protected String doInBackground(Location... params) {
            // With no Location given, the lookup yields null.
            if (params == null || params.length < 1) {
                return null;
            }

            String resultAddress = null;
            String jsonStr = null;
            Location loc = params[0];

            Map<String, String> rp = new HashMap<String, String>();
            rp.put("ak", ACCESS_KEY);
            rp.put("callback", "renderReverse");
            // The query wants "lat,lon"; for example 39.9 and 116.4 give "39.9,116.4".
            rp.put("location", loc.getLatitude() + "," + loc.getLongitude());
            rp.put("output", "json");
            rp.put("pois", "0");

            try {
                jsonStr = HttpUtils.get(REQUEST_ADDRESS_URL, rp, false);
                // The reply is JSONP; for "renderReverse&&renderReverse({...})" this removes the
                // known prefix and the final ")" and leaves "{...}".
                jsonStr = jsonStr.substring(JSON_HEADER.length(), jsonStr.length() - 1);
                GLogger.d(TAG, jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                if (json != null) {
                    resultAddress = json.getJSONObject("result").getString("formatted_address");
                }

            } catch (Exception e) {
                // Any failure here (network, a reply shorter than the prefix, a missing "result"
                // or "formatted_address") is logged and the method returns null.
                GLogger.e(TAG, e);
            }

            return resultAddress;
        }
    }

    public class PGLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            // A null fix sends no callback at all, so the caller is not told about it.
            if (location == null) {
                GLogger.d(TAG, "Listener get location: null, ignore");
            } else if (location.getLocType() != 62 && location.getLocType() != 63 && location.getLocType() != 68
                    && location.getLocType() <= 161) {
                // Needs mContext from init; commit writes synchronously, so the coordinates are
                // stored before the callback runs.
                SharedPreferences preferences = mContext.getSharedPreferences(LAST_KNOWN_LOCATION, Context.MODE_PRIVATE);
                preferences.edit().putString(KEY_LOCATION_LAT, String.valueOf(location.getLatitude()))
                        .putString(KEY_LOCATION_LON, String.valueOf(location.getLongitude())).commit();
                GLogger.d(TAG, "Listener get location: latitude=" + location.getLatitude() + ", longitude="
                        + location.getLongitude() + ", address=" + location.getAddrStr());

                int errorCode = LOC_OK;
                // 构造返回的结果
                PGLocation pgLocation = new PGLocation("reverseGeocoded");
                pgLocation.setLatitude(location.getLatitude());
                pgLocation.setLongitude(location.getLongitude());
                String address = location.getAddrStr();
                pgLocation.setAddress(address);
                pgLocation.setTime(System.currentTimeMillis());
                pgLocation.setAltitude(location.getAltitude());

                doCallback(errorCode, "", pgLocation);
            } else {
                // 定位失败
                GLogger.w(TAG, "Listener get location fail: getLocType=" + location.getLocType());
                // Failed fixes report LOC_FAIL with no location and leave the saved coordinates
                // unchanged.
                doCallback(LOC_FAIL, "", null);
            }
        }

        /**
         * Left empty, so POI results are ignored.
         */
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
