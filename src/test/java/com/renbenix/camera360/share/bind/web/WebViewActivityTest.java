/*
 * Drives WebViewActivity under Robolectric by calling its WebViewClient's onPageStarted with
 * chosen URLs, in place of the page's own redirects. It checks when the activity finishes and what
 * result it hands back. Each test calls start first to build the launch intent, then one or more
 * redirects, each feeding a URL and draining the main looper.
 */
package com.renbenix.camera360.share.bind.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Sign-in URL passed as the PATH extra; the first test expects it to be the first URL the
     * WebView loads.
     */
    private static final String AUTH = "http://share.photoapp.example/login.json?site=sina";

    private WebViewActivity start(String successUrl) {
        Intent intent = new Intent().putExtra(WebViewActivity.PATH, AUTH);
        // Without a successUrl the BIND_SUCCESS_URL extra is left out, and the first test then
        // ends the flow on WebViewActivity.SUCCESS_URL instead.
        if (successUrl != null) {
            intent.putExtra(WebViewActivity.BIND_SUCCESS_URL, successUrl);
        }
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent);
        return controller.setup().get();
    }

    private static void redirect(Activity activity, String url) {
        WebView webView = (WebView) activity.findViewById(R.id.newshare_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        // Runs whatever the client posted to the main thread, so isFinishing and the result are
        // read after that work is done.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void siteSignInReturnsTheBoundAccount() {
        WebViewActivity activity = start(null);
        WebView webView = (WebView) activity.findViewById(R.id.newshare_webview);
        assertEquals(AUTH, shadowOf(webView).getLastLoadedUrl());

        redirect(activity, "http://share.photoapp.example/login.json?site=sina&nickname=amy");
        // A redirect to any page other than the success URL, here the sign-in page with a
        // nickname, must leave the activity open.
        assertFalse(activity.isFinishing());

        // The value parameter is URL-encoded JSON; the assertions expect it decoded ("%22" to a
        // quote, "%20" to a space) and returned as BIND_RESULT with RESULT_FIRST_USER.
        redirect(activity, WebViewActivity.SUCCESS_URL + "?value=%7B%22status%22%3A%22200%22%2C%22nickname%22%3A%22amy%20li%22%7D");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals("{\"status\":\"200\",\"nickname\":\"amy li\"}",
                shadowOf(activity).getResultIntent().getStringExtra(WebViewActivity.BIND_RESULT));
    }

    @Test
    public void cloudBindReportsTheServersErrorOrSuccess() {
        String success = "https://cloud.example/sns/login/callResult";
        WebViewActivity failed = start(success);
        // With a custom success URL, status=500 is expected to finish with code 1003 and the
        // decoded message under "third_bind_error_key".
        redirect(failed, success + "?status=500&message=account%20in%20use");
        assertTrue(failed.isFinishing());
        assertEquals(1003, shadowOf(failed).getResultCode());
        assertEquals("account in use", shadowOf(failed).getResultIntent().getStringExtra("third_bind_error_key"));

        WebViewActivity bound = start(success);
        // status=200 gives RESULT_FIRST_USER but no BIND_RESULT extra, unlike the default success
        // URL, whose JSON value is passed back.
        redirect(bound, success + "?status=200");
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(bound).getResultCode());
        assertFalse(shadowOf(bound).getResultIntent().hasExtra(WebViewActivity.BIND_RESULT));
    }
}
