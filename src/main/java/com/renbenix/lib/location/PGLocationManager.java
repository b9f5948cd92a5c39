/*
 * Process-wide singleton that drives one location backend and relays address-lookup failures to
 * the caller. init must run first, because it stores the Context that start passes to the backend.
 * start picks the Baidu service when SystemUtils.isMainLandUser is true and the Google service
 * otherwise, stopping the other one if it was running. requestAddress stores the callback, clears
 * the error fields and hands the request to the running service, whose failure messages return
 * through the Handler.
 */
package com.renbenix.lib.location;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.location.service.AbstractLocationService;
import com.renbenix.lib.location.service.BaiduLocationService;
import com.renbenix.lib.location.service.GoogleLocationService;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.SystemUtils;

/**
 * 
 * 境内/外定位引擎管理
 * 
 */
public class PGLocationManager implements IPGLocationManager {
    public static final String TAG = PGLocationManager.class.getSimpleName();

    public static enum SUPPORTED_LOCATION_SERVICE {
        BAIDU_LOCATION_SERVICE, GOOGLE_LOCATION_SERVICE
    }

    private static PGLocationManager sLocManager = null;

    private boolean mInitialized = false;
    private Context mContext = null;
    protected AbstractLocationService mRunningService = null;
    private Handler mHandler = null;
    /**
     * Holds the callback of the latest requestAddress call, so a newer request becomes the target
     * of any failure message still pending.
     */
    private Callback mCallback = null;
    /**
     * Starts at -1, is reset to 0 by each requestAddress call, then becomes 2 (timeout) or 3
     * (failure) when the Handler sees that message.
     */
    private int mErrorCode = -1;
    private String mErrorMsg = "";

    private PGLocationManager() {

    }

    public static synchronized PGLocationManager getInstance() {

        if (sLocManager == null) {
            sLocManager = new PGLocationManager();
        }

        return sLocManager;
    }

    /**
     * If init has not run, the Handler is created here and binds to the Looper of the thread that
     * calls this first.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            initHandler();
        }
        return mHandler;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * Switching to the backend already running skips the stop and runs init and start on it again;
     * a null argument leaves everything unchanged.
     */
    public void switchLocationServiceTo(SUPPORTED_LOCATION_SERVICE service) {
        GLogger.i(TAG, "switchLocationServiceTo enter, service=" + service);
        if (service == SUPPORTED_LOCATION_SERVICE.BAIDU_LOCATION_SERVICE) {
            // stop running google service
            if (mRunningService != null && mRunningService.getServiceName().equals("GoogleLocationService")
                    && mRunningService.isStarted()) {
                mRunningService.stop();
            }
            // start baidu service
            mRunningService = BaiduLocationService.getInstance();
            mRunningService.init(mContext);
            mRunningService.start();
        } else if (service == SUPPORTED_LOCATION_SERVICE.GOOGLE_LOCATION_SERVICE) {
            // stop running baidu service
            if (mRunningService != null && mRunningService.getServiceName().equals("BaiduLocationService")
                    && mRunningService.isStarted()) {
                mRunningService.stop();
            }
            // start google service
            mRunningService = GoogleLocationService.getInstance();
            mRunningService.init(mContext);
            mRunningService.start();
        }
    }

    @Override
    public synchronized void init(Context context) {

        // Later calls are ignored, so the first Context stays until destroy resets the flag.
        if (mInitialized) {
            GLogger.d(TAG, "PGLocationManager already initialized");
        } else {
            mContext = context;
            initHandler();
            mInitialized = true;
        }
    }

    @Override
    public void start() {
        GLogger.i(TAG, "start enter");
        // The region is checked on each call, so calling start again can move between backends.
        if (SystemUtils.isMainLandUser(mContext)) {
            switchLocationServiceTo(SUPPORTED_LOCATION_SERVICE.BAIDU_LOCATION_SERVICE);
        } else {
            switchLocationServiceTo(SUPPORTED_LOCATION_SERVICE.GOOGLE_LOCATION_SERVICE);
        }
    }

    @Override
    public void stop() {
        GLogger.i(TAG, "stop enter");
        if (mRunningService != null && mRunningService.isStarted()) {
            mRunningService.stop();
        }
    }

    private void initHandler() {

        // The no-argument Handler uses the Looper of the current thread, so handleMessage runs on
        // that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                GLogger.d(TAG, "handle msg=" + msg);
                switch (msg.what) {
                    case AbstractLocationService.LOC_OK:
                        break;
                    // The code and message are set before finallyExecute, so the callback can read
                    // them through getErrorCode and getErrorMsg.
                    case AbstractLocationService.REQUEST_ADDRESS_OUT_OF_TIME:
                        GLogger.e(TAG, "request address out of time");
                        mErrorCode = AbstractLocationService.REQUEST_ADDRESS_OUT_OF_TIME;
                        mErrorMsg = "request address out of time";
                        mCallback.finallyExecute();
                        break;
                    case AbstractLocationService.REQUEST_ADDRESS_FAIL:
                        GLogger.e(TAG, "get location fail");
                        mErrorCode = AbstractLocationService.REQUEST_ADDRESS_FAIL;
                        mErrorMsg = "request address fail";
                        mCallback.finallyExecute();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public PGLocation getLocation() {
        GLogger.i(TAG, "getLocation enter");
        return mRunningService == null ? null : mRunningService.getLocation();
    }

    @Override
    public void requestAddress(PGLocation loc, Callback<String> callback) {
        GLogger.i(TAG, "requestAddress enter, loc=" + loc.toString());

        mCallback = callback;

        // Prevents an error left from an earlier request from being read as this request's result.
        clearErrInfo();

        GLogger.d(TAG, "request address with running service = " + mRunningService.getServiceName() + "loc = "
                + loc.toString());
        // The service calls the callback directly when loc already has an address; otherwise the
        // result comes later.
        mRunningService.requestAddress(loc, callback);
    }

    private void clearErrInfo() {
        mErrorCode = 0;
        mErrorMsg = "";
    }

    @Override
    public AbstractLocationService getLocationService() {
        return mRunningService;
    }

    @Override
    public synchronized void destroy() {
        // Drops the service without stopping it and lets init accept a new Context; the Handler
        // and error fields are kept.
        mRunningService = null;
        mInitialized = false;
    }

}
