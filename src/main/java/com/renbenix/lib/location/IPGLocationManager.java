/*
 * Contract for a location manager: lifecycle calls, access to the active service and last fix, and
 * an asynchronous address lookup.
 */
package com.renbenix.lib.location;

import android.content.Context;

import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.location.service.AbstractLocationService;

/**
 * 定位引擎管理接口，支持国内和国外
 * 
 */
public interface IPGLocationManager {
    /**
     * Hooks for one address lookup; PGLocationManager calls finallyExecute only on timeout or
     * failure.
     */
    public interface Callback<T> {
        void preLocExecute();

        void postLocExecute(T result);

        void finallyExecute();
    }

    void init(Context mContext);

    void start();

    void stop();

    void destroy();

    AbstractLocationService getLocationService();

    PGLocation getLocation();

    void requestAddress(PGLocation loc, Callback<String> callback);
}
