/*
 * Tests the five-minute upload alarm and the cloud photo upload that CloudShareServiceReceiver and
 * CloudShareService carry out. The alarm tests inspect mAlarms, the shadow of the application's
 * alarm manager. The upload tests first call signUpWithAutoUpload, which registers through the
 * register screen, switches auto upload on, fakes connected Wi-Fi and mounted storage, and clears
 * the record of started services. They then write small JPEGs into DCIM/Camera. runUploadService
 * delivers a broadcast to the receiver, runs the service it started until that service stops
 * itself, and the test compares what CloudBackend holds for the user.
 */
package com.renbenix.camera360.cloud;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;

import com.renbenix.camera360.cloud.service.CloudShareService;
import com.renbenix.camera360.cloud.service.CloudShareServiceReceiver;
import com.renbenix.camera360.cloud.settings.CloudSettingsForUploadSetting;
import com.renbenix.camera360.mycenter.LoginActivity;
import com.renbenix.camera360.mycenter.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenix.cloudshare.support.FileSupport;
import org.renbenix.cloudshare.support.HelperConsole;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import backend.BackendServer;
import backend.CloudBackend;
import us.renbenix.idcamera.R;

import static com.renbenix.camera360.cloud.login.PersonalInformationTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudServiceManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Each test method runs on a new instance of the class, so each one gets its own shadow of the
     * application's alarm manager.
     */
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void theUploadAlarmWakesTheReceiverEveryFiveMinutes() {
        // Read before scheduling, so the first trigger must come at least 300000 ms (five minutes)
        // after this instant.
        long before = System.currentTimeMillis();

        // Two calls but a single scheduled alarm afterwards: a repeated start is expected to
        // replace the alarm rather than add a second one.
        CloudServiceManager.startAlarmManager(mContext);
        CloudServiceManager.startAlarmManager(mContext);

        assertEquals(1, mAlarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(300000, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= before + 300000);
        // The alarm's PendingIntent must target the receiver with the UPLOAD_TIME action, which is
        // the broadcast the upload tests send by hand.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CloudShareServiceReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(CloudShareServiceReceiver.UPLOAD_TIME, fired.getAction());
    }

    @Test
    public void theAlarmIsSetAgainOnlyWhenTheNetworkComesBack() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored in the second half of the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, a connectivity broadcast must leave no alarm scheduled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new CloudShareServiceReceiver().onReceive(mContext, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(mAlarms.peekNextScheduledAlarm());

        // Once the network is restored, the same broadcast must schedule the UPLOAD_TIME alarm.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        new CloudShareServiceReceiver().onReceive(mContext, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(CloudShareServiceReceiver.UPLOAD_TIME,
                shadowOf(mAlarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void theAlarmUploadsTheNewPhotosOfTheSignedUpUserOnce() throws Exception {
        // nanoTime makes the address unique within the run, so registering on the shared backend
        // never meets an existing account.
        String userId = signUpWithAutoUpload("u" + System.nanoTime() + "@example.com");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Maps the CRC32 of each written file to its bytes, so each uploaded photo can be matched
        // by checksum whatever order the uploads come in.
        Map<Long, byte[]> taken = new HashMap<Long, byte[]>();
        takePhoto(camera, "IMG_1.jpg", Color.RED, taken);
        takePhoto(camera, "IMG_2.jpg", Color.BLUE, taken);

        runUploadService(new Intent(CloudShareServiceReceiver.UPLOAD_TIME));

        assertEquals(2, CloudBackend.photos(userId).size());
        for (CloudBackend.Photo photo : CloudBackend.photos(userId)) {
            assertArrayEquals(taken.get(photo.crc32), photo.bytes);
        }
        // Both photos are taken in the same run, and the backend is expected to group them under a
        // single day.
        assertEquals(1, CloudBackend.days(userId).size());

        // A second alarm with no new photos must add neither photos nor days.
        runUploadService(new Intent(CloudShareServiceReceiver.UPLOAD_TIME));
        assertEquals(2, CloudBackend.photos(userId).size());
        assertEquals(1, CloudBackend.days(userId).size());
    }

    @Test
    public void photosThatTheCloudRefusesForItsKeyAreSentAfterTheNextLogin() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        String userId = signUpWithAutoUpload(email);
        takePhoto(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                "IMG_3.jpg", Color.GREEN, new HashMap<Long, byte[]>());
        // Overwrites the stored local key with one the backend does not know, so the upload is
        // refused and the photo stays in the need-upload list.
        SharedPreferencesSettings.setPreferences(mContext, "local_key", "unknown-key");

        runUploadService(new Intent(CloudShareServiceReceiver.UPLOAD_TIME));
        assertEquals(0, CloudBackend.photos(userId).size());
        assertEquals(1, FileSupport.selectNeedUpload(userId).size());

        // A login starts the upload itself.
        enterAccount(LoginActivity.class, R.id.btn_login, email);
        // The login is only complete once the bogus key has been replaced.
        waitFor(() -> !"unknown-key".equals(HelperConsole.loadLocalKey(mContext)));
        // No broadcast this time: the service that the login started is the one that runs.
        runUploadService(null);
        assertEquals(1, CloudBackend.photos(userId).size());
    }

    /**
     * Signs up through the register screen and turns automatic upload on; the device is on Wi-Fi
     * with its storage mounted. Returns the user id.
     */
    private String signUpWithAutoUpload(String email) throws Exception {
        // Only the upload tests start the backend, and they do it through this helper.
        BackendServer.start();
        enterAccount(RegisterActivity.class, R.id.btn_register, email);
        waitFor(() -> HelperConsole.isLogin(mContext));
        // One click on the auto-upload switch of a freshly opened settings screen is taken to turn
        // automatic upload on.
        Robolectric.buildActivity(CloudSettingsForUploadSetting.class).setup().get()
                .findViewById(R.id.cloud_auto_upload).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi and mounted external storage are set after sign-up, just before the
        // upload runs.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Services that sign-up or login started are forgotten here, so the next
        // getNextStartedService in runUploadService returns only one started by the upload
        // broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return HelperConsole.getCloudUserId(mContext);
    }

    /**
     * Every account uses the password "secret1", so a later login in the same test matches the
     * registration.
     */
    private static void enterAccount(Class<? extends Activity> screen, int button, String email) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.et_mail_input)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password_input)).setText("secret1");
        activity.findViewById(button).performClick();
    }

    /**
     * Writes a 2x2 single-colour JPEG at quality 90 and then reads the file back. The bytes on
     * disk, keyed by their CRC32, are what an uploaded photo must equal.
     */
    private static void takePhoto(File dir, String name, int color, Map<Long, byte[]> taken) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(new int[]{color, color, color, color}, 2, 2, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        CRC32 crc = new CRC32();
        crc.update(bytes);
        taken.put(crc.getValue(), bytes);
    }

    /**
     * Delivers the broadcast (if any) to the receiver, then plays the host: the service that was
     * started is created and started, and its upload runs until it stops itself.
     */
    private void runUploadService(Intent broadcast) throws Exception {
        if (broadcast != null) {
            new CloudShareServiceReceiver().onReceive(mContext, broadcast);
        }
        // If the receiver started no service, started is null and the test fails at this point.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CloudShareService.class.getName(), started.getComponent().getClassName());
        // create and then startCommand with flags 0 and start id 1, as the host would for a first
        // start.
        CloudShareService service = Robolectric.buildService(CloudShareService.class, started).create()
                .startCommand(0, 1).get();
        // The upload counts as finished only when the service calls stopSelf, and waitFor gives up
        // after ten seconds.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }
}
