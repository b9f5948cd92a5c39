package com.renbenix.camera360.camera.focus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.lib.log.GLogger;

/**
 * Watches the accelerometer while the preview runs and reports when the phone has moved since
 * the last focus, so that the focus manager can focus again. A move counts when an axis differs
 * from the reading at the last focus by more than the sensor's noise level, which the sensor
 * check (SensorCheckActivity) measures and stores.
 */
public class FocusDistanceChecker implements SensorEventListener {

    private static final String TAG = FocusDistanceChecker.class.getSimpleName();

    public interface DistanceCheckerListener {
        /**
         * False while focusing by sensor is not wanted; readings are then ignored.
         */
        boolean preCheck();

        void onDistanceChanged();
    }

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private final DistanceCheckerListener mListener;
    private boolean mRegistered = false;
    private float[] mLastFocusValues = null;
    private float[] mCurrentValues = null;

    public FocusDistanceChecker(Context context, DistanceCheckerListener listener) {
        mListener = listener;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // This is null when there is no sensor service or no accelerometer, and register then does
        // nothing.
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void register() {
        if (!mRegistered && mSensor != null) {
            // This holds the result of registerListener, so a failed registration is tried again
            // on the next register call.
            mRegistered = mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            GLogger.i(TAG, "register " + mRegistered);
        }
    }

    public void unRegister() {
        if (mRegistered) {
            mSensorManager.unregisterListener(this);
            mRegistered = false;
        }
    }

    /**
     * Forgets the reading of the last focus; the next reading becomes the reference.
     */
    public void reset() {
        mLastFocusValues = null;
    }

    /**
     * A focus has started here: the current reading becomes the reference.
     */
    public void updateLastSensorValues() {
        // Before the first reading this does nothing.
        if (mCurrentValues != null) {
            mLastFocusValues = mCurrentValues.clone();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The three axes are copied because the system may reuse the event and its values array.
        mCurrentValues = new float[]{event.values[0], event.values[1], event.values[2]};
        if (mLastFocusValues == null) {
            // The first reading after start or reset becomes the reference, and no move is
            // reported for it.
            mLastFocusValues = mCurrentValues.clone();
            return;
        }
        // The current reading is still kept while preCheck is false, so updateLastSensorValues
        // uses the latest one.
        if (!mListener.preCheck()) {
            return;
        }
        float threshold = CameraBusinessSettingModel.instance().getMinSensorValue();
        for (int i = 0; i < 3; i++) {
            // One axis over the threshold is enough. With a threshold of 0.5, a reference of (0,
            // 9.8, 0) and a reading of (0.6, 9.8, 0), a move is reported. The reference is not
            // changed here, so every later reading reports again until updateLastSensorValues or
            // reset.
            if (Math.abs(mCurrentValues[i] - mLastFocusValues[i]) > threshold) {
                mListener.onDistanceChanged();
                return;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
