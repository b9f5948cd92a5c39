/*
 * Runs a web login page and watches every URL it loads for the success URL passed in the intent.
 * Both the page client's override hook and its page-start hook call checkResult. checkResult stops
 * loading, parses the JSON in the URL's value parameter, stores the user data through
 * UserEmailLogin and ends the screen with a result. Any URL that does not start with the success
 * URL loads normally, and pages with certificate errors are cancelled. The back key steps back
 * through the page history before leaving.
 */
package com.renbenix.camera360.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.cloud.login.CloudStatusErrorCodeMessage;

import org.json.JSONObject;

/**
 * The cloud's web login for a third-party site (started by PGLoginForThirdSite). The page flow
 * ends at the success URL, whose "value" parameter holds the cloud's reply in the form of the SSO
 * login reply: {"status":200,"data":{"userInfo":{...}}}. A stored login ends the screen with
 * RESULT_OK; any other reply with PGLoginActivity.RESULT_CODE_THIRD_LOGIN_FAIL and its message.
 */
public class PGLoginWebBrowser extends Activity {
    public static final String PATH = "WEB_PATH";
    public static final String SUCCESS_URL = "success_url";
    private static final String RESULT_VALUE = "value";

    private WebView mWebView;
    private String mSuccessUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mSuccessUrl = getIntent().getStringExtra(SUCCESS_URL);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the success URL keeps the WebView from loading it.
                return checkResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted also covers loads that never pass through
                // shouldOverrideUrlLoading, such as the first loadUrl.
                if (!checkResult(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(PATH));
    }

    /**
     * Ends the screen when url is the success URL; returns whether it was.
     */
    private boolean checkResult(String url) {
        // isFinishing stops a second result when both hooks see the same URL. Without a success
        // URL, nothing ever matches.
        if (isFinishing() || url == null || TextUtils.isEmpty(mSuccessUrl) || !url.startsWith(mSuccessUrl)) {
            return false;
        }
        mWebView.stopLoading();
        // Status starts at 500, so a missing or unreadable value counts as a failure.
        int status = 500;
        String message = null;
        try {
            JSONObject result = new JSONObject(Uri.parse(url).getQueryParameter(RESULT_VALUE));
            status = result.optInt("status", 500);
            message = result.optString("message", null);
            JSONObject data = result.optJSONObject("data");
            // Success needs status 200, a data object and a stored login. A status of 200 whose
            // data fails to save falls through to the failure result, carrying the reply's
            // message, which may be null.
            if (status == 200 && data != null
                    && UserEmailLogin.saveUserInfoForSinaSso(this, data.toString(), true)) {
                setResult(RESULT_OK);
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A message from the server is kept. Otherwise a non-200 status is turned into a message;
        // for example, an unparsable value gives the message for status 500.
        if (TextUtils.isEmpty(message) && status != 200) {
            message = CloudStatusErrorCodeMessage.getCloudServerStatusErrorMessage(this, status);
        }
        Intent data = new Intent();
        data.putExtra(PGLoginActivity.THRID_BIND_ERROR_KEY, message);
        setResult(PGLoginActivity.RESULT_CODE_THIRD_LOGIN_FAIL, data);
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
