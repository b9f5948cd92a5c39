/*
 * Feeds simulated accelerometer readings to a FocusDistanceChecker through Robolectric's shadow
 * sensor manager and counts how often it reports a distance change. setUp registers one
 * accelerometer and sets the minimum sensor value to 0.2. It then builds the checker with a
 * listener whose preCheck returns mWanted and whose onDistanceChanged increments mChanges, and
 * registers it. Each test sends readings through read and compares mChanges with the number of
 * changes it expects.
 */
package com.renbenix.camera360.camera.focus;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FocusDistanceCheckerTest {

    private ShadowSensorManager mSensors;
    private Sensor mAccelerometer;
    private int mChanges;
    /**
     * Starts true so every reading counts; a test sets it to false to make preCheck refuse
     * readings.
     */
    private boolean mWanted = true;
    private FocusDistanceChecker mChecker;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager manager = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        mSensors = shadowOf(manager);
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mSensors.addSensor(mAccelerometer);
        // The noise level the sensor check measured.
        CameraBusinessSettingModel.instance().setMinSensorValue(0.2f);
        mChecker = new FocusDistanceChecker(activity, new FocusDistanceChecker.DistanceCheckerListener() {
            @Override
            public boolean preCheck() {
                return mWanted;
            }

            @Override
            public void onDistanceChanged() {
                mChanges++;
            }
        });
        mChecker.register();
    }

    /**
     * Sends one event with the given x and y and a fixed z of 9.8, so only the two horizontal axes
     * differ between readings.
     */
    private void read(float x, float y) {
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mAccelerometer)
                .setValues(new float[]{x, y, 9.8f}).build());
    }

    @Test
    public void onlyMovesBeyondTheNoiseSinceTheLastFocusAskForFocus() {
        // The first reading is the reference. Moves of 0.1 and 0.15 from it are expected to stay
        // within the 0.2 noise level, while 0.5 on x is expected to exceed it and report exactly
        // one change.
        read(0f, 0f);
        read(0.1f, 0.15f);
        assertEquals(0, mChanges);
        read(0.5f, 0f);
        assertEquals(1, mChanges);

        // A focus started here: the reading becomes the new reference.
        mChecker.updateLastSensorValues();
        // Measured from the new reference of 0.5, the reading 0.6 is only 0.1 away, so there is no
        // second change, although it is 0.6 away from the first reading.
        read(0.6f, 0f);
        assertEquals(1, mChanges);
    }

    @Test
    public void readingsAreIgnoredWhileFocusingBySensorIsNotWanted() {
        read(0f, 0f);
        // With preCheck returning false, a jump of 1 on both axes must not be reported.
        mWanted = false;
        read(1f, 1f);
        assertEquals(0, mChanges);

        // After unRegister, even a larger jump with preCheck returning true again must not reach
        // the listener.
        mChecker.unRegister();
        mWanted = true;
        read(2f, 2f);
        assertEquals(0, mChanges);
    }
}
