/*
 * Base for location backends that keeps the last good fix and runs reverse geocoding with a time
 * limit. requestAddress answers at once when the location already has an address. Otherwise it
 * executes the task in mGeocodingTask and starts a thread that waits at most
 * REQUEST_ADDRESS_TIME_OUT_MILLISECOND for it. Addresses reach mAddressCallback from
 * onPostExecute, while timeouts, empty results and errors go as message codes to the
 * PGLocationManager singleton's Handler. Both fields must be set before requestAddress is called.
 */
package com.renbenix.lib.location.service;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Message;

import com.renbenix.lib.location.IPGLocationManager;
import com.renbenix.lib.location.PGLocationManager;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractLocationService {
    private static final String TAG = AbstractLocationService.class.getSimpleName();

    /**
     * 反地理编码请求超时时间，毫秒
     */
    public static final int REQUEST_ADDRESS_TIME_OUT_MILLISECOND = 2000;
    /**
     * LOC_OK is the code doCallback checks; codes 2 and 3 travel as Message.what to the manager's
     * Handler.
     */
    public static final int LOC_OK = 0;
    public static final int LOC_FAIL = 1;
    public static final int REQUEST_ADDRESS_OUT_OF_TIME = 2;
    public static final int REQUEST_ADDRESS_FAIL = 3;


    /**
     * 定位扫描时间间隔，单位毫秒
     */
    public static final int MIN_LOCATION_SCAN_SPAN = 60 * 1000;
    public static final int MIN_LOCATION_UPDATE_DISTANCE = 5;

    protected String mName = "";
    protected PGLocation mLocation = null;
    /**
     * Gets preLocExecute and the address from the task; the callback argument of requestAddress is
     * used only when the address is already known.
     */
    protected IPGLocationManager.Callback mAddressCallback = null;
    protected AbstractReverseGeocodingTask mGeocodingTask = null;

    public String getServiceName() {
        return mName;
    }

    public PGLocation getLocation() {
        return mLocation;
    }

    public void clear() {
        mLocation = null;
    }

    /**
     * Only LOC_OK with a non-null location replaces the fix, so a failure keeps the previous one
     * until clear is called.
     */
    protected void doCallback(int errorCode, String errStr, PGLocation location) {
        if (errorCode == LOC_OK && location != null) {
            mLocation = location;
        }
    }

    public void requestAddress(final PGLocation loc, IPGLocationManager.Callback callback) {
        // Both callback steps run synchronously on the caller's thread, and no task or timer
        // starts.
        if (loc.getAddress() != null && !loc.getAddress().isEmpty()) {
            callback.preLocExecute();
            callback.postLocExecute(loc.getAddress());
        } else {
            Thread timerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GLogger.d(TAG, "location timer thread begin to run");
                    try {
                        // Blocks only the timer thread; on a normal finish nothing is sent here,
                        // because onPostExecute reports the result.
                        mGeocodingTask.get(REQUEST_ADDRESS_TIME_OUT_MILLISECOND, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        GLogger.e(TAG, e);
                        Message msg = new Message();
                        msg.what = REQUEST_ADDRESS_FAIL;
                        PGLocationManager.getInstance().getHandler().sendMessage(msg);
                    } catch (ExecutionException e) {
                        GLogger.e(TAG, e);
                        Message msg = new Message();
                        msg.what = REQUEST_ADDRESS_FAIL;
                        PGLocationManager.getInstance().getHandler().sendMessage(msg);
                    } catch (TimeoutException e) {
                        // Example: a lookup still running at 2000 ms is cancelled with
                        // interruption, so onPostExecute never runs and only code 2 reports it.
                        GLogger.e(TAG, "timeout and cancel geocoding task");
                        mGeocodingTask.cancel(true);
                        GLogger.e(TAG, "inform location manager");
                        Message msg = new Message();
                        msg.what = REQUEST_ADDRESS_OUT_OF_TIME;
                        PGLocationManager.getInstance().getHandler().sendMessage(msg);

                    } catch (CancellationException e) {
                        GLogger.e(TAG, "cancellation exception happens and cancel geocoding task");
                        mGeocodingTask.cancel(true);
                        GLogger.e(TAG, "inform location manager");
                        Message msg = new Message();
                        msg.what = REQUEST_ADDRESS_FAIL;
                        PGLocationManager.getInstance().getHandler().sendMessage(msg);
                    }
                }
            });

            GLogger.d(TAG, "execute geocoding task to request address according to loc=" + loc.toString());
            // AsyncTask allows execute only once per instance, so each request needs a fresh task.
            mGeocodingTask.execute(loc);
            // timer thread waits for the task and reports a timeout or failure
            timerThread.start();
        }
    }

    public abstract void init(Context mContext);

    public abstract void start();

    public abstract void stop();

    public abstract boolean isStarted();

    /**
     * Cancelled tasks skip onPostExecute, so the old callback gets no late result.
     */
    protected void cancelRunningTask() {
        if (mAddressCallback != null) {
            if (mGeocodingTask != null) {
                mGeocodingTask.cancel(true);
                mGeocodingTask = null;
            }
            mAddressCallback = null;
        }
    }

    public abstract void destroy();

    /**
     * onPreExecute and onPostExecute run on the main thread; doInBackground runs on a worker
     * thread.
     */
    protected class AbstractReverseGeocodingTask extends AsyncTask<Location, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mAddressCallback.preLocExecute();
        }

        @Override
        protected String doInBackground(Location... params) {
            // Returns null unless overridden, which onPostExecute treats as a failure.
            return null;
        }

        @Override
        protected void onPostExecute(String addressStr) {
            super.onPostExecute(addressStr);
            // A null or empty address leads the manager to call finallyExecute instead of
            // postLocExecute.
            if (addressStr == null || addressStr.isEmpty()) {
                Message msg = new Message();
                msg.what = REQUEST_ADDRESS_FAIL;
                PGLocationManager.getInstance().getHandler().sendMessage(msg);
            } else {
                mAddressCallback.postLocExecute(addressStr);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            GLogger.e(TAG, "this reverse geocode task is canceled");
        }
    }

}
