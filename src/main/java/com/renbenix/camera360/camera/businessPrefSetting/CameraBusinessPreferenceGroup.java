/*
 * Builds the camera menu's preference objects and keeps them in two static maps keyed by
 * preference key, one for picture settings and one for camera settings.
 * initPictureSettingPreference and initCameraSettingPreference run fixed sequences of private
 * builders. Most builders create a ListPreference or SwitchPreference from application string
 * resources: a title, a default value, the stored entry values and the displayed entries. Two
 * builders instead copy an existing preference out of PreferenceGroup. The find methods only read
 * the maps, so they return nothing useful until the matching init method has run, and every caller
 * shares the same entries for the life of the process.
 */
package com.renbenix.camera360.camera.businessPrefSetting;

import android.content.res.Resources;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.lib.camera.lib.parameters.PreferenceGroup;
import com.renbenix.camera360.lib.camera.lib.parameters.SwitchPreference;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.idcamera.R;

/**
 * The preferences of the camera menu.
 * the style of management like is PreferenceGroup
 * but these data is static, kept in maps by preference key
 */
public final class CameraBusinessPreferenceGroup {

    private final static String TAG = CameraBusinessPreferenceGroup.class.getSimpleName();

    /**
     * Filled only by the builders that initPictureSettingPreference calls. Each entry is stored
     * under the same string that was given to its preference's constructor or to findPreference,
     * so a lookup by key returns the preference declared with that key.
     */
    private static final Map<String, ListPreference> PICTURE_PREFERENCE_MAP = new HashMap<String, ListPreference>();
    /**
     * Filled only by the builders that initCameraSettingPreference calls, keyed the same way as
     * the picture map. The two maps are plain HashMaps, so any init run that may overlap with
     * lookups on another thread needs ordering by the caller.
     */
    private static final Map<String, ListPreference> CAMERA_SETTING_MAP = new HashMap<String, ListPreference>();

    /**
     * Returns null when the key is unknown or initPictureSettingPreference has not run yet.
     * HashMap accepts null values, so a null result can also be a null that initPictureSize copied
     * in from PreferenceGroup.
     */
    public static ListPreference findPictureSettingPreference(String key) {
        return PICTURE_PREFERENCE_MAP.get(key);
    }

    /**
     * Like findPictureSettingPreference, but reads the camera-setting map. For example,
     * "pref_camera_volumekeys_key" resolves only after initCameraSettingPreference has run, and a
     * picture key such as "pref_camera_jpegquality_key" returns null here.
     */
    public static ListPreference findCameraSettingPreference(String key) {
        return CAMERA_SETTING_MAP.get(key);
    }

    /**
     * No builder reads another's result, so the order of these calls does not matter. Running this
     * again puts freshly built objects under the same keys, so references that callers took
     * earlier stay on the old instances.
     */
    public static void initPictureSettingPreference() {
        initPictureSize();
        initPictureQuality();
        initSavePictureType();
        initBackSavePicture();
        initSaveOrgPicture();
        initTimeWaterMaker();
        initGPS();
        initRedressSavePictureOrientation();
    }

    /**
     * Needs the application context for the resource-based builders, and needs
     * PreferenceGroup.get() to be usable for initISO. A repeat call replaces entries the same way
     * as initPictureSettingPreference does.
     */
    public static void initCameraSettingPreference() {
        initVolumeKeyFunction();
        initEnableRender();
        initPictureSaveWay();
        initISO();
        initCompositionline();
        initMirrorForFrontCamera();
        initVibrationFeedback();
        initCheckAntiShake();
        initRedressOfPreview();
    }

    /**
     * The picture size preference is taken from the camera's PreferenceGroup.
     */
    private static void initPictureSize() {
        // The lookup happens once, here. If PreferenceGroup later returns a different object for
        // this key, the map keeps the earlier one until initPictureSettingPreference runs again.
        ListPreference preference = PreferenceGroup.get().findPreference("key_camera_picture_size");
        PICTURE_PREFERENCE_MAP.put("key_camera_picture_size", preference);
    }

    /**
     * 菜单－设置－拍照设置－照片质量
     */
    private static void initPictureQuality() {
        Resources resource = PgCameraApplication.getAppContext().getResources();

        // Worked case: once initPictureSettingPreference has run,
        // findPictureSettingPreference("pref_camera_jpegquality_key") returns this object, with
        // default "90" and the values and labels from the two jpegquality arrays.
        ListPreference preference = new ListPreference("pref_camera_jpegquality_key", resource.getString(R.string.pref_camera_jpegquality_title));
        // The default is written as a literal here, while the other builders read their defaults
        // from string resources. The quality entry-value array is read separately below.
        String defaultValue = "90";
        String[] entryValues = resource.getStringArray(R.array.pref_camera_jpegquality_entryvalues);
        String[] entries = resource.getStringArray(R.array.pref_camera_jpegquality_entries);

        preference.setDefault(defaultValue);
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        PICTURE_PREFERENCE_MAP.put("pref_camera_jpegquality_key", preference);
    }

    private static void initSavePictureType() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        ListPreference preference = new ListPreference("pref_camera_save_type_key", resource.getString(R.string.pref_camera_save_type_title));
        String defaultValue = resource.getString(R.string.pref_camera_save_type_default);
        String[] entryValues = resource.getStringArray(R.array.pref_camera_save_type_entryvalues);
        String[] entries = resource.getStringArray(R.array.pref_camera_save_type_entries);

        preference.setDefault(defaultValue);
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        PICTURE_PREFERENCE_MAP.put("pref_camera_save_type_key", preference);
    }

    private static void initBackSavePicture() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        // A SwitchPreference is stored in a map of ListPreference, so it must be a ListPreference
        // subtype. Callers that get it from findPictureSettingPreference have to cast it to use
        // switch-only members. The title comes from the same resource as initSaveOrgPicture's
        // title.
        SwitchPreference preference = new SwitchPreference("pref_camera_back_save_key", resource.getString(R.string.pref_camera_saveorg_title));
        String defaultValue = resource.getString(R.string.pref_switcher_default_on);
        String[] entryValues = resource.getStringArray(R.array.switcher_entriyvalues);
        String[] entries = resource.getStringArray(R.array.switcher_entries);

        // Switch builders for the picture screen pass the default as a one-element array to
        // setDefaultValues. The camera-screen switch builders call setDefault with the plain
        // string instead.
        preference.setDefaultValues(new String[]{defaultValue});
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        PICTURE_PREFERENCE_MAP.put("pref_camera_back_save_key", preference);
    }

    private static void initSaveOrgPicture() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        SwitchPreference preference = new SwitchPreference("pref_camera_saveorg_key", resource.getString(R.string.pref_camera_saveorg_title));
        // This switch starts off, like the time-watermark switch, while back-save and location
        // recording use the "on" default resource.
        String defaultValue = resource.getString(R.string.pref_switcher_default_off);
        String[] entryValues = resource.getStringArray(R.array.switcher_entriyvalues);
        String[] entries = resource.getStringArray(R.array.switcher_entries);

        preference.setDefaultValues(new String[]{defaultValue});
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        PICTURE_PREFERENCE_MAP.put("pref_camera_saveorg_key", preference);
    }

    private static void initTimeWaterMaker() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        // The key string here spells "watermake", and the title resource spells "watermark".
        // Lookups must use the key exactly as written.
        SwitchPreference preference = new SwitchPreference("pref_camera_timewatermake_key", resource.getString(R.string.pref_camera_timewatermark_title));
        String defaultValue = resource.getString(R.string.pref_switcher_default_off);
        String[] entryValues = resource.getStringArray(R.array.switcher_entriyvalues);
        String[] entries = resource.getStringArray(R.array.switcher_entries);

        preference.setDefaultValues(new String[]{defaultValue});
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        PICTURE_PREFERENCE_MAP.put("pref_camera_timewatermake_key", preference);
    }

    /**
     * Stored under "pref_camera_recordlocation_key" in the picture map, not the camera map.
     * findCameraSettingPreference therefore returns null for this key.
     */
    private static void initGPS() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        SwitchPreference preference = new SwitchPreference("pref_camera_recordlocation_key", resource.getString(R.string.pref_camera_recordlocation_title));
        String defaultValue = resource.getString(R.string.pref_switcher_default_on);
        String[] entryValues = resource.getStringArray(R.array.switcher_entriyvalues);
        String[] entries = resource.getStringArray(R.array.switcher_entries);

        preference.setDefaultValues(new String[]{defaultValue});
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        PICTURE_PREFERENCE_MAP.put("pref_camera_recordlocation_key", preference);
    }

    private static void initRedressSavePictureOrientation() {
    }

    private static void initVolumeKeyFunction() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        ListPreference preference = new ListPreference("pref_camera_volumekeys_key", resource.getString(R.string.pref_camera_volumekeys_title));
        // This list preference reads its default from a dedicated resource rather than from the
        // shared switcher defaults. Its value set comes from the volumekeys arrays.
        String defaultValue = resource.getString(R.string.pref_volumekeys_default);
        String[] entryValues = resource.getStringArray(R.array.pref_camera_volumekeys_entryvalues);
        String[] entries = resource.getStringArray(R.array.pref_camera_volumekeys_entries);

        preference.setDefault(defaultValue);
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        CAMERA_SETTING_MAP.put("pref_camera_volumekeys_key", preference);
    }

    private static void initEnableRender() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        SwitchPreference preference = new SwitchPreference("pref_is_enable_render_key", resource.getString(R.string.pref_noiseremovel_title));
        String defaultValue = resource.getString(R.string.pref_switcher_default_off);
        String[] entryValues = resource.getStringArray(R.array.switcher_entriyvalues);
        String[] entries = resource.getStringArray(R.array.switcher_entries);
        // Camera-screen switches set their default through setDefault, unlike the picture-screen
        // switches above. They share the same switcher entry-value and entry arrays.
        preference.setDefault(defaultValue);
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        CAMERA_SETTING_MAP.put("pref_is_enable_render_key", preference);
    }

    private static void initPictureSaveWay() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        // The title resource comes from an options string rather than from a pref_*_title
        // resource, and the default is the "auto" mode resource.
        ListPreference preference = new ListPreference("pref_camera_pictureautosavemode_key", resource.getString(R.string.options_autosave));
        String defaultValue = resource.getString(R.string.pref_picture_autosavemode_auto);
        String[] entryValues = resource.getStringArray(R.array.pref_camera_pictureautosavemode_entryvalues);
        String[] entries = resource.getStringArray(R.array.pref_camera_pictureautosavemode_entries);
        preference.setDefault(defaultValue);
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);

        CAMERA_SETTING_MAP.put("pref_camera_pictureautosavemode_key", preference);
    }

    private static void initISO() {
        // Same capture-once behaviour as initPictureSize. The ISO entry reflects whatever
        // PreferenceGroup holds for this key at the moment initCameraSettingPreference runs.
        ListPreference preference = PreferenceGroup.get().findPreference("pref_camera_iso_key");
        CAMERA_SETTING_MAP.put("pref_camera_iso_key", preference);
    }

    private static void initCompositionline() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        SwitchPreference preference = new SwitchPreference("pref_camera_compositionline_key", resource.getString(R.string.pref_camera_compositionline_key_title));
        String defaultValue = resource.getString(R.string.pref_switcher_default_off);
        String[] entryValues = resource.getStringArray(R.array.switcher_entriyvalues);
        String[] entries = resource.getStringArray(R.array.switcher_entries);
        preference.setDefault(defaultValue);
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);
        CAMERA_SETTING_MAP.put("pref_camera_compositionline_key", preference);
    }

    private static void initMirrorForFrontCamera() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        SwitchPreference preference = new SwitchPreference("pref_camera_frontmirror_key", resource.getString(R.string.pref_camera_frontmirror_title));
        // Front-camera mirroring is the only camera-screen switch built here whose default is the
        // "on" resource.
        String defaultValue = resource.getString(R.string.pref_switcher_default_on);
        String[] entryValues = resource.getStringArray(R.array.switcher_entriyvalues);
        String[] entries = resource.getStringArray(R.array.switcher_entries);
        preference.setDefault(defaultValue);
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);
        CAMERA_SETTING_MAP.put("pref_camera_frontmirror_key", preference);
    }

    private static void initVibrationFeedback() {
        Resources resource = PgCameraApplication.getAppContext().getResources();
        SwitchPreference preference = new SwitchPreference("pref_camera_vibrationfeedback_key", resource.getString(R.string.pref_camera_vibrationfeedback_title));
        String defaultValue = resource.getString(R.string.pref_switcher_default_off);
        String[] entryValues = resource.getStringArray(R.array.switcher_entriyvalues);
        String[] entries = resource.getStringArray(R.array.switcher_entries);
        preference.setDefault(defaultValue);
        preference.setEntryValues(entryValues);
        preference.setEntries(entries);
        CAMERA_SETTING_MAP.put("pref_camera_vibrationfeedback_key", preference);
    }

    private static void initCheckAntiShake() {
    }

    private static void initRedressOfPreview() {
    }

}
