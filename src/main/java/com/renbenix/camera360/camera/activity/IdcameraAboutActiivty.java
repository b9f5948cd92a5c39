/*
 * Shows the about screen: the app version, links to the user agreement and the website opened in
 * WebViewActivity, and a support email dialog.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseTitleActivity;
import com.renbenix.camera360.lib.ui.WebViewActivity;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.EmailDialog;

import us.renbenix.idcamera.R;

public class IdcameraAboutActiivty extends BaseTitleActivity implements View.OnClickListener
{
    private TextView versionText;// 版本
    private BSAlertDialog mAlertDialog;

    @Override
    protected int getTitleTextRes()
    {
        return R.string.setting_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcamera_about_us);
        findViewById(R.id.idcamera_about_declare).setOnClickListener(this);
        findViewById(R.id.idcamera_home_website).setOnClickListener(this);
        findViewById(R.id.idcamera_support_email).setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.idcamera_about_version);
        // Starts empty, so the finally block hides the version row when the lookup fails or finds
        // no name; otherwise, for versionName "1.0", the row reads "v1.0".
        String versionName = "";
        try
        {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        } finally
        {
            if (TextUtils.isEmpty(versionName))
            {
                versionText.setVisibility(View.GONE);
            } else
            {
                versionText.setText("v" + versionName);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        switch (v.getId())
        {
            // Both links go through jumpToWebView with a title string and a fixed address.
            case R.id.idcamera_about_declare://用户协议
                jumpToWebView(getString(R.string.idcamera_about_us_deal_title), "http://appres.photoapp.example/agreement/idPhoto/Index");
                break;
            case R.id.idcamera_home_website://idcamera官网
                jumpToWebView(getString(com.beefe.picker.R.string.app_name), "http://www.photoapp.example");
                break;
            case R.id.idcamera_support_email://邮箱及弹框界面
                // The dialog is kept in mAlertDialog; if show returns null, the outside-touch and
                // orientation settings are skipped.
                EmailDialog emailDialog = new EmailDialog(this, 0);
                mAlertDialog = emailDialog.show();
                if (mAlertDialog != null)
                {
                    mAlertDialog.setCanceledOnTouchOutside(true);
                    mAlertDialog.setOrientation(0, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the title-bar flag, the title and the address as the extras WebViewActivity reads by
     * these names.
     */
    private void jumpToWebView(String title, String url)
    {
        Intent intent = new Intent(IdcameraAboutActiivty.this, WebViewActivity.class);
        intent.putExtra("web_view_has_title_bar", true);
        intent.putExtra("web_view_title_text", title);
        intent.putExtra("web_view_url", url);
        startActivity(intent);
    }
}
