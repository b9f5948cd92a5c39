package com.renbenix.camera360.share.bind;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renbenix.camera360.share.net.ServiceConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FetchCloudBindInfoServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BindManager.clearDispatchBean();
        ReflectionHelpers.setStaticField(ServiceConnection.class, "mSC", null);
        // Logged in to the cloud as user 10086 (as SharedPreferencesSettings stores a login).
        Properties login = new Properties();
        login.setProperty("camera_user_id", "10086");
        login.setProperty("local_key", "key");
        login.setProperty("user_name", "a@b.c");
        login.setProperty("user_expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        FileOutputStream out = mApp.openFileOutput("cloud.properties", Context.MODE_PRIVATE);
        login.store(out, null);
        out.close();
    }

    @Test
    public void bindingsMadeOnAnotherDeviceAreFetched() throws Exception {
        // The user bound Facebook to the cloud account elsewhere.
        SiteSignIn.signIn("http://share.photoapp.example/login.json?site=facebook&cuid=10086", "amy");
        BindManager.getDispatchBean(mApp);

        Intent intent = new Intent(mApp, FetchCloudBindInfoService.class)
                .putExtra(FetchCloudBindInfoService.CMD, FetchCloudBindInfoService.ACTION_FETCH)
                .putExtra("rannum", 42L);
        FetchCloudBindInfoService service = Robolectric.buildService(FetchCloudBindInfoService.class, intent).create().get();
        service.onHandleIntent(intent);

        WebSiteInfoBean facebook = DispatchBean.getWebSite("facebook", mApp);
        assertNotNull(facebook);
        assertEquals("amy", facebook.getNickName());
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        Intent done = sent.get(sent.size() - 1);
        assertEquals("FetchCloudBindInfoService.MyBroadCastReceiver", done.getAction());
        assertEquals(42L, done.getLongExtra("rannum", 0));
    }
}
