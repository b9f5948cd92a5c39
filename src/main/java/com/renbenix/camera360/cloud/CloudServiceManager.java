/*
 * Static helpers that drive the cloud upload service. startCloudUpload sends a start command to
 * CloudShareService through an Intent extra, and changePower picks stop or start from the battery
 * check in HelperConsole. startAlarmManager schedules a repeating wake-up broadcast to
 * CloudShareServiceReceiver every five minutes.
 */
package com.renbenix.camera360.cloud;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renbenix.camera360.cloud.service.CloudShareService;
import com.renbenix.camera360.cloud.service.CloudShareServiceReceiver;

import org.renbenix.cloudshare.support.HelperConsole;

public class CloudServiceManager {

    /**
     * Key of the Intent extra that carries one of the CSS_ command codes to the service.
     */
    public static final String CLOUD_STYLE = "cloud_style";

    // 标示不同的服务器类型，
    // 用户不离线登录
    public static final int CSS_OFFLOGIN = 1;
    // 启动上传
    public static final int CSS_STARTUPLOAD = 2;
    // 停止上传
    public static final int CSS_STOPUPLOAD = 3;

    public static final String TAG = "CloudServiceManager";

    public static void startCloudUpload(Context context) {
        Intent intent = new Intent(context, CloudShareService.class);
        // The service reads this extra to tell a start request (code 2) from the other commands.
        intent.putExtra(CLOUD_STYLE, CSS_STARTUPLOAD);
        context.startService(intent);
    }

    /**
     * 现在关闭服务无效
     */
    public static void stopCloudUpload(Context context) {

    }

    /**
     * 电量变化，根据电量状态启动或停止上传
     */
    public static void changePower(Context context) {
        // A false battery check leads to the stop branch, and a true one starts the upload again.
        if (!HelperConsole.getCurrentBattyEnable(context)) {
            stopCloudUpload(context);
        } else {
            startCloudUpload(context);
        }
    }


    public static void startAlarmManager(Context c) {
        AlarmManager aManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(c, CloudShareServiceReceiver.class);
        i.setAction("vStudio.Android.Camera360.UPLOAD_TIME");
        // Request code 0 and flags 0 return the same PendingIntent for an equal Intent, so calling
        // this again replaces the scheduled alarm rather than adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(c, 0, i, 0);
        // The first broadcast comes 300000 ms (5 minutes) from now, then every 5 minutes.
        // RTC_WAKEUP wakes the device for each one.
        aManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000,
                300000, pi);

    }
}
