/*
 * Shows the terms of service in a WebView, picking a bundled HTML page from the assets by the
 * device locale when the activity is created. The title bar's back and right buttons both finish
 * the activity.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.renbenix.camera360.ui.TitleView;

import us.renbenix.idcamera.R;

public class OptionsCloudService extends Activity implements TitleView.OnTitleViewClickListener {
    private TitleView mOptionsCloudServiceTitle = null;
    public static final String TAG = OptionsCloudService.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_cloud_service);
        //titlebar
        mOptionsCloudServiceTitle = (TitleView) findViewById(R.id.advanceCloudServiceTitle);
        mOptionsCloudServiceTitle.setTiTleText(R.string.cloud_native_terms_of_service);
        mOptionsCloudServiceTitle.setOnTitleViewClickListener(this);
        // 根据系统语言选择服务条款页面
        String language = this.getResources().getConfiguration().locale.getLanguage();
        String country = this.getResources().getConfiguration().locale.getCountry();
        String urlName;
        // zh-CN gets the mainland page, zh-TW and zh-HK share the Taiwan page, and every other
        // locale, including zh with any other country, falls back to English.
        if (language.equalsIgnoreCase("zh") && (country.equalsIgnoreCase("cn"))) {
            urlName = "term_text_cn.html";
        } else if (language.equalsIgnoreCase("zh") && (country.equalsIgnoreCase("tw"))) {
            urlName = "term_text_tw.html";
        } else if (language.equalsIgnoreCase("zh") && (country.equalsIgnoreCase("hk"))) {
            //香港也用台湾版本
            urlName = "term_text_tw.html";
        } else {
            urlName = "term_text_en.html";
        }
        // The URL points into the APK's assets under www, so the page is read locally.
        String url = ("file:///android_asset/www/" + urlName);
        WebView webView = (WebView) findViewById(R.id.options_disclaimer);
        webView.loadUrl(url);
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
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {
        finish();
    }
}
