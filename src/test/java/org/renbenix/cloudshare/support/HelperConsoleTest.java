package org.renbenix.cloudshare.support;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelperConsoleTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Writes a login the way SharedPreferencesSettings.setPreferencesForLogin stores it. */
    private void storeLogin(long expireSeconds) throws Exception {
        Properties prop = new Properties();
        prop.setProperty("camera_user_id", "10086");
        prop.setProperty("local_key", "key");
        prop.setProperty("user_name", "a@b.c");
        prop.setProperty("user_expire", String.valueOf(expireSeconds));
        FileOutputStream out = mContext.openFileOutput("cloud.properties", Context.MODE_PRIVATE);
        prop.store(out, null);
        out.close();
    }

    @Test
    public void storedLoginIsSeenUntilItIsCleaned() throws Exception {
        // An expiry one hour ahead keeps the login live for the whole test.
        storeLogin(System.currentTimeMillis() / 1000 + 3600);

        assertTrue(HelperConsole.isLogin(mContext));
        assertEquals("10086", HelperConsole.getCloudUserId(mContext));
        HelperConsole.loadUserInformation(mContext);
        assertEquals("key", Config.LOCALKEY);

        // After cleaning, the user id reads back as an empty string, both from the file and from
        // Config.
        HelperConsole.cleanUserInfo(mContext, false);
        assertFalse(HelperConsole.isLogin(mContext));
        assertEquals("", HelperConsole.getCloudUserId(mContext));
        assertEquals("", Config.USER_ID);
    }

    @Test
    public void aLoginWithoutALifetimeLastsAndOneWhoseLifetimePassedIsRefused() throws Exception {
        // Every e-mail login is saved with a lifetime of 0.
        SharedPreferencesSettings.setPreferencesForLogin(mContext, "10086", "key", "a@b.c", 0, null, false, true);
        assertTrue(HelperConsole.isLogin(mContext));

        // An expiry five seconds in the past overwrites the login that had no lifetime, and this
        // login must be refused.
        storeLogin(System.currentTimeMillis() / 1000 - 5);
        assertFalse(HelperConsole.isLogin(mContext));
        // Saving another setting rewrites the file and does not bring the login back.
        HelperConsole.enableCurrentAutoUpload(mContext);
        assertFalse(HelperConsole.isLogin(mContext));
    }

    @Test
    public void uploadNeedsAutoUploadAndAnAllowedNetwork() throws Exception {
        // A login alone is not enough, because auto-upload is still off here.
        storeLogin(System.currentTimeMillis() / 1000 + 3600);
        // Robolectric's default network is a connected mobile one.
        assertFalse(HelperConsole.isCanUpload(mContext));

        HelperConsole.enableCurrentAutoUpload(mContext);
        // An empty status allows no network, so upload stays refused even with auto-upload on.
        HelperConsole.setNetShowStatus("", mContext);
        assertFalse(HelperConsole.isCanUpload(mContext));

        // "WIFI3G" also allows the mobile network, which is the connection Robolectric gives by
        // default.
        HelperConsole.setNetShowStatus("WIFI3G", mContext);
        assertTrue(HelperConsole.isCanUpload(mContext));
    }
}
