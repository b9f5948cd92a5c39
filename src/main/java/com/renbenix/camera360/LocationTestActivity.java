/*
 * A test screen for the location library: the user picks a location backend with radio buttons,
 * reads the current position into the latitude and longitude fields, and turns typed coordinates
 * into an address. All actions go through the shared PGLocationManager singleton, which onCreate
 * starts before any handler can run. Changing the backend clears the three fields. Each address
 * lookup is asynchronous. Its callback fills the address field only with a non-empty result, and
 * it replaces the status text with the manager's error message when the error code is above zero.
 */
package com.renbenix.camera360;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.lib.location.IPGLocationManager;
import com.renbenix.lib.location.PGLocationManager;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.location.service.GoogleLocationService;
import com.renbenix.lib.log.GLogger;

import java.util.Timer;
import java.util.TimerTask;

import us.renbenix.idcamera.R;

 public   class LocationTestActivity extends Activity{
    public static final String TAG = LocationTestActivity.class.getSimpleName();
    /**
     * Local mirror of the three radio choices; mSelectedService records which one was last picked.
     */
    public enum SUPPORTED_LOCATION_SERVICE{BAIDU, GOOGLE, DEFAULT}
    /**
     * Set by startDefaultLocationService. The listeners and doUpdate dereference it, so it must be
     * assigned before any of them fires.
     */
    private PGLocationManager mLocationMgr;

    private RadioGroup mRadioGrpServices;
    private RadioButton mRadioBtnBaidu;
    private RadioButton mRadioBtnGoogle;
    private RadioButton mRadioBtnDefault;

    private EditText mEditLatitude;
    private EditText mEditLongitude;
    private EditText mEditAddress;

    private TextView mTvOther;

    private Button mBtnUpdate;
    private Button mBtnRequestAddress;

    private SUPPORTED_LOCATION_SERVICE mSelectedService = null;
    /**
     * The true argument makes the timer's thread a daemon, so it does not keep the process alive.
     */
    private Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);

        mRadioGrpServices = (RadioGroup) findViewById(R.id.rad_grp_services);
        mRadioBtnBaidu = (RadioButton) findViewById(R.id.rad_btn_baidu);
        mRadioBtnGoogle = (RadioButton) findViewById(R.id.rad_btn_google);
        mRadioBtnDefault = (RadioButton) findViewById(R.id.rad_btn_default);

        mEditLatitude = (EditText) findViewById(R.id.edi_lat);
        mEditLongitude = (EditText) findViewById(R.id.edi_long);
        mEditAddress = (EditText) findViewById(R.id.edi_address);
        mTvOther = (TextView) findViewById(R.id.tv_other);

        mBtnUpdate = (Button) findViewById(R.id.btn_update);
        mBtnRequestAddress = (Button) findViewById(R.id.btn_request_address);

        // Starts at DEFAULT because the manager is started with its default service just below.
        mSelectedService = SUPPORTED_LOCATION_SERVICE.DEFAULT;

        // The listeners only touch mLocationMgr when they fire, so they can be installed before it
        // is assigned. The status text on the next lines needs it, so it must follow
        // startDefaultLocationService.
        initListeners();
        startDefaultLocationService();
        mTvOther.setText(mLocationMgr.getLocationService().getServiceName() + ", ");
    }

    /**
     * Fetches the singleton, initialises it with the application context, which outlives this
     * Activity, and starts it. The "default" radio branch calls this again on the same instance.
     */
    private void startDefaultLocationService(){
        mLocationMgr = PGLocationManager.getInstance();
        mLocationMgr.init(getApplicationContext());
        mLocationMgr.start();

    }

    private void initListeners() {
        mRadioGrpServices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                String info = "";
                // Compares the checked id with each button's id. Any other id, including -1 when
                // the group is cleared, falls through to the default branch.
                if(checkedId == mRadioBtnBaidu.getId()) {
                    info = "baidu selected";
                    mSelectedService = SUPPORTED_LOCATION_SERVICE.BAIDU;
                    mLocationMgr.switchLocationServiceTo(PGLocationManager.SUPPORTED_LOCATION_SERVICE.BAIDU_LOCATION_SERVICE);
                }else if(checkedId == mRadioBtnGoogle.getId()){
                    info = "google selected";
                    mSelectedService = SUPPORTED_LOCATION_SERVICE.GOOGLE;
                    mLocationMgr.switchLocationServiceTo(PGLocationManager.SUPPORTED_LOCATION_SERVICE.GOOGLE_LOCATION_SERVICE);
                    // The cast holds only if the switch just above left a GoogleLocationService as
                    // the active service. Otherwise it throws ClassCastException.
                    info += ", provider=" + ((GoogleLocationService) mLocationMgr.getLocationService()).getCurProvider();
                }else{
                    info = "default selected";
                    mSelectedService = SUPPORTED_LOCATION_SERVICE.DEFAULT;
                    startDefaultLocationService();
                }
                mTvOther.setText(info);

                // Clears the fields so coordinates read from the previous backend are not shown
                // under the new one.
                clearLocation();
            }
        });

        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                doUpdate();
            }
        });

        mBtnRequestAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                doRequestAddress();
            }
        });

    }

    /**
     * Reads the trimmed coordinate text, for example "  31.2 " becomes "31.2". It stops with a
     * status message if either value is empty or not a number, and otherwise asks the manager to
     * reverse-geocode it.
     */
    private void doRequestAddress(){
        String lat = VdsAgent.trackEditTextSilent(mEditLatitude).toString().trim();
        String lon = VdsAgent.trackEditTextSilent(mEditLongitude).toString().trim();
        if(lat.length() == 0 || lon.length() == 0){
            mTvOther.setText("latitude and longitude must not be empty");
            return;
        }
        // The address is cleared first, so it stays blank if the lookup returns nothing.
        mEditAddress.setText("");
        // A fresh PGLocation carries only the two parsed coordinates into requestAddress.
        PGLocation loc = new PGLocation("reverseGeocoded");
        // Double.valueOf throws NumberFormatException on non-numeric text such as "abc"; that
        // case is reported in the status text.
        try {
            loc.setLatitude(Double.valueOf(lat));
            loc.setLongitude(Double.valueOf(lon));
        } catch (NumberFormatException e) {
            mTvOther.setText("latitude and longitude must be numbers");
            return;
        }
        mLocationMgr.requestAddress(loc, new IPGLocationManager.Callback<String>() {
            @Override
            public void preLocExecute() {

            }

            @Override
            public void postLocExecute(String address) {
                // A null or empty address leaves the field blank.
                if(address != null && !address.isEmpty()){
                    mEditAddress.setText(address);
                }
            }

            @Override
            public void finallyExecute() {
                // Only a positive error code counts as a failure; zero or below leaves the status
                // text unchanged.
                if(mLocationMgr.getErrorCode() > 0 ){
                    mTvOther.setText(mLocationMgr.getErrorMsg());
                }
            }
        });
    }

    private void clearLocation(){
        mEditLatitude.setText("");
        mEditLongitude.setText("");
        mEditAddress.setText("");
    }

    protected void doUpdate() {
        // May be null when no fix is available; that case is reported instead of filling the
        // fields.
        PGLocation loc = mLocationMgr.getLocation();
        GoogleLocationService lcGoogleLocationService = null;
        String other = "";
        // Provider diagnostics are collected only when the active service is the Google
        // implementation.
        if(mLocationMgr.getLocationService() instanceof GoogleLocationService){
            lcGoogleLocationService =
                    (GoogleLocationService) mLocationMgr.getLocationService();
            other += "provider = " + lcGoogleLocationService.getCurProvider();
            other += "; \n" + "isGpsEnabled = " + lcGoogleLocationService.isGpsEnabled();
            other += "; \n" + "isNetworkEnabled = " + lcGoogleLocationService.isNetworkEnabled();
            other += "; \n" + "allProviders = " + lcGoogleLocationService.getSupportedProviders().toString();
        }
        if(loc == null){
            GLogger.d(TAG, "loc is null");
            // Every diagnostic line is prefixed with "; \n", so for a non-Google service the text
            // starts with that separator.
            other += "; \n" + "loc is null";
            mTvOther.setText(other);
        }else {
            // String concatenation gives Double's text form, for example 31.2 becomes "31.2".
            mEditLatitude.setText("" + loc.getLatitude());
            mEditLongitude.setText("" + loc.getLongitude());
            // No separator is added, so after Google diagnostics the service name follows the
            // providers list directly.
            other += "service=" + mLocationMgr.getLocationService().getServiceName();
            mTvOther.setText(other);
            // The address lookup for the fetched location uses the same fill-on-non-empty and
            // error-on-positive-code rules as doRequestAddress.
            mLocationMgr.requestAddress(loc, new IPGLocationManager.Callback<String>() {
                @Override
                public void preLocExecute() {

                }

                @Override
                public void postLocExecute(String address) {
                    if (address != null && !address.isEmpty()) {
                        mEditAddress.setText(address);
                    }
                }

                @Override
                public void finallyExecute() {
                    if (mLocationMgr.getErrorCode() > 0) {
                        mTvOther.setText(mLocationMgr.getErrorMsg());
                    }
                }
            });
        }

    }

    private void testPh(){
        /* phabrator test*/
        GLogger.d(TAG, "do nothing, just test phabrator");
    }
}
