/*
 * Measures how much the accelerometer jitters and stores the result in the business settings
 * model. After a one-second settle delay it samples for nine seconds and builds a histogram of the
 * largest per-axis change between consecutive readings, in hundredths. It then stores the largest
 * frequently seen change as the minimum sensor value and returns RESULT_OK. A weakly held handler
 * drives the timing: START_SENSOR_MSG turns sampling on, and STOP_SENSOR_MSG runs the statistics
 * and finishes. A single change of 2 or more cancels the check, and so does pausing before the
 * stop message runs.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import com.renbenix.camera360.base.BaseRotateActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.lib.ui.Rotatable;

import java.lang.ref.WeakReference;

import us.renbenix.idcamera.R;

/**
 * Comment：检查加速度传感器质量
 */
public class SensorCheckActivity extends BaseRotateActivity implements SensorEventListener {

    /**
     * Added before scaling so a change is rounded to the nearest hundredth instead of truncated:
     * 0.137 becomes (0.142 * 100) cast to int, which is 14.
     */
    private static final float SENSOR_CORRECTION_VALUE = (float) 0.005;

    /**
     * Largest per-axis change between two readings that is tolerated; a change at or above this
     * ends the check with RESULT_CANCELED.
     */
    private static final float MAX_SENSOR_VALUE = (float) 2;

    private static final int STOP_SENSOR_MSG = 100;

    private static final int START_SENSOR_MSG = 101;

    private static final int DATA_X = 0;

    private static final int DATA_Y = 1;

    private static final int DATA_Z = 2;

    private Rotatable rotatableLayout = null;

    private SensorManager mSensorManager = null;

    /**
     * Previous reading per axis. These start at zero, so the first event gives large deltas, but
     * sampling is still off then and they are not counted.
     */
    private float mLastSensorX = (float) 0;

    private float mLastSensorY = (float) 0;

    private float mLastSensorZ = (float) 0;

    /**
     * Histogram whose key is a change in hundredths and whose value is how many samples fell in
     * it.
     */
    private SparseIntArray sensorIntArray = new SparseIntArray();

    /**
     * Set by START_SENSOR_MSG; samples are added to the histogram only while this is true.
     */
    private boolean start = false;

    /**
     * Set before finishing on the stop message, so onPause does not replace RESULT_OK with
     * RESULT_CANCELED.
     */
    private boolean success = false;

    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_check_sensor);
        rotatableLayout = (Rotatable) findViewById(R.id.layOptionSensorCheckDialog);
        handler = new MyHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean hasCrashOccur) {

    }

    @Override
    protected void onResume() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor acceleromererSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The fastest rate gives many samples. Counting itself begins one second later, when the
        // handler turns start on.
        mSensorManager.registerListener(this, acceleromererSensor, SensorManager.SENSOR_DELAY_FASTEST);
        handler.sendEmptyMessageDelayed(START_SENSOR_MSG, 1000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        mSensorManager = null;
        // Dropping pending start and stop messages keeps a paused check from finishing or
        // recording in the background; the next onResume posts the start message again.
        handler.removeMessages(STOP_SENSOR_MSG);
        handler.removeMessages(START_SENSOR_MSG);
        if (!success) {
            setResult(RESULT_CANCELED);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float fdx = event.values[DATA_X] - mLastSensorX;
        float fdy = event.values[DATA_Y] - mLastSensorY;
        float fdz = event.values[DATA_Z] - mLastSensorZ;
        final float fDeltaX = Math.abs(fdx);
        final float fDeltaY = Math.abs(fdy);
        final float fDeltaZ = Math.abs(fdz);
        mLastSensorX = event.values[DATA_X];
        mLastSensorY = event.values[DATA_Y];
        mLastSensorZ = event.values[DATA_Z];

        // Before start is set, deltas are computed only to advance the last-reading fields.
        if (start) {
            float fMaxDelta = max(fDeltaX, fDeltaY, fDeltaZ);
            if (fMaxDelta >= MAX_SENSOR_VALUE) {
                this.setResult(RESULT_CANCELED);
                finish();
            }
            // Histogram key for this sample, e.g. a largest change of 0.137 gives 14.
            int value = (int) ((fMaxDelta + SENSOR_CORRECTION_VALUE) * 100);
            putIntArray(value);
        }

    }

    /**
     * Picks the largest key seen more than twice, so a change must occur at least three times to
     * count. With {3:10, 14:3, 20:1} the result is 14, stored as 0.14; if no key qualifies, 0 is
     * stored.
     */
    private void statistics() {
        if (sensorIntArray != null) {
            int len = sensorIntArray.size();
            int max = 0;
            for (int i = 0; i < len; i++) {
                if (sensorIntArray.valueAt(i) > 2) {
                    int key = sensorIntArray.keyAt(i);
                    if (max < key) {
                        max = key;
                    }
                }
            }
            float maxSensorValue = (float) max / (float) 100;
            CameraBusinessSettingModel.instance().setMinSensorValue(maxSensorValue);
            setResult(RESULT_OK);
        }
    }

    private void putIntArray(int value) {
        if (sensorIntArray != null) {
            int count = sensorIntArray.get(value, 0);
            sensorIntArray.put(value, count + 1);
        }
    }

    private float max(float f1, float f2, float f3) {
        float max = f1 > f2 ? f1 : f2;
        max = max < f3 ? f3 : max;
        return max;
    }

    @Override
    protected void setOrientationIndicator(int degree, boolean animation) {
    }

    /**
     * Holds the activity weakly so delayed messages do not keep it alive; if the activity is
     * already gone, the remaining messages are removed.
     */
    static class MyHandler extends Handler{

        WeakReference<SensorCheckActivity> weakActivity;

        public MyHandler(SensorCheckActivity activity) {
            weakActivity = new WeakReference<SensorCheckActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SensorCheckActivity activity = weakActivity.get();
            if (activity == null) {
                removeMessages(STOP_SENSOR_MSG);
                removeMessages(START_SENSOR_MSG);
            } else {
                if (msg.what == STOP_SENSOR_MSG) {
                    activity.statistics();
                    activity.success = true;
                    activity.finish();
                } else if (msg.what == START_SENSOR_MSG) {
                    activity.start = true;
                    // Sampling window of nine seconds, which starts after the one-second delay.
                    sendEmptyMessageDelayed(STOP_SENSOR_MSG, 9000);
                }
                super.handleMessage(msg);
            }
        }
    }
}
