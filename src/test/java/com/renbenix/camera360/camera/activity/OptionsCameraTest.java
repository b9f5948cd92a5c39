/*
 * Covers two camera option screens. The first test opens the camera options from advanced
 * settings, flips the composition grid and checks that both the check box and the stored
 * preference change. The second test feeds a shadow accelerometer a sequence of x readings and
 * checks that the sensor check finishes with RESULT_OK and stores the change it saw most often.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsCameraTest {

    @Test
    public void cameraOptionsOpenFromSettingsAndKeepTheGridChoice() {
        AdvanceSettingActivity settings = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        settings.findViewById(R.id.lay_options_camera).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OptionsCamera.class.getName(), next.getComponent().getClassName());

        ActivityController<OptionsCamera> controller = Robolectric.buildActivity(OptionsCamera.class, next).setup();
        OptionsCamera options = controller.get();
        CheckBox grid = (CheckBox) options.findViewById(R.id.sw_compose);
        // The starting state is read rather than assumed, so the test holds whether the grid
        // starts on or off.
        boolean before = grid.isChecked();
        options.findViewById(R.id.lay_options_compose).performClick();
        // The stored value is read only after pause, the point by which the choice is expected to
        // be saved.
        controller.pause();

        assertEquals(!before, grid.isChecked());
        // The preference keeps the grid choice as the string "on" or "off" under
        // pref_camera_compositionline_key.
        assertEquals(before ? "off" : "on",
                PGCameraPreferences.get().getString("pref_camera_compositionline_key", null));
    }

    /**
     * Sends one accelerometer event to the registered listeners with the given x, y at 0 and z at
     * 9.8. Only x moves from one call to the next.
     */
    private static void move(ShadowSensorManager sensors, Sensor sensor, float x) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{x, 0f, 9.8f}).build());
    }

    @Test
    public void sensorCheckStoresTheNoiseSeenMoreThanTwice() {
        // The activity is only created here. The accelerometer is added to the shadow manager
        // before start and resume, so the sensor is already there when the activity starts
        // listening.
        ActivityController<SensorCheckActivity> controller = Robolectric.buildActivity(SensorCheckActivity.class).create();
        SensorCheckActivity check = controller.get();
        SensorManager manager = (SensorManager) check.getSystemService(Activity.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        controller.start().resume();
        // This first reading at 0 is the baseline that the later changes are measured from.
        move(sensors, accelerometer, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Four steps of 0.24 and a single jump of 1.5.
        move(sensors, accelerometer, 0.24f);
        move(sensors, accelerometer, 0f);
        move(sensors, accelerometer, 0.24f);
        move(sensors, accelerometer, 0f);
        move(sensors, accelerometer, 1.5f);
        // Measured from the baseline, the x changes are 0.24, 0.24, 0.24, 0.24 and 1.5. So 0.24 is
        // seen four times and 1.5 once. The extra 9 seconds, 10 in all since resume, let the check
        // run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // 0.24 is the value seen more than twice, so it is the one stored. The 0.001 tolerance
        // covers float rounding.
        assertEquals(0.24f, CameraBusinessSettingModel.instance().getMinSensorValue(), 0.001f);
    }
}
