/*
 * Robolectric tests of binding share sites through BindActivity. setUp starts the backend, clears
 * BindManager's dispatch data and resets ServiceConnection's static mSC field, so that no state
 * carries over from earlier tests. The first test opens BindActivity from the intent that
 * BindManager.startBind records, clicks the first site, and drives the sign-in WebViewActivity. It
 * then feeds that activity's result back and expects the site to be bound under the signed-in
 * nickname. The second registers through the login screen, binds a site for the cloud user outside
 * the app, and runs FetchCloudBindInfoService by hand.
 */
package com.renbenix.camera360.share.bind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.camera360.login.PGLoginActivity;
import com.renbenix.camera360.login.PGLoginActivityTest;
import com.renbenix.camera360.order.model.store.v1.OrderTest;
import com.renbenix.camera360.share.bind.web.WebViewActivity;
import com.renbenix.camera360.share.net.ServiceConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenix.cloudshare.support.HelperConsole;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BindManager.clearDispatchBean();
        // Setting the static field to null through reflection drops any instance left behind by a
        // previous test.
        ReflectionHelpers.setStaticField(ServiceConnection.class, "mSC", null);
    }

    private static ListView showSites(BindActivity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.newshare_listview);
        // Polls up to 100 times at 100 ms, about 10 seconds, running the main looper each round;
        // the list is returned even if it is still hidden, so the caller's assertions report the
        // failure.
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    public void aSiteIsBoundThroughItsWebSignIn() throws Exception {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // The test needs only the intent that startBind records on the plain activity; false is
        // passed as it stands.
        BindManager.startBind(settings, false);
        Intent bindIntent = shadowOf(settings).getNextStartedActivity();
        BindActivity activity = Robolectric.buildActivity(BindActivity.class, bindIntent).setup().get();

        ListView list = showSites(activity);
        ListAdapter sites = list.getAdapter();
        // The share server's sites for the device language (en-US), then the footer line.
        assertEquals(4, sites.getCount());
        View facebook = sites.getView(0, null, list);
        assertEquals("Facebook", ((TextView) facebook.findViewById(R.id.newshare_website)).getText().toString());
        // The site's icon comes from assets/icon.
        assertNotNull(((ImageView) facebook.findViewById(R.id.newshare_webview)).getDrawable());

        facebook.findViewById(R.id.newshare_backgroud).performClick();
        // The click starts the web sign-in for a result, and the login URL is in the intent's PATH
        // extra.
        Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
        String loginUrl = web.getStringExtra(WebViewActivity.PATH);
        assertTrue(loginUrl, loginUrl.startsWith("http://share.photoapp.example/login.json?"));

        WebViewActivity signIn = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView page = (WebView) signIn.findViewById(R.id.newshare_webview);
        // Calling onPageStarted with the URL that SiteSignIn.signIn returns drives the page client
        // as if that address had loaded; the sign-in screen's result is then read from its shadow.
        shadowOf(page).getWebViewClient().onPageStarted(page, SiteSignIn.signIn(loginUrl, "amy"), null);
        ShadowLooper.idleMainLooper();
        // Robolectric does not return results between activities on its own, so the sign-in's
        // result code and intent are handed to BindActivity through receiveResult.
        shadowOf(activity).receiveResult(web, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The binding is stored under the first site's key, and the rebuilt row must show the
        // nickname.
        WebSiteInfoBean bound = DispatchBean.getWebSite("facebook", activity);
        assertNotNull(bound);
        assertEquals("amy", bound.getNickName());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("amy", ((TextView) row.findViewById(R.id.newshare_website_name)).getText().toString());
    }

    @Test
    public void afterALoginTheBindingsOfTheCloudAccountAreFetchedAndShown() throws Exception {
        PGLoginActivity login = Robolectric.buildActivity(PGLoginActivity.class).setup().get();
        PGLoginActivityTest.submit(login.findViewById(R.id.pg_id_register_root_view),
                "u" + System.nanoTime() + "@example.com", "secret1", R.id.pg_register_button);
        // The login screen finishing is taken as the signal that registration went through.
        OrderTest.waitFor(() -> login.isFinishing());
        // The login also started the cloud upload.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The user bound Facebook to this cloud account on another device.
        SiteSignIn.signIn("http://share.photoapp.example/login.json?site=facebook&cuid="
                + HelperConsole.getCloudUserId(login), "amy");

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        BindManager.startBind(settings, false);
        BindActivity activity = Robolectric.buildActivity(BindActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = showSites(activity);

        // Since the started services were cleared, the next started service must be the cloud
        // binding fetch that BindActivity started.
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FetchCloudBindInfoService.class.getName(), fetch.getComponent().getClassName());
        // Calling onHandleIntent directly runs the fetch on the test thread; running the looper
        // afterwards lets the list refresh before the row is read.
        Robolectric.buildService(FetchCloudBindInfoService.class, fetch).create().get().onHandleIntent(fetch);
        ShadowLooper.idleMainLooper();

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("amy", ((TextView) row.findViewById(R.id.newshare_website_name)).getText().toString());
    }
}
