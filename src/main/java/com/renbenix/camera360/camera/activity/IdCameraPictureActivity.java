/*
 * Hosts IdCameraPictureFragment in the fragment_container layout; startActivity opens the screen
 * from any Context.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renbenix.camera360.base.BaseActivity;
import com.renbenix.camera360.camera.controller.IdCameraPictureFragment;

import us.renbenix.idcamera.R;

/**
 * The saved ID photos, opened from the camera's album button.
 */
public class IdCameraPictureActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, IdCameraPictureActivity.class));
    }

    /**
     * Left empty; all of this screen's setup is in onCreate(Bundle) below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isRecreate) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Adding the fragment again on recreation would put a second fragment into the same
            // container.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, new IdCameraPictureFragment());
            ft.commit();
        }
    }
}
