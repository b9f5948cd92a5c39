/*
 * Hosts one WebView page chosen by the starting intent, with an optional title bar and a progress
 * bar. onCreate reads the URL, title and title-bar flag and wires the title bar's back button to
 * the same back handling as the system key. It then installs two clients. The chrome client drives
 * the progress bar and fills in the page title when none was given. The page client passes
 * certificate errors, with their handler, to SslManager, whose dialog decides whether loading goes
 * on.
 */
package com.renbenix.camera360.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renbenix.camera360.ui.TitleView;

import us.renbenix.idcamera.R;
import us.renbenix.webview.SslManager;
import us.renbenix.webview.WebviewContants;

/**
 * Shows one web page (agreements, courier tracking, ad links) given by the extras web_view_url,
 * web_view_title_text (without it the page's own title shows) and web_view_has_title_bar. A page
 * with a certificate problem loads only when the user trusts its site.
 */
public class WebViewActivity extends Activity implements TitleView.OnTitleViewClickListener {
    private static final String WEB_VIEW_TITLE_TEXT = "web_view_title_text";

    private WebView mWebView;
    private TitleView mTitleView;
    private ProgressBar mProgressBar;
    /**
     * This is true when the intent gave a title, and then the page's own title never replaces it.
     */
    private boolean mHasTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lib_web_view);
        mTitleView = (TitleView) findViewById(R.id.web_view_title_bar);
        mProgressBar = (ProgressBar) findViewById(R.id.web_view_progress);
        mWebView = (WebView) findViewById(R.id.web_view_content);

        Intent intent = getIntent();
        String url = intent.getStringExtra(WebviewContants.WEB_VIEW_URL_KEY);
        String title = intent.getStringExtra(WEB_VIEW_TITLE_TEXT);
        // Without the flag, the title bar is hidden.
        boolean hasTitleBar = intent.getBooleanExtra(WebviewContants.WEB_VIEW_HAS_TITLE, false);

        mTitleView.setVisibility(hasTitleBar ? View.VISIBLE : View.GONE);
        mTitleView.setOnTitleViewClickListener(this);
        mHasTitleText = !TextUtils.isEmpty(title);
        if (mHasTitleText) {
            mTitleView.setTiTleText(title);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100, the value WebView reports once the page has loaded.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!mHasTitleText && pageTitle != null) {
                    mTitleView.setTiTleText(pageTitle);
                }
            }
        });
        // An empty or absent URL leaves the page blank, and the screen stays open.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Back goes back one page while there is one, then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * The title bar's right button does nothing on this screen.
     */
    @Override
    public void onRightBtnClick() {
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here so that it is not used after the screen ends.
        mWebView.destroy();
        super.onDestroy();
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler itself is passed on, so whether the load proceeds or is cancelled rests
            // on the dialog's answer.
            SslManager.showTrustDialog(WebViewActivity.this, error.getUrl(), handler);
        }
    }
}
