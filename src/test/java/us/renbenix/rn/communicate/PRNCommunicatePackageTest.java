package us.renbenix.rn.communicate;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.camera.activity.CameraActivity;
import com.renbenix.camera360.camera.activity.PortalActivity;
import com.renbenix.camera360.save.processer.PhotoProcessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.idcamera.newwxapi.WXShareModule;
import us.renbenix.rn.RNApplication;
import us.renbenix.rn.communicate.album.PRNAlbumModule;
import us.renbenix.rn.communicate.home.PRNHomeModule;
import us.renbenix.rn.communicate.profile.PRNProfileModule;
import us.renbenix.rn.communicate.shopcart.PRNShopCartModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PRNCommunicatePackageTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before any activity or service is built.
        backend.BackendServer.start();
        // The portal binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // Binding PhotoProcessService now returns this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
    }

    @Test
    public void theAppHandsItsModulesToReactAndHomeOpensTheCamera() {
        // The test application is the React host, so a React context already exists.
        RNApplication app = (RNApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
        PRNCommunicatePackage modules = RNApplication.getReactPackage();
        // Each module answers to the name JavaScript uses, which need not match its class: the
        // profile module is "PRNCallback".
        assertEquals("HomeModule", modules.homeModule.getName());
        assertEquals("PRNCallback", modules.profileModule.getName());
        assertEquals("AlbumModule", modules.albumModule.getName());
        assertEquals("ShopCartModule", modules.shopCartModule.getName());
        assertEquals("CommonModule", modules.commonModule.getName());
        assertEquals("HomFragmentHeaderView", modules.headerViewManager.getName());

        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        // The portal is built first, and the camera is started from it with "freeBtn" as its
        // "name" extra.
        modules.homeModule.freeBtnClick();

        Intent camera = shadowOf(portal).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("freeBtn", camera.getStringExtra("name"));
    }

    @Test
    public void javaScriptReachesEachModuleByItsName() {
        PgCameraApplication app = (PgCameraApplication) RuntimeEnvironment.getApplication();
        ReactContext context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        final List<Object> answers = new ArrayList<Object>();
        Callback callback = new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(args[0]);
            }
        };

        ((PRNHomeModule) context.getNativeModule("HomeModule")).makingClick();
        // makingClick, reached through the name "HomeModule", also starts the camera from the
        // portal.
        assertEquals(CameraActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
        // With WeChat not installed, paying asks to install it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ((PRNShopCartModule) context.getNativeModule("ShopCartModule")).goto_pay("pay");
        // Only dialogs opened by goto_pay can raise the count above the one taken just before it.
        assertTrue(ShadowDialog.getShownDialogs().size() > dialogs);
        ((PRNProfileModule) context.getNativeModule("PRNCallback")).getDeviceInfo(callback);
        ((PRNAlbumModule) context.getNativeModule("AlbumModule")).goCart("/no/such/photo.jpg", callback);
        ((WXShareModule) context.getNativeModule("WXShare")).shareToSession(new WritableNativeMap(), callback);
        // The answers arrive in call order: device info first, then goCart, then shareToSession.
        assertTrue(((String) answers.get(0)).startsWith("clientInfo="));
        // A missing photo and an empty share map each answer with their own error text.
        assertEquals(Arrays.<Object>asList("file of path not exists", "invalid argument."), answers.subList(1, 3));
        // CommonModule carries no methods of its own.
        assertEquals("CommonModule", context.getNativeModule("CommonModule").getName());
    }
}
