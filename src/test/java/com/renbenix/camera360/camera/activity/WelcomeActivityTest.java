/*
 * Launches the app through the manifest's launch intent and checks the welcome screen. After the
 * splash animation, the start button opens the camera and closes the welcome screen. A first start
 * marks a new user and saves the version. An x86 CPU is refused with a toast. Back needs two
 * presses to exit. setUp clears a preferences singleton and the static nineoldandroids animation
 * lists, so nothing from an earlier test's application carries over.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // The preferences singleton of an earlier test's application would outlive it.
        ReflectionHelpers.setStaticField(PGCameraPreferences.class, "sInstance", null);
        // The splash animation runs on nineoldandroids, whose animation lists are static too.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    /** Starts the app as a launcher does, with the launch intent of the manifest. */
    private WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Before building anything, the test confirms that the manifest's launcher activity is
        // WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    @Test
    public void splashStartButtonOpensTheCamera() {
        WelcomeActivity activity = launch();
        assertTrue(activity.getApplication() instanceof PgCameraApplication);
        // Three seconds of clock let the splash animation run until the start button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View start = activity.findViewById(R.id.main_start_btn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishes itself once it has started the camera.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFirstStartCountsAsANewUserAndSavesTheVersion() {
        // The static flag is cleared first, because a value left by an earlier test would make the
        // assertion below pass on its own.
        PgCameraApplication.isReShowWelcome = false;
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PgCameraApplication.isReShowWelcome);
        // A non-empty pref_key_new_user_time shows that the start was counted as a new user.
        assertFalse(PGCameraPreferences.get().getString("pref_key_new_user_time", "").isEmpty());
        // The version the next start compares with.
        assertEquals(100, PGCameraPreferences.get().getInt("key_version_code", -1));
    }

    @Test
    public void anIntelCpuIsRefused() {
        // The real ABI is kept and then put back in the finally block, so later tests never run
        // with x86 even if an assertion fails.
        String abi = Build.CPU_ABI;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        try {
            WelcomeActivity activity = launch();
            // 50 ms of clock is enough for the refusal to finish the activity and show the
            // not_support_intel_cpu toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.not_support_intel_cpu), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        }
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() {
        WelcomeActivity activity = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press shows the tip_notify_exit_camera toast and keeps the activity open, and
        // the second press finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.tip_notify_exit_camera), ShadowToast.getTextOfLatestToast());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
