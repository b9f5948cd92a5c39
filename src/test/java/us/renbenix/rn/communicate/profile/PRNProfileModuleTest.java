/*
 * Robolectric tests of the profile bridge module against a built PortalActivity: the bottom bar it
 * hides and shows, and the parameter maps it prepares for native and order requests. setUp works
 * like the album test but keeps the portal so that the test can read its radio group. mCallback
 * stores the whole argument array in mAnswer, and each test reads it right after the call, so
 * these module methods must answer before returning.
 */
package us.renbenix.rn.communicate.profile;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;
import com.renbenix.camera360.camera.activity.PortalActivity;
import com.renbenix.camera360.save.processer.PhotoProcessService;
import com.renbenix.lib.network.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.rn.RNApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PRNProfileModuleTest {

    private PortalActivity mPortal;
    private PRNProfileModule mModule;
    private Object[] mAnswer;

    private final Callback mCallback = new Callback() {
        @Override
        public void invoke(Object... args) {
            mAnswer = args;
        }
    };

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // The portal binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
        mPortal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        mModule = RNApplication.getReactPackage().profileModule;
    }

    @Test
    public void theBottomBarFollowsJavaScript() {
        mModule.hideBottom();
        // Idling the main looper runs whatever hideBottom queued there before the visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, mPortal.getRadioGroup().getVisibility());
        mModule.isBottomShow(mCallback);
        // Compared with a boxed false, so the module must pass a Boolean, not a string.
        assertEquals(false, mAnswer[0]);

        mModule.showBottom();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mPortal.getRadioGroup().getVisibility());
    }

    @Test
    public void nativeParamsAreSignedAndTheCommonFieldsWin() {
        WritableNativeMap userInfo = new WritableNativeMap();
        userInfo.putString("uid", "u1");
        // Sent as ios but expected back as android below, so the module's common fields replace
        // same-named keys from JavaScript, while uid passes through unchanged.
        userInfo.putString("platform", "ios");
        mModule.getNativeParams(userInfo, mCallback);

        Map<String, String> params = new HashMap<String, String>();
        // Every value is cast to String, so a non-string value in the answer fails here with a
        // ClassCastException.
        for (Map.Entry<String, Object> entry : ((WritableNativeMap) mAnswer[0]).entrySet()) {
            params.put(entry.getKey(), (String) entry.getValue());
        }
        assertEquals("u1", params.get("uid"));
        assertEquals("android", params.get("platform"));
        assertEquals("idphoto", params.get("appname"));
        // The expected sig is recomputed over the returned map with the same secret, so this holds
        // only while the module signs with this function and secret.
        assertEquals(NetworkUtils.getSigByParamMap(params, "YOUR_SIG_SECRET"), params.get("sig"));
    }

    @Test
    public void orderParamsOfVersion2UseItsKeysAndDropTheFlag() {
        WritableNativeMap userInfo = new WritableNativeMap();
        // With v2 set, the module answers with appName instead of appname and leaves the flag
        // itself out of the map.
        userInfo.putString("v2", "true");
        mModule.getOrderParams(userInfo, mCallback);
        WritableNativeMap v2 = (WritableNativeMap) mAnswer[0];
        assertFalse(v2.hasKey("v2"));
        assertEquals("idphoto", v2.getString("appName"));
        assertNull(v2.getString("appname"));
        assertTrue(v2.hasKey("sig"));

        // Without the flag the lowercase appname key is used; this second call overwrites mAnswer.
        mModule.getOrderParams(new WritableNativeMap(), mCallback);
        assertEquals("idphoto", ((WritableNativeMap) mAnswer[0]).getString("appname"));
    }
}
