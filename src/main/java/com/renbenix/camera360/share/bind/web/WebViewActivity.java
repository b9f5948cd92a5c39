/*
 * Shows a web sign-in page in a WebView and reports back to the calling Activity once navigation
 * reaches a success URL. The intent extras give the page (WEB_PATH), an optional title (WEB_TITLE)
 * and an optional success_url. Passing success_url selects cloud mode, where the URL's status and
 * message parameters decide the outcome; otherwise the default success URL carries the account
 * after "?value=". onStart clears, configures and loads the WebView once, and onPageStarted checks
 * each navigation. Success returns RESULT_FIRST_USER through resultActivity, while a cloud failure
 * goes through mHandler and returns 1003 with the server's message.
 */
package com.renbenix.camera360.share.bind.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    public static final String  BIND_RESULT  = "bind_result";
    public static final String  PATH         = "WEB_PATH";
    public static final String  TITLE        = "WEB_TITLE";
    public static final String  BIND_SUCCESS_URL =  "success_url";
    /**
     * Default success prefix for site binds when the caller gives no success_url. onPageStarted
     * compares with startsWith, so any query after it still matches.
     */
    public static final String  SUCCESS_URL  = "http://success.callback.html";

    /**
     * Marker that precedes the account value in a site-bind success URL.
     */
    public static final String  sub          = "?value=";

    private static final int MESSAGE_BASE = 0;
    private static final int MESSAGE_FOR_SNS_BIND_ERROR = MESSAGE_BASE + 1;

    private WebView wv;
    private String  path;
    private String  mTitle;
    private String  mSuccesUrl;
    private TextView mTitleTX;
    private boolean mIsCloudBind;
    private View mWebLL,mPgLL;
    private View mTitleRL;
    private String mUserInfo;
    /**
     * Set on the first onStart, so later restarts, such as returning from the background, do not
     * clear and reload the page.
     */
    private boolean mPageStarted;

    @SuppressLint("HandlerLeak")
    private Handler mHandler  = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            String key = (String)msg.obj;
            Intent data = new Intent();
            data.putExtra("third_bind_error_key", key);
            setResult(1003, data);
            finish();
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newshare_webview);
        wv = (WebView)findViewById(R.id.newshare_webview);

        mWebLL = findViewById(R.id.web_ll);
        mPgLL = findViewById(R.id.share_pgll);
        mTitleRL = findViewById(R.id.what_theme_title);
        mTitleTX = (TextView) findViewById(R.id.tv_title_easy);

        // Only the extras are read here; the page itself loads later, in onStart.
        path = getIntent().getStringExtra(PATH);
        mTitle = getIntent().getStringExtra(TITLE);
        mSuccesUrl = getIntent().getStringExtra(BIND_SUCCESS_URL);
        // Without success_url, the default prefix is used and the result comes from "?value=". A
        // supplied success_url turns on cloud mode.
        if( mSuccesUrl == null ) {
            mSuccesUrl = SUCCESS_URL;
        } else {
            mIsCloudBind = true;
        }

        // The back arrow in the title bar is wired only when a title was given; otherwise
        // onPageFinished hides that bar.
        if (mTitle != null) {
            View titleBakc = findViewById(R.id.iv_share_theme_title);
            titleBakc.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPageStarted) {
            return;
        }
        mPageStarted = true;
        // Clearing cache, form data and history on the first start keeps a new bind from reusing an
        // earlier account's page state.
        wv.clearCache(true);
        wv.clearFormData();
        wv.clearHistory();

        // Enables JavaScript for the sign-in page, and zoom uses the built-in controls.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.requestFocusFromTouch();
        wv.getSettings().setBuiltInZoomControls(true);
        wv.loadUrl(path);
        WebViewClient wvc = new WebViewClient() {
            @Override
            public void onPageStarted( WebView view, String url, Bitmap favicon ) {
                // The server ends the sign-in by sending the page to the success URL: a cloud bind
                // with its status and message, a site bind with the account after "?value=".
                if (url == null || !url.startsWith(mSuccesUrl)) {
                    return;
                }
                // Stops loading so the success URL itself is never fetched, since only its address
                // matters.
                view.stopLoading();
                if (mIsCloudBind) {
                    Uri uri = Uri.parse(url);
                    // Cloud success carries no extra: status "200" returns RESULT_FIRST_USER with
                    // an empty Intent. Any other status, or none, sends the message through
                    // mHandler.
                    if ("200".equals(uri.getQueryParameter("status"))) {
                        resultActivity(null);
                    } else {
                        mHandler.obtainMessage(MESSAGE_FOR_SNS_BIND_ERROR, uri.getQueryParameter("message")).sendToTarget();
                    }
                } else {
                    int index = url.indexOf(sub);
                    resultActivity(index < 0 ? null : Uri.decode(url.substring(index + sub.length())));
                }
            }

            @Override
            public void onPageFinished( WebView view, String url ) {
                super.onPageFinished(view, url);
                GLogger.e("webview", "finished url: \n" + url);

                // Runs after each finished page. It shows the web layout in place of the progress
                // layout, and shows or hides the title bar depending on whether a title was given.
                if( mTitle == null ) {
                    mTitleRL.setVisibility(View.GONE);
                } else {
                    mTitleTX.setText(mTitle);
                }
                mWebLL.setVisibility(View.VISIBLE);
                mPgLL.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load, so the page does not continue over a
                // failing SSL connection.
                handler.cancel();
            }
        };
        wv.setWebViewClient(wvc);
    }

    public void resultActivity( String result ) {
        // Removes every WebView cookie before returning, so the next sign-in starts without this
        // session's login.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        Intent data = new Intent();
        if (result != null) {
            data.putExtra(BIND_RESULT, result);
        }
        // RESULT_FIRST_USER marks a finished bind. A null result just leaves out the bind_result
        // extra.
        setResult(RESULT_FIRST_USER, data);
        finish();
    }
}
