/*
 * Tracks device orientation from the sensor at UI rate and turns it into a compensation angle for
 * on-screen widgets. Each usable reading goes through SystemUtils.roundOrientation together with
 * the previous value, then has the current display rotation added. When the resulting angle
 * changes, it is pushed to the application object and to every registered Rotatable. Readings are
 * ignored until enable() is called, and enable() re-sends the last angle. The context passed in
 * must be an Activity.
 */
package com.renbenix.camera360.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.lib.ui.Rotatable;
import com.renbenix.lib.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class PGOrientationEventListener extends OrientationEventListener {

    private List<Rotatable> mRotaters = null;
    private Activity mActivity = null;
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private int mOrientationCompensation = 0;

    /**
     * Starts true, so readings are dropped until enable() runs, even if the sensor is delivering
     * events.
     */
    private boolean mDisabled = true;

    public PGOrientationEventListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_UI);
        mRotaters = new ArrayList<Rotatable>();
        // The cast throws ClassCastException for a non-Activity context; the Activity is needed to
        // read the display rotation.
        mActivity = (Activity) context;
    }

    public void register(Rotatable rotatable) {
        mRotaters.add(rotatable);
        // A newly registered view gets the current angle at once, without animation, so it matches
        // views that were registered earlier.
        rotatable.setOrientation(mOrientationCompensation, false);
    }

    public void unregister(Rotatable rotatable) {
        mRotaters.remove(rotatable);
    }

    @Override
    public void disable() {
        mDisabled = true;
        super.disable();
    }

    @Override
    public void enable() {
        super.enable();
        mDisabled = false;
        // Re-sends the stored angle so rotatables are correct again after a disabled period, even
        // if the sensor reports no change.
        setOrientationIndicator(mOrientationCompensation, false);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // We keep the last known orientation. So if the user first orient
        // the camera then point the camera to floor or sky, we still have
        // the correct orientation.
        if (orientation == ORIENTATION_UNKNOWN || mDisabled) {
            return;
        }

        mOrientation = SystemUtils.roundOrientation(orientation, mOrientation);
        int displayRotation = SystemUtils.getDisplayRotation(mActivity);
        // orientation is clockwise rotate, displayRotationCompensation is anticlockwise
        // so add it rather than subtract it
        int orientationCompensation = (mOrientation + displayRotation) % 360;

        // Only a changed angle is propagated, so repeated identical readings cause no redundant
        // updates.
        if (mOrientationCompensation != orientationCompensation) {
            mOrientationCompensation = orientationCompensation;
            PgCameraApplication.getAppInstance().setOrientation(mOrientationCompensation);
            setOrientationIndicator(mOrientationCompensation, false);
        }

    }

    public void setOrientationIndicator(int degree, boolean animation) {
        if (mRotaters != null) {
            for (Rotatable rotatable : mRotaters) {
                rotatable.setOrientation(degree, animation);
            }
        }
    }
}
