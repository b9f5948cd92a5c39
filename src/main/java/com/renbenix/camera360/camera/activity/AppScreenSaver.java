/*
 * A full-screen activity with one clickable view. startMe launches it from any activity, and a
 * click on screen_saver finishes it, which shows the activity beneath again.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.idcamera.R;

/**
 * Screen saver shown over an idle screen; a tap closes it and returns to that screen.
 */
public class AppScreenSaver extends Activity implements View.OnClickListener {

    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, AppScreenSaver.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_screen_saver);
        findViewById(R.id.screen_saver).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics SDK before the screen closes.
        VdsAgent.onClick(this, v);
        finish();
    }
}
