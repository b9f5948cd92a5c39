/*
 * Payment result screen that leads back to CameraActivity. It sets the inherited back-to-camera
 * flag after the parent's onCreate, opens the camera from the confirm button and leaves every
 * other click to the parent.
 */
package com.renbenix.camera360.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.camera.activity.CameraActivity;

import us.renbenix.idcamera.R;

public class OrderPayResultActivity extends PayResultActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBackToCameraFlag = true;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.pay_result_confirm) {
            startActivity(new Intent(this, CameraActivity.class));
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked after the parent's back handling, so the camera opens only when that handling
        // actually finished this activity.
        if (isFinishing()) {
            startActivity(new Intent(this, CameraActivity.class));
        }
    }
}
