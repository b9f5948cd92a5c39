/*
 * Fills the open back camera's parameters with chosen value lists, builds PreferenceGroup from
 * them through CameraParameters, and checks each ListPreference it offers. Values come in the
 * app's order or in a size order rather than the camera's, only values the camera lists appear,
 * and a setting with no values gets no preference at all.
 */
package com.renbenix.camera360.lib.camera.lib.parameters;

import android.hardware.Camera;

import com.renbenix.camera360.lib.camera.lib.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PreferenceGroupTest {

    private CameraManager.CameraProxy mProxy;

    @Before
    public void setUp() throws Exception {
        // CameraManager reads the camera list once per process: every camera test gives the same
        // two cameras, back 0 and front 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Both tests read and write the camera's parameters through this proxy.
        mProxy = CameraManager.instance().openCamera(0);
    }

    @Test
    public void onlyWhatTheCameraSupportsIsOffered() {
        Camera.Parameters parameters = mProxy.getParameters();
        // These are the standard Camera.Parameters keys that hold the comma-separated lists its
        // getSupported getters parse.
        parameters.set("flash-mode-values", "off,on,torch");
        parameters.set("picture-size-values", "640x480,2048x1536,1280x720");
        parameters.set("focus-mode-values", "infinity,auto");
        // The camera stays open between tests; its parameters keep what another test set.
        parameters.remove("iso-speed-values");
        // setParameters writes the map back to the camera, where CameraParameters reads it.
        mProxy.setParameters(parameters);

        // PreferenceGroup.get() returns a shared group, and init is called again in each test so
        // the results follow the parameters just set.
        PreferenceGroup.get().init(new CameraParameters(mProxy));

        ListPreference flash = PreferenceGroup.get().findPreference(CameraPrefKeys.KEY_CAMERA_FLASH_MODE);
        // The app's flash modes in its own order, those the camera has.
        assertEquals(Arrays.asList("on", "off", "torch"), Arrays.asList(toStrings(flash.getEntryValues())));
        ListPreference sizes = PreferenceGroup.get().findPreference(CameraPrefKeys.KEY_CAMERA_PICTURE_SIZE);
        // Here the sizes come back largest first, at 3,145,728, 921,600 and 307,200 pixels, not in
        // the camera's order.
        assertEquals(Arrays.asList("2048x1536", "1280x720", "640x480"), Arrays.asList(toStrings(sizes.getEntryValues())));
        ListPreference focus = PreferenceGroup.get().findPreference(CameraPrefKeys.KEY_CAMERA_FOCUS_MODE);
        // Auto comes first, although the camera lists infinity first.
        assertEquals(Arrays.asList("auto", "infinity"), Arrays.asList(toStrings(focus.getEntryValues())));
        // No white balance or ISO choices: those settings are absent.
        assertNull(PreferenceGroup.get().findPreference(CameraPrefKeys.KEY_CAMERA_WHITE_BALANCE));
        assertNull(PreferenceGroup.get().findPreference(CameraPrefKeys.KEY_CAMERA_ISO));
    }

    @Test
    public void isoIsReadFromTheDriversOwnKeys() {
        Camera.Parameters parameters = mProxy.getParameters();
        parameters.set("iso-speed-values", "auto,100,200,400");
        // The current "iso-speed" value becomes the preference's value, which is checked below.
        parameters.set("iso-speed", "auto");
        mProxy.setParameters(parameters);

        PreferenceGroup.get().init(new CameraParameters(mProxy));

        ListPreference iso = PreferenceGroup.get().findPreference(CameraPrefKeys.KEY_CAMERA_ISO);
        assertEquals(Arrays.asList("auto", "100", "200", "400"), Arrays.asList(toStrings(iso.getEntryValues())));
        assertEquals("auto", iso.getValue());
    }

    /**
     * Entry values are CharSequence; turning them into String lets List.equals compare them with
     * lists of strings.
     */
    private static String[] toStrings(CharSequence[] values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = values[i].toString();
        }
        return strings;
    }
}
