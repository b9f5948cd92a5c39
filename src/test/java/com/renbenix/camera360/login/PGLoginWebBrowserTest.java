/*
 * Robolectric tests of PGLoginWebBrowser, the activity that shows a web login page and watches
 * where its WebView navigates. Each test starts it through start() with a start page and a success
 * URL, takes the WebView from the content view, and calls its WebViewClient's
 * shouldOverrideUrlLoading directly, as a page redirect would. A URL that begins with the success
 * URL and carries URL-encoded JSON in "value" ends the activity with a result. Status 200 stores
 * the user; status 420 returns the fail code with a localized message.
 */
package com.renbenix.camera360.login;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renbenix.camera360.cloud.html5.UserEmailLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import vStudio.Android.Camera360.RemoteConstants;
import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PGLoginWebBrowserTest {
    /**
     * Used both as the "success_url" extra and as the prefix of the callback, so the callbacks
     * below match what the activity was told to watch for.
     */
    private static final String SUCCESS = RemoteConstants.HOST_CLOUD + "/sns/login/callResult";

    @Test
    public void theCloudsReplyEndsTheWebLogin() throws Exception {
        PGLoginWebBrowser activity = start();
        // The WebView is expected to be child 0 of the content view; a different layout would
        // break this cast.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // Pages before the success URL load as usual.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RemoteConstants.HOST_CLOUD + "/sns/login/index"));
        // False means the WebView loads the page itself and the activity keeps running.
        assertFalse(activity.isFinishing());

        String reply = "{\"status\":200,\"data\":{\"userInfo\":{\"userId\":\"77\",\"localkey\":\"k77\",\"email\":\"\"}}}";
        // True means the activity consumed the URL; UTF-8 encoding keeps the braces, quotes and
        // colons of the reply intact inside the query.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                SUCCESS + "?value=" + URLEncoder.encode(reply, "UTF-8")));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reading back through getLoginUser shows that the activity stored the user, beyond
        // setting the result code.
        assertEquals("77", UserEmailLogin.getLoginUser(activity).getUserId());
        // The key that the cloud calls take comes back with the stored user.
        assertEquals("k77", UserEmailLogin.getLoginUser(activity).getLocalkey());
    }

    @Test
    public void aRefusedLoginReturnsItsMessage() throws Exception {
        PGLoginWebBrowser activity = start();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // The return value is ignored here; only the result the activity sets is checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                SUCCESS + "?value=" + URLEncoder.encode("{\"status\":420}", "UTF-8"));

        assertEquals(PGLoginActivity.RESULT_CODE_THIRD_LOGIN_FAIL, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.cloud_status_errorcode420),
                shadowOf(activity).getResultIntent().getStringExtra(PGLoginActivity.THRID_BIND_ERROR_KEY));
    }

    private static PGLoginWebBrowser start() {
        // What PGLoginForThirdSite hands over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PGLoginWebBrowser.class);
        intent.putExtra("WEB_PATH", RemoteConstants.HOST_CLOUD + "/sns/login/index?siteCode=qzone");
        intent.putExtra("success_url", SUCCESS);
        // setup() runs create, start and resume, so the WebView and its client exist before the
        // tests read them.
        return Robolectric.buildActivity(PGLoginWebBrowser.class, intent).setup().get();
    }
}
