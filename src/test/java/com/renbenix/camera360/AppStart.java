/*
 * Resolves the launcher activity from the package's launch intent, sets it up under Robolectric,
 * and lets the main looper run three seconds of posted work. It then prints the application class,
 * the intent, the ABI and the view tree under the content frame, plus any activity it started.
 * print walks that tree depth-first, indenting each level two more spaces. The test passes only if
 * the application is a PgCameraApplication and the launched activity is not finishing.
 */
package com.renbenix.camera360;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Start"): starts the backend stand-in and, with the application the manifest
 * names, launches the app the way a launcher does, through PackageManager's launch intent; then
 * prints the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        backend.BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest names no launcher activity, and the next line would then
        // throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        // The splash plays its intro before its buttons appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity activity = controller.get();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launch intent: " + launch);
        System.out.println("CPU ABI: " + Build.CPU_ABI);
        System.out.println("Screen of " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        // peek leaves the intent queued; it is null when the screen has not started anything.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Started next: " + next);
        }

        assertTrue(app instanceof PgCameraApplication);
        assertFalse(activity.isFinishing());
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // IDs made at runtime have no resource entry, so the lookup throws and the raw
                // number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            // With VISIBLE excluded, only GONE and INVISIBLE are left.
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
