package us.renbenix.rn.communicate;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.renbenix.camera360.camera.activity.CameraActivity;
import com.renbenix.camera360.camera.activity.PortalActivity;
import com.renbenix.camera360.save.processer.PhotoProcessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.renbenix.rn.RNApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PRNCommunicatePackageTest {

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // The portal binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
    }

    @Test
    public void theAppHandsItsModulesToReactAndHomeOpensTheCamera() {
        RNApplication app = (RNApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
        PRNCommunicatePackage modules = RNApplication.getReactPackage();
        assertEquals("HomeModule", modules.homeModule.getName());
        assertEquals("PRNCallback", modules.profileModule.getName());
        assertEquals("AlbumModule", modules.albumModule.getName());
        assertEquals("ShopCartModule", modules.shopCartModule.getName());
        assertEquals("CommonModule", modules.commonModule.getName());
        assertEquals("HomFragmentHeaderView", modules.headerViewManager.getName());

        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        modules.homeModule.freeBtnClick();

        Intent camera = shadowOf(portal).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("freeBtn", camera.getStringExtra("name"));
    }
}
