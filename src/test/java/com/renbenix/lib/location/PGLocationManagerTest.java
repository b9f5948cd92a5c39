/*
 * Checks how PGLocationManager picks a location service from the SIM country and what location it
 * then reports. setUp grants both location permissions, and each test sets the SIM ISO code
 * through simCountry before init and start. The manager is a singleton, so setUp destroys it
 * before each test, and tearDown stops it, destroys its service and destroys it again.
 */
package com.renbenix.lib.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.location.service.BaiduLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PGLocationManagerTest {

    private Application mApp;
    private PGLocationManager mManager;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        mManager = PGLocationManager.getInstance();
        // The singleton outlives the application of an earlier test.
        mManager.destroy();
    }

    @After
    public void tearDown() {
        mManager.stop();
        // Checked for null because tearDown also runs when a test fails before any service exists.
        if (mManager.getLocationService() != null) {
            mManager.getLocationService().destroy();
        }
        mManager.destroy();
    }

    private void simCountry(String iso) {
        TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(iso);
    }

    @Test
    public void mainlandUserIsLocatedByTheBaiduServiceFromTheNetworkFix() {
        simCountry("cn");
        // A network-provider fix set as the last known location; the manager must report these
        // coordinates and save the latitude as the text "31.23".
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        mManager.init(mApp);
        mManager.start();
        // Idles the main looper so work that start posted there runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("BaiduLocationService", mManager.getLocationService().getServiceName());
        PGLocation location = mManager.getLocation();
        // A delta of 1e-9 means the coordinates must pass through unchanged.
        assertEquals(31.23, location.getLatitude(), 1e-9);
        assertEquals(121.47, location.getLongitude(), 1e-9);
        assertEquals("31.23", mApp.getSharedPreferences(BaiduLocationService.LAST_KNOWN_LOCATION, 0)
                .getString(BaiduLocationService.KEY_LOCATION_LAT, null));
    }

    @Test
    public void noKnownPositionGivesNoLocation() {
        simCountry("cn");
        mManager.init(mApp);
        mManager.start();
        shadowOf(Looper.getMainLooper()).idle();

        // With a "cn" SIM but no last known position, getLocation must stay null.
        assertNull(mManager.getLocation());
    }

    @Test
    public void usersOutsideTheMainlandUseTheSystemService() {
        // A non-"cn" code, here "us", selects the other service, checked only by its service name;
        // no looper idle is needed before that check.
        simCountry("us");
        mManager.init(mApp);
        mManager.start();

        assertEquals("GoogleLocationService", mManager.getLocationService().getServiceName());
    }
}
