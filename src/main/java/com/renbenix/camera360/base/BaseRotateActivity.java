package com.renbenix.camera360.base;

import android.content.Context;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.lib.util.Util;

/**
 * Follows the device orientation and keeps the UI upright; the angle is stored in the application
 * so the next activity starts from it.
 */
public abstract class BaseRotateActivity extends BaseActivity {

    private MyOrientationEventListener mOrientationListener;

    // The degrees of the device rotated clockwise from its natural orientation.
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PgCameraApplication gapp = (PgCameraApplication) getApplication();
        // Seed from the last value saved by another activity so the first indicator is not drawn
        // at 0.
        mOrientationCompensation = gapp.getOrientation();
    }

    @Override
    protected void onStart() {
        // onStart and onResume both create the listener if missing, because onPause drops it and
        // onStart is not called again when only pausing.
        if (mOrientationListener == null) {
            mOrientationListener = new MyOrientationEventListener(this);
            mOrientationListener.enable();
            PgCameraApplication gapp = (PgCameraApplication) getApplication();
            mOrientationCompensation = gapp.getOrientation();
        }
        // Redraw at the current angle with no animation so views are right as soon as they show.
        setOrientationIndicator(mOrientationCompensation, false);
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (mOrientationListener == null) {
            mOrientationListener = new MyOrientationEventListener(this);
            mOrientationListener.enable();
            PgCameraApplication gapp = (PgCameraApplication) getApplication();
            mOrientationCompensation = gapp.getOrientation();
        }
        setOrientationIndicator(mOrientationCompensation, false);
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Save the angle before disabling so it is not lost, then null the listener so resume
        // builds a new one.
        if (mOrientationListener != null) {
            PgCameraApplication gapp = (PgCameraApplication) getApplication();
            gapp.setOrientation(mOrientationCompensation);
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Same as onPause; the null check keeps it from running twice.
        if (mOrientationListener != null) {
            PgCameraApplication gapp = (PgCameraApplication) getApplication();
            gapp.setOrientation(mOrientationCompensation);
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        super.onDestroy();
    }

    protected abstract void setOrientationIndicator(int degree, boolean animation);

    private class MyOrientationEventListener
            extends OrientationEventListener {
        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // We keep the last known orientation. So if the user first orient
            // the camera then point the camera to floor or sky, we still have
            // the correct orientation.
            if (orientation == ORIENTATION_UNKNOWN) return;
            // Util.roundOrientation snaps the raw sensor angle to a step, using the previous
            // value.
            mOrientation = Util.roundOrientation(orientation, mOrientation);
            // When the screen is unlocked, display rotation may change. Always
            // calculate the up-to-date orientationCompensation.
            int orientationCompensation = (mOrientation
                    + Util.getDisplayRotation(BaseRotateActivity.this)) % 360;
            // Only react on a real change, avoiding a redraw for each sensor event.
            if (mOrientationCompensation != orientationCompensation) {
                mOrientationCompensation = orientationCompensation;
                PgCameraApplication gapp = (PgCameraApplication) getApplication();
                gapp.setOrientation(mOrientationCompensation);
                // With auto-rotate off the indicator uses the default scene rotation, while the
                // compensation is still saved.
                if (GAdapter.isAccelerometerRotation(BaseRotateActivity.this)) {
                    setOrientationIndicator(mOrientationCompensation, false);
                } else {
                    setOrientationIndicator(GAdapter.getDefaultSceneRotation(), false);
                }
            }
        }
    }
}
