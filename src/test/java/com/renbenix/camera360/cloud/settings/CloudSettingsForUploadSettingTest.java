/*
 * Drives the upload settings screen by clicking its rows and reads each choice back from the
 * stored upload preferences through SharedPreferencesSettings. Auto upload has to be on before the
 * network row shows, mobile networks need a confirmed prompt, and the charging row both ticks its
 * checkbox and stores its flag.
 */
package com.renbenix.camera360.cloud.settings;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsForUploadSettingTest {

    @Test
    public void autoUploadAndItsNetworkChoiceAreKept() {
        // setup() takes the activity through create, start and resume, so its views exist; with
        // auto upload off, the Wi-Fi-only row starts hidden.
        Activity activity = Robolectric.buildActivity(CloudSettingsForUploadSetting.class).setup().get();
        View wifiOnly = activity.findViewById(R.id.cloudSettingsForUploadOnlyWifiUploadParent);
        assertEquals(View.GONE, wifiOnly.getVisibility());

        activity.findViewById(R.id.cloud_auto_upload).performClick();
        // The map is read again after each click, so the checks see what was stored and not only
        // what the views show.
        assertTrue(SharedPreferencesSettings.getPreferencesForUploadSetting(activity).get("valve"));
        assertEquals(View.VISIBLE, wifiOnly.getVisibility());
        // Turning auto upload on leaves "threeg" off.
        assertFalse(SharedPreferencesSettings.getPreferencesForUploadSetting(activity).get("threeg"));

        // Mobile networks only after the user goes on past the prompt ("Continue").
        activity.findViewById(R.id.cloudSettingsForUploadWifiAnd3gUploadParent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bs_dialog_negative).performClick();
        // Idling the main looper runs work posted by the dialog click before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferencesSettings.getPreferencesForUploadSetting(activity).get("threeg"));

        assertFalse(SharedPreferencesSettings.getPreferencesForUploadSetting(activity).get("onlyCharging"));
        // The click goes to the parent row, which ticks the checkbox and also stores
        // "onlyCharging".
        activity.findViewById(R.id.cloudSettingsForUploadChargeSynParent).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.cloudSettingsForUploadChargeSyn)).isChecked());
        assertTrue(SharedPreferencesSettings.getPreferencesForUploadSetting(activity).get("onlyCharging"));
    }
}
