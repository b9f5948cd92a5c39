/*
 * Checks that a camera screen left idle opens the screen saver, and that one tap on the saver
 * closes it. setUp registers a back and a front shadow camera, clears the first-visit flag and
 * hands the camera a real photo processing service to bind. The test then moves the main looper's
 * clock forward in two steps and reads the started intents from the shadow activity.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.save.processer.PhotoProcessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppScreenSaverTest {

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // Camera 0 is back-facing with orientation 90 and camera 1 is front-facing with
        // orientation 270, so the activity finds one camera of each kind.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Past the first visit, which opens the guide video.
        CameraBusinessSettingModel.instance().setIsFirstEnterIdPhoto(false);
        // The camera binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // Without this registration the bind to PhotoProcessService would get no binder; with it
        // the camera gets the binder of a service that Robolectric built and created.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
    }

    @Test
    public void anIdleCameraShowsTheScreenSaverAndATapClosesIt() {
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        // The activity is given window focus, as on a real screen, before the clock runs.
        camera.windowFocusChanged(true);
        // After 89 seconds nothing has started yet, and after 2 more seconds, 91 in all, the saver
        // has started. The idle threshold therefore lies between 89 and 91 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity below takes
        // it off the queue.
        assertNull(shadowOf(camera.get()).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent saver = shadowOf(camera.get()).getNextStartedActivity();
        assertEquals(AppScreenSaver.class.getName(), saver.getComponent().getClassName());

        // The saver is built from the very intent the camera started, so it sees whatever extras
        // the camera put in it.
        AppScreenSaver activity = Robolectric.buildActivity(AppScreenSaver.class, saver).setup().get();
        activity.findViewById(R.id.screen_saver).performClick();
        assertTrue(activity.isFinishing());
    }
}
