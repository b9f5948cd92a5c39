package us.renbenix.interaction;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InteractionFactoryImplTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webLinkOpensInTheBrowser() {
        String url = "https://play.google.com/store/apps/details?id=vStudio.Android.Camera360&hl=en";
        // false leaves the choice to the link, and an https link goes to the system browser
        // through ACTION_VIEW.
        new InteractionFactoryImpl(activity).create(url, false).onClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void forcedInnerBrowserOpensTheAppsWebPage() {
        // true sends even a web link to the app's own web page, with the URL in the "web_view_url"
        // extra.
        new InteractionFactoryImpl(activity).create("https://example.com/ad", true).onClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renbenix.camera360.lib.ui.WebViewActivity", started.getComponent().getClassName());
        assertEquals("https://example.com/ad", started.getStringExtra("web_view_url"));
    }

    @Test
    public void appLinkStartsTheInstalledApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName("com.example.other", "com.example.other.Main");
        // The other app needs a registered launcher activity, or the package manager finds nothing
        // to start.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launch.getComponent());
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launch.getComponent(),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{
                    addCategory(Intent.CATEGORY_LAUNCHER);
                }});

        // pkg names the installed app that the link starts.
        new InteractionFactoryImpl(activity).create("app://open?pkg=com.example.other&link=market://details", false)
                .onClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.other", started.getComponent().getPackageName());
    }
}
