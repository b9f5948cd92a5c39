/*
 * Opens the orientation adjustment screen for one camera. startActivity puts an adjust type and a
 * camera id into the intent, and onCreate copies both into the arguments of a new
 * AdjustOrientationFragment placed in the adjust container.
 */
package com.renbenix.camera360.adjustOrientation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renbenix.camera360.base.BaseActivity;

import us.renbenix.idcamera.R;

public class AdjustOrientationActivity extends BaseActivity {

    private AdjustOrientationFragment mAdjustFragment;

    public static final String BUNDLE_KEY_ADJUST_TYPE = "bundle_key_adjust_type";
    public static final String BUNDLE_KEY_ADJUST_CAMERA_ID = "bundle_key_adjust_camera_id";

    public static void startActivity(Context context, String type, int cameraId) {
        Intent intent = new Intent(context, AdjustOrientationActivity.class);
        intent.putExtra(BUNDLE_KEY_ADJUST_TYPE, type);
        intent.putExtra(BUNDLE_KEY_ADJUST_CAMERA_ID, cameraId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle state, boolean isReboot) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(BUNDLE_KEY_ADJUST_TYPE);
        // A missing camera id reads as -1, and any negative id closes the activity before a layout
        // or fragment is set up.
        int cameraId = getIntent().getIntExtra(BUNDLE_KEY_ADJUST_CAMERA_ID, -1);
        if (cameraId < 0) {
            finish();
        } else {
            setContentView(R.layout.layout_adjust);
            // The fragment gets its own Bundle copy of both values, which its onCreate reads back
            // with the same keys.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mAdjustFragment = new AdjustOrientationFragment();
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_ADJUST_TYPE, type);
            bundle.putInt(BUNDLE_KEY_ADJUST_CAMERA_ID, cameraId);
            mAdjustFragment.setArguments(bundle);
            ft.replace(R.id.adjust_container, mAdjustFragment);
            ft.commit();
        }
    }
}
