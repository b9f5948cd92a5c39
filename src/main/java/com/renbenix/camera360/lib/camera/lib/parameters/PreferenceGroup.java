package com.renbenix.camera360.lib.camera.lib.parameters;

import android.content.res.Resources;
import android.hardware.Camera;

import com.renbenix.camera360.PgCameraApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.idcamera.R;

/**
 * The settings of the open camera (picture size, flash, focus, exposure, white balance, ISO,
 * sharpness), each offering only what this camera supports. Rebuilt by init whenever a camera
 * opens; a setting the camera does not have is absent, and findPreference gives null for it.
 * The chosen values live in PGCameraPreferences under each setting's key.
 */
public class PreferenceGroup {

    private static final PreferenceGroup PREFERENCE_GROUP = new PreferenceGroup();

    private final Map<String, ListPreference> mPreferences = new HashMap<String, ListPreference>();

    private PreferenceGroup() {
    }

    public static PreferenceGroup get() {
        return PREFERENCE_GROUP;
    }

    public ListPreference findPreference(String key) {
        return mPreferences.get(key);
    }

    public synchronized void init(CameraParameters params) {
        Resources res = PgCameraApplication.getAppContext().getResources();
        mPreferences.clear();
        initPictureSize(params);
        initFlashMode(res, params, false);
        initFocusMode(res, params);
        initExposure(params);
        initWhiteBalance(params);
        initIso(res, params);
        initSharpness(params);
    }

    /**
     * Offers the flash modes of photo or video shooting (off and torch) and selects mode when the
     * camera has it; false when it does not.
     */
    public synchronized boolean changeFlashItem(String mode, boolean inVideoMode, CameraParameters params) {
        Resources res = PgCameraApplication.getAppContext().getResources();
        ListPreference flash = initFlashMode(res, params, inVideoMode);
        if (flash == null || flash.findIndexOfValue(mode) < 0) {
            return false;
        }
        flash.setValue(mode);
        return true;
    }

    /**
     * Largest size first, written "WIDTHxHEIGHT".
     */
    private void initPictureSize(CameraParameters params) {
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                long areaA = (long) a.width * a.height;
                long areaB = (long) b.width * b.height;
                return areaA > areaB ? -1 : (areaA < areaB ? 1 : 0);
            }
        });
        String[] values = new String[sorted.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new SizeInfo(sorted.get(i).width, sorted.get(i).height).toString();
        }
        ListPreference preference = new ListPreference(CameraPrefKeys.KEY_CAMERA_PICTURE_SIZE, null);
        preference.setEntries(values);
        preference.setEntryValues(values);
        mPreferences.put(preference.getKey(), preference);
    }

    private ListPreference initFlashMode(Resources res, CameraParameters params, boolean inVideoMode) {
        mPreferences.remove(CameraPrefKeys.KEY_CAMERA_FLASH_MODE);
        List<String> supported = params.getSupportedFlashModes();
        if (supported == null) {
            return null;
        }
        IconListPreference preference = new IconListPreference(CameraPrefKeys.KEY_CAMERA_FLASH_MODE, null);
        if (inVideoMode) {
            String[] values = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH};
            preference.setEntries(values);
            preference.setEntryValues(values);
        } else {
            preference.setEntries(res.getStringArray(R.array.pref_camera_flashmode_entries));
            preference.setEntryValues(res.getStringArray(R.array.pref_camera_flashmode_entryvalues));
        }
        preference.setDefault(Camera.Parameters.FLASH_MODE_OFF);
        return add(preference, supported);
    }

    /**
     * The entries are the names of the string resources that name each focus mode.
     */
    private void initFocusMode(Resources res, CameraParameters params) {
        ListPreference preference = new ListPreference(CameraPrefKeys.KEY_CAMERA_FOCUS_MODE, null);
        preference.setEntries(res.getStringArray(R.array.pref_camera_focusmode_entries));
        preference.setEntryValues(res.getStringArray(R.array.pref_camera_focusmode_entryvalues));
        preference.setDefaultValues(res.getStringArray(R.array.pref_camera_focusmode_default_array));
        add(preference, params.getSupportedFocusModes());
    }

    /**
     * Exposure compensation in the camera's steps, from its minimum to its maximum.
     */
    private void initExposure(CameraParameters params) {
        int min = params.getMinExposureCompensation();
        int max = params.getMaxExposureCompensation();
        if (min == 0 && max == 0) {
            return;
        }
        String[] values = new String[max - min + 1];
        for (int i = min; i <= max; i++) {
            values[i - min] = String.valueOf(i);
        }
        ListPreference preference = new ListPreference(CameraPrefKeys.KEY_CAMERA_EXPOSURE, null);
        preference.setEntries(values);
        preference.setEntryValues(values);
        preference.setDefault("0");
        mPreferences.put(preference.getKey(), preference);
    }

    private void initWhiteBalance(CameraParameters params) {
        List<String> supported = params.getSupportedWhiteBalance();
        if (supported == null) {
            return;
        }
        String[] values = supported.toArray(new String[supported.size()]);
        IconListPreference preference = new IconListPreference(CameraPrefKeys.KEY_CAMERA_WHITE_BALANCE, null);
        preference.setEntries(values);
        preference.setEntryValues(values);
        preference.setDefault(CameraParameters.WHITE_BALANCE_AUTO);
        mPreferences.put(preference.getKey(), preference);
    }

    private void initIso(Resources res, CameraParameters params) {
        String[] values = params.getIsoSupported();
        if (values == null) {
            return;
        }
        ListPreference preference = new ListPreference(CameraPrefKeys.KEY_CAMERA_ISO, null);
        preference.setEntries(values);
        preference.setEntryValues(values);
        preference.setDefaultValues(new String[]{res.getString(R.string.pref_camera_iso_entry_auto), params.getIso()});
        mPreferences.put(preference.getKey(), preference);
    }

    private void initSharpness(CameraParameters params) {
        String[] values = params.getSupportedSharpness();
        if (values == null) {
            return;
        }
        ListPreference preference = new ListPreference(CameraPrefKeys.KEY_CAMERA_SHARPNESS, null);
        preference.setEntries(values);
        preference.setEntryValues(values);
        preference.setDefault(params.getSharpness());
        mPreferences.put(preference.getKey(), preference);
    }

    /**
     * Keeps the choices the camera supports and registers the setting if any are left.
     */
    private ListPreference add(ListPreference preference, List<String> supported) {
        preference.filterUnsupported(supported);
        if (preference.getEntryValues().length == 0) {
            return null;
        }
        mPreferences.put(preference.getKey(), preference);
        return preference;
    }
}
