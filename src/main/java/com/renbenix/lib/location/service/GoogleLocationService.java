/*
 * Picks a location provider from the platform LocationManager and registers a listener for
 * updates. If that request throws, it falls back to the other of GPS and network. init must run
 * before start, because start does nothing until init has set the manager. Each update is saved to
 * shared preferences as latitude and longitude strings and passed to doCallback as a PGLocation.
 * Provider enable or disable events restart the service through stop then start. Address requests
 * install a new reverse-geocoding task that builds a short address string from the first Geocoder
 * result.
 */
package com.renbenix.lib.location.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import com.growingio.android.sdk.agent.VdsAgent;
import com.renbenix.lib.location.IPGLocationManager;
import com.renbenix.lib.location.PGLocationManager;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GoogleLocationService extends AbstractLocationService
{
    public static final String TAG = GoogleLocationService.class.getSimpleName();

    /**
     * Created lazily by getInstance; the constructor is private, so getInstance is the way to
     * obtain the service.
     */
    private static GoogleLocationService sService = null;

    private boolean mInitialized = false;
    private Context mContext = null;
    private LocationManager mLocationManager = null;
    private LocationListener mLocationListener = null;
    private Criteria mCriteria = null; // the criteria for google location service to select suitable provider
    /**
     * Starts empty. start sets it from getBestProvider, and tryAnotherProvider overwrites it with
     * the fallback provider once that request succeeds.
     */
    private String mBestProvider = "";
    private boolean mIsStarted = false;
    private boolean mIsGpsEnabled = false;
    private boolean mIsNetworkEnabled = false;
    /**
     * Null until start runs, and refreshed on every start.
     */
    private List<String> mSupportedProviders = null;

    private GoogleLocationService()
    {
        mName = TAG;
    }

    /**
     * The method is synchronized so two threads calling it at once cannot each create an instance.
     */
    public static synchronized GoogleLocationService getInstance()
    {
        if (sService == null)
        {
            sService = new GoogleLocationService();
        }

        return sService;
    }

    /**
     * get current location provider: gps / network / ...
     */
    public String getCurProvider() {
        return mBestProvider;
    }
    
    /**
     * whether or not gps provider enabled
     */
    public boolean isGpsEnabled() {
        return mIsGpsEnabled; 
    }

    public boolean isNetworkEnabled() {
        return mIsNetworkEnabled;
    }
    
    public List<String> getSupportedProviders() {
        return mSupportedProviders;
    }

    @Override
    public synchronized void init(Context context) 
    {
        // Repeat calls are ignored, so the first context is kept until destroy resets the flag.
        if (mInitialized)
        {
            GLogger.d(TAG, "GoogleLocationService already initialized");
            return;
        }

        mContext = context;
        mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new PGLocationListener();
        mCriteria = new Criteria();
        // Fine accuracy, low power, cost allowed, with no altitude, bearing or speed. start uses
        // these settings to choose among enabled providers.
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE); // set accuracy as fine
        mCriteria.setAltitudeRequired(false);
        mCriteria.setBearingRequired(false);
        mCriteria.setCostAllowed(true);
        mCriteria.setPowerRequirement(Criteria.POWER_LOW);
        mCriteria.setSpeedRequired(false);
        mInitialized = true;
    }

    @Override
    public void start() 
    {
        GLogger.i(TAG, "start enter");
        if (mLocationManager != null)
        {
            // Provider states are sampled again on each start, so the listener's stop/start pair
            // picks up a provider that was just switched on or off.
            mSupportedProviders = mLocationManager.getAllProviders();
            mIsGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            mIsNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (mIsGpsEnabled || mIsNetworkEnabled)
            {
                // Passing true limits the choice to enabled providers that match mCriteria.
                mBestProvider = mLocationManager.getBestProvider(mCriteria, true);
                GLogger.d(TAG, "best provider="+mBestProvider);
                if (mSupportedProviders.contains(mBestProvider))
                {
                    try
                    {
                        GLogger.d(TAG, "requestLocationUpdates begin");
                        // Updates are delivered at most once every 60 seconds and only after the
                        // device has moved at least 5 metres.
                        mLocationManager.requestLocationUpdates(mBestProvider,
                                60000L,                 // in MS
                                5.0F,                   // min distance in meters
                                mLocationListener);
                    }
                    catch(IllegalArgumentException e)
                    {
                        GLogger.e(TAG, "requestLocationUpdates failed with exception message: " + e.getMessage());
                        // raising exception means illegal provider found!
                        // try another
                        tryAnotherProvider(mBestProvider, mIsGpsEnabled, mIsNetworkEnabled);
                    }
                }
            }
            else
            {
                GLogger.d(TAG, "both gps and network not available, can't request location");
            }

            // Set true whenever the manager exists, even if no provider was registered because GPS
            // and network were both off.
            mIsStarted = true;
        }
    }

    /**
     * try another provider when current provider is not available, if both are not, abandon.
     */
    protected void tryAnotherProvider(String curProvider, boolean gpsEnabled, boolean networkEnabled) 
    {
        GLogger.i(TAG, "tryAnotherProvider enter, curProvider="+curProvider+", gpsEnabled="+gpsEnabled+", networkEnabled"+networkEnabled);
        try
        {
            // Only GPS and network swap. For example, a failed "gps" with network enabled
            // registers "network" and records it. Any other provider, or a disabled alternative,
            // registers nothing and leaves mBestProvider at the failed value.
            if (curProvider.equals(LocationManager.GPS_PROVIDER) && networkEnabled)
            {
                GLogger.d(TAG, "try another provider: GPS");
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        60000L,                 // in MS
                        5.0F,                   // min distance in meters
                        mLocationListener);
                mBestProvider = LocationManager.NETWORK_PROVIDER;
            }
            else if (curProvider.equals(LocationManager.NETWORK_PROVIDER) && gpsEnabled)
            {
                GLogger.d(TAG, "try another provider: NETWORK");
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        60000L,                 // in MS
                        5.0F,                   // min distance in meters
                        mLocationListener);
                mBestProvider = LocationManager.GPS_PROVIDER;
            }
        }
        catch (IllegalArgumentException iae)
        {
            // If the fallback request also throws, a message with what set to 1 is posted to
            // PGLocationManager's handler.
            GLogger.e(TAG, iae);
            Message msg = new Message();
            msg.what = 1;
            PGLocationManager.getInstance().getHandler().sendMessage(msg);
        }
    }

    @Override
    public void stop() 
    {
        GLogger.i(TAG, "stop enter");
        // Unregistering the shared listener stops every update this service requested, whichever
        // provider was chosen.
        mLocationManager.removeUpdates(mLocationListener);
        mIsStarted = false;
    }

    @Override
    public boolean isStarted()
    {
        return mIsStarted;
    }

    @Override
    public synchronized void destroy() 
    {
        // clear comes from the superclass. Resetting the flag afterwards lets a later init rebuild
        // the manager, listener and criteria.
        clear();
        mInitialized = false;
    }

    @Override
    public void requestAddress(PGLocation loc, IPGLocationManager.Callback callback)
    {
        GLogger.i(TAG, "requestAddress enter, loc="+loc.toString());

        // Any running task is cancelled before mAddressCallback and mGeocodingTask are replaced,
        // so the new task and callback replace the old pair before the superclass runs the lookup.
        cancelRunningTask();

        mAddressCallback = callback;
        mGeocodingTask = new ReverseGeocodingTask();
        super.requestAddress(loc, callback);
    }

    /**
     *  Reverse geocodes a location into a short address string in the background.
     */
    protected class ReverseGeocodingTask extends AbstractLocationService.AbstractReverseGeocodingTask
    {
        @Override
        protected String doInBackground(Location... params)
        {
            String result = null;

            // With no location passed, the task returns null without creating a Geocoder.
            if(params == null || params.length < 1)
            {
                return result;
            }

            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            Location loc = params[0];
            List<Address> addresses = null;
            try
            {
                // Only the first match is requested, since only addresses.get(0) is used.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            }
            catch(IOException ioe)
            {
                // An I/O failure or an invalid coordinate is logged, and addresses stays null, so
                // the task returns null.
                GLogger.e(TAG, ioe);
            }
            catch(IllegalArgumentException iae)
            {
                GLogger.e(TAG, iae);
            }

            if(addresses != null && addresses.size() > 0)
            {
                Address address = addresses.get(0);
                StringBuffer addressStr = new StringBuffer();

                // Locality is only prepended when sub-locality or thoroughfare is missing. A
                // missing part is left out.
                if((address.getSubLocality() == null || address.getThoroughfare() == null)
                        && address.getLocality() != null)
                {
                    addressStr.append(address.getLocality());
                }

                // Parts are joined with no separator. With sub-locality "A" and thoroughfare "B"
                // the result is "AB". With only locality "L" and sub-locality "A" it is "LA". If
                // all three are null the result is an empty string, not null.
                if(address.getSubLocality() != null)
                {
                    addressStr.append(address.getSubLocality());
                }
                if(address.getThoroughfare() != null)
                {
                    addressStr.append(address.getThoroughfare());
                }
                result = addressStr.toString();
            }

            return result;
        }
    }
    
    // Define a listener that responds to location updates
    public class PGLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
            if(location == null) {
                GLogger.d(TAG, "Listener get location: null, ignore");
            } else {
                // 存储最后获取到的位置
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("pref_last_known_location", Context.MODE_PRIVATE);
                // commit writes synchronously on the thread delivering the update, and stores both
                // coordinates as decimal strings.
                sharedPreferences.edit()
                        .putString("lat", String.valueOf(location.getLatitude()))
                        .putString("lon", String.valueOf(location.getLongitude()))
                        .commit();

                GLogger.d(TAG, "location changed: "+location.getLatitude()+", "+location.getLongitude());
                // Every update is reported with status 0 and an empty message, wrapping the
                // platform Location in a PGLocation.
                doCallback(0
                        , ""
                        , new PGLocation(location));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            GLogger.d(TAG, "onProviderEnabled enter, provider="+provider);
            // Restarting samples the provider states again and may choose a different best
            // provider.
            stop();
            start();
        }

        @Override
        public void onProviderDisabled(String provider) {
            GLogger.d(TAG, "onProviderDisabled enter, provider="+provider);
            // Handled the same way as enabling: the restart lets start fall back or register
            // nothing if both providers are now off.
            stop();
            start();
        }

        /**
         * Status changes are ignored; only enable and disable events trigger a restart.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
