package us.renbenix.idcamera.wxapi;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXSharedProviderTest {

    @Test
    public void sharingWithoutWeChatOffersToInstallIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedInfo info = new SharedInfo();
        info.logoResId = R.drawable.share_default_logo;
        info.url = "http://www.photoapp.example/idphoto";
        info.title = "IDCamera";

        // WeChat is absent, so nothing is sent and the provider shows an install dialog instead.
        WXSharedProvider.getInstance().shareTo(activity, WXSharedProvider.TIMELINE, info);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
