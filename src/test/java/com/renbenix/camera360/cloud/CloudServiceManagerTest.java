package com.renbenix.camera360.cloud;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renbenix.camera360.cloud.service.CloudShareServiceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void theUploadAlarmWakesTheReceiverEveryFiveMinutes() {
        long before = System.currentTimeMillis();

        CloudServiceManager.startAlarmManager(mContext);
        CloudServiceManager.startAlarmManager(mContext);

        assertEquals(1, mAlarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(300000, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= before + 300000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CloudShareServiceReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(CloudShareServiceReceiver.UPLOAD_TIME, fired.getAction());
    }

    @Test
    public void theAlarmIsSetAgainOnlyWhenTheNetworkComesBack() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new CloudShareServiceReceiver().onReceive(mContext, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(mAlarms.peekNextScheduledAlarm());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        new CloudShareServiceReceiver().onReceive(mContext, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(CloudShareServiceReceiver.UPLOAD_TIME,
                shadowOf(mAlarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
    }
}
