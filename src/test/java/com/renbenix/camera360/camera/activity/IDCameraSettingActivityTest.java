/*
 * Follows the settings screen to the about page and then to the agreement page. It builds each
 * next activity from the intent the previous one started. It checks that the web view is asked for
 * the agreement address and title through its extras.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Intent;

import com.renbenix.camera360.lib.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IDCameraSettingActivityTest {

    @Test
    public void aboutOpensFromSettingsAndShowsTheAgreementPage() {
        IDCameraSettingActivity settings = Robolectric.buildActivity(IDCameraSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(IdcameraAboutActiivty.class.getName(), about.getComponent().getClassName());

        // The about activity is built from the intent that settings started, so it runs with
        // whatever that intent carries.
        IdcameraAboutActiivty aboutActivity = Robolectric.buildActivity(IdcameraAboutActiivty.class, about).setup().get();
        aboutActivity.findViewById(R.id.idcamera_about_declare).performClick();
        Intent web = shadowOf(aboutActivity).getNextStartedActivity();

        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The address and the title travel as the string extras web_view_url and
        // web_view_title_text.
        assertEquals("http://appres.photoapp.example/agreement/idPhoto/Index", web.getStringExtra("web_view_url"));
        assertEquals(aboutActivity.getString(R.string.idcamera_about_us_deal_title),
                web.getStringExtra("web_view_title_text"));
    }
}
