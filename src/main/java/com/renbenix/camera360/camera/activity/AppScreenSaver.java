package com.renbenix.camera360.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import us.renbenix.idcamera.R;

/**
 * Screen saver shown over an idle screen; a touch closes it and returns to that screen.
 */
public class AppScreenSaver extends Activity {

    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, AppScreenSaver.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_screen_saver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return true;
    }
}
