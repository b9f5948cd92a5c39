/*
 * Runs GlobalUpdateManager.manualUpdate against UpdateBackend and checks the dialog the user sees.
 * With no newer version it is a BSAlertDialog saying the app is up to date; with one, a
 * CheckUpdateDialog showing its details. The dialog appears only after manualUpdate returns, so
 * waitFor polls for the latest dialog while draining the main looper. tearDown sets every field of
 * the latest version to null so the next test starts with none.
 */
package com.renbenix.camera360.updateOnline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.UpdateBackend;
import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalUpdateManagerTest {
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        UpdateBackend.setLatest(null, null, null, null, null);
    }

    @Test
    public void withoutANewerVersionTheUserHearsHeIsUpToDate() throws Exception {
        GlobalUpdateManager.manualUpdate(new CheckUpdateCallBack(mActivity));

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BSAlertDialog);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bs_dialog_message);
        assertEquals(mActivity.getString(R.string.update_isMostUpdate), message.getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedAndUpdateOpensItsPackage() throws Exception {
        // The assertions below expect the first argument stored as the new version code, the
        // second shown as the version, the fourth shown as the detail, and the last opened as the
        // URL.
        UpdateBackend.setLatest(101, "2.0", "New version", "Sharper photos", "https://update.photoapp.example/idphoto-2.0.apk");

        GlobalUpdateManager.manualUpdate(new CheckUpdateCallBack(mActivity));

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sharper photos", ((TextView) dialog.findViewById(R.id.update_detail)).getText().toString());
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        // Storing the version code in CameraBusinessSettingModel is expected as a side effect of
        // the check.
        assertEquals(101, CameraBusinessSettingModel.instance().getCheckUpdateNewVersionCode());

        // The update_item_later view is the one expected to close the dialog and start ACTION_VIEW
        // on the package URL.
        dialog.findViewById(R.id.update_item_later).performClick();
        assertFalse(dialog.isShowing());
        Intent open = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://update.photoapp.example/idphoto-2.0.apk", open.getDataString());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Gives up after 10 seconds with an AssertionError; each round runs pending main-looper
        // tasks, then sleeps 20 ms so other threads can post their dialog.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
