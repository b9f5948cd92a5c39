/*
 * Stores camera and app settings as typed key/value pairs, mostly through the PGCameraPreferences
 * object fetched in the constructor. Each getter supplies its own default when a key is absent.
 * Several string-valued switches count as true only when the stored text is exactly "on".
 * Personal-center flags, unread feedback counts and picture-edit compatibility state live instead
 * in separate multi-process SharedPreferences files opened from the application context, and each
 * write there is committed on the spot. A single shared instance is reached through instance(),
 * and backupCameraSettings copies the picture-size list preference into a per-camera backup file.
 */
package com.renbenix.camera360.camera.businessPrefSetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.camera.event.OnMyCenterNewMsgEvent;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.camera360.lib.camera.lib.parameters.PreferenceGroup;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;

import java.util.List;

/**
 * Every accessor that uses preferences depends on the constructor having assigned it, while the
 * multi-process methods reach their files through PgCameraApplication.getAppContext() and do
 * nothing, or return 0, when that context is null.
 */
public class CameraBusinessSettingModel {

    /**
     * Held as a string because the JPEG quality preference is stored as text and parsed by
     * getPicQuality.
     */
    private static final String DEFAULT_JPEG_QUALITY = "90";

    private static final String PREF_OFF = "off";
    private static final String PREF_ON = "on";
    /**
     * Used as the default for string switches that should read as off, since getBooleanFromString
     * maps anything other than "on" to false.
     */
    private static final String PREF_NONE = "none";

    public static final String SAVE_MODE_AUTO = "auto";

    /**
     * Instance field initializers, including the explicit null below, run before this body, so the
     * assignment made here is the value that remains.
     */
    public CameraBusinessSettingModel() {
        preferences = PGCameraPreferences.get();
    }

    private PGCameraPreferences preferences = null;
    /**
     * Opened lazily by getPicEditCompatibilityMode and setPicEditCompatibilityModeFailedCount;
     * setPicEditCompatibilityMode writes to it only if one of those has already opened it.
     */
    private SharedPreferences multiPref = null;

    public void setLastEffectShopUpdateTime(long timeMills) {
        preferences.putLong("key_last_effect_shop_update_time", timeMills);
    }

    public long getLastEffectShopUpdateTime() {
        return preferences.getLong("key_last_effect_shop_update_time", 0L);
    }

    public boolean isFirstShowPictureSize() {
        return preferences.getBoolean("key_first_show_picture_size_dialog", true);
    }

    public void setFirstShowPictureSize(boolean isFirst) {
        preferences.putBoolean("key_first_show_picture_size_dialog", isFirst);
    }

    public boolean getAnimationEnable() {
        return preferences.getBoolean("key_enable_animation", false);
    }

    /**
     * Built during class initialization, so PGCameraPreferences.get() runs the first time this
     * class is used.
     */
    private static CameraBusinessSettingModel CAMERA_SETTING_MODEL = new CameraBusinessSettingModel();

    public static CameraBusinessSettingModel instance() {
        return CAMERA_SETTING_MODEL;
    }

    /**
     * Replaces the shared instance for later instance() calls; references obtained earlier keep
     * pointing at the previous object.
     */
    public static CameraBusinessSettingModel setInstance(CameraBusinessSettingModel instance) {
        CAMERA_SETTING_MODEL = instance;
        return instance;
    }

    public void setVersionCode(int version) {
        preferences.putInt("key_version_code", version);
    }

    public int getVersionCode() {
        return preferences.getInt("key_version_code", -1);
    }

    public boolean getSoundState() {
        return preferences.getBoolean("pref_camera_shotsound_key", false);
    }

    public void setSoundState(boolean soundState) {
        preferences.putBoolean("pref_camera_shotsound_key", soundState);
    }

    public void setTouchScreenTakePicState(boolean isTouchTaken) {
        preferences.putBoolean("key_camera_touch_shot_enable", isTouchTaken);
    }

    public boolean getTouchScreenTakePic() {
        return preferences.getBoolean("key_camera_touch_shot_enable", false);
    }

    public boolean getFrontCameraMirrorState() {
        // Absent key defaults to "on", so front mirroring reads as true until something stores
        // another value.
        return getBooleanFromString(this.preferences.getString("pref_camera_frontmirror_key", PREF_ON));
    }


    /**
     * Only the exact text "auto" yields true; the default is "auto", so an unset key also yields
     * true.
     */
    public boolean getPicAutoSaveState() {
        String savePath = this.preferences.getString(
                "pref_camera_pictureautosavemode_key", SAVE_MODE_AUTO);
        return savePath.equals(SAVE_MODE_AUTO);
    }

    public enum SoundKeyMode {
        SHOT, ZOOM, NONE
    }

    /**
     * String.valueOf stores the constant's name, for example "SHOT", and stores "null" for a null
     * argument; getSoundKeyMode hands this raw text back, defaulting to "NONE".
     */
    public void setSoundKeyMode(Enum<SoundKeyMode> soundKeyMode) {
        preferences.putString("pref_camera_volumekeys_key", String.valueOf(soundKeyMode));
    }

    public String getSoundKeyMode() {
        String mode = preferences.getString("pref_camera_volumekeys_key", String.valueOf(SoundKeyMode.NONE));
        return mode;
    }

    public boolean getTimeWaterMarkState() {
        return getBooleanFromString(preferences.getString("pref_camera_timewatermake_key", PREF_NONE));
    }

    public boolean getGpsState() {
        return getBooleanFromString(preferences.getString("pref_camera_recordlocation_key", PREF_ON));
    }

    /**
     * Integer.parseInt throws NumberFormatException if the stored text is not a number. A stored
     * "100" is lowered to 95, while "90" is returned as 90.
     */
    public int getPicQuality() {
        int quality = Integer.parseInt(preferences.getString("pref_camera_jpegquality_key", DEFAULT_JPEG_QUALITY));
        if (quality == 100) {
            quality = 95;
        }
        return quality;
    }

    public void setPictureSavePath(String path) {
        preferences.putString("pref_camera_save_path_key", path);
    }

    public String getPictureSavePath() {
        // The default argument GAdapter.getSystemPhotoPath() is evaluated on every call, even when
        // a path is already stored.
        return preferences.getString("pref_camera_save_path_key", GAdapter.getSystemPhotoPath());
    }

    public boolean getTimerSwitchState() {
        return preferences.getBoolean("pref_camera_timer_key", false);
    }

    public void setTimerSwitchState(boolean on) {
        preferences.putBoolean("pref_camera_timer_key", on);
    }

    public int getTimerShotLimit() {
        return preferences.getInt("pref_camera_timer_value", 3);
    }

    public boolean isAntiShakeOn() {
        return preferences.getBoolean("pref_camera_debounce_key", false);
    }

    public void setAntiShakeOn(boolean on) {
        preferences.putBoolean("pref_camera_debounce_key", on);
    }

    public void setCameraMode(String mode) {
        preferences.putString("pref_camera_mode_key", mode);
    }

    public String getCameraMode() {
        return "e46227d3cf94f4bbab8edb68d0c8d68e";
    }


    /**
     * True when the stored switch is "on" or when the GAdapter device flag is set;
     * isRenderRealEnable below checks the stored switch alone.
     */
    public boolean isRenderEnable() {
        return PREF_ON.equals(preferences.getString("pref_is_enable_render_key", PREF_OFF)) || GAdapter.IS_SAMSUNG_S5360;
    }

    public boolean isRenderRealEnable() {
        return PREF_ON.equals(preferences.getString("pref_is_enable_render_key", PREF_OFF));
    }

    /**
     * GPU levels where a smaller number means a higher tier; getGPUlevel falls back to
     * MIDDLE_LEVEL_GPU (2) when nothing is stored.
     */
    public static final int HIGH_LEVEL_GPU = 1;
    public static final int MIDDLE_LEVEL_GPU = 2;
    public static final int LOW_LEVEL_GPU = 3;

    public int getGPUlevel() {
        return preferences.getInt("key_level_gpu", MIDDLE_LEVEL_GPU);
    }

    public boolean getFirstClickCloudBackup() {
        return preferences.getBoolean("pref_first_click_cld_bkp_key", true);
    }

    public void setFirstClickDiscus(boolean isFirstClick) {
        preferences.putBoolean("pref_first_click_discuz_key", isFirstClick);
    }

    public boolean getFirstClickDiscus() {
        return preferences.getBoolean("pref_first_click_discuz_key", true);
    }

    public boolean getFrontRedress() {
        return preferences.getBoolean("pref_key_front_redress", false);
    }

    public void setFrontRedress(boolean isRedress) {
        preferences.putBoolean("pref_key_front_redress", isRedress);
    }

    public boolean getFrontRedressMirror() {
        return preferences.getBoolean("pref_key_front_mirror", false);
    }

    public void setFrontRedressMirror(boolean isRedressMirror) {
        preferences.putBoolean("pref_key_front_mirror", isRedressMirror);
    }

    public boolean getBackRedress() {
        return preferences.getBoolean("pref_key_back_redress", false);
    }

    public void setBackRedress(boolean isBackRedress) {
        preferences.putBoolean("pref_key_back_redress", isBackRedress);
    }

    public void setFrontRedressDegree(int degress) {
        preferences.putInt("pref_key_front_redress_degree", degress);
    }

    public int getFrontRedressDegree() {
        return preferences.getInt("pref_key_front_redress_degree", 0);
    }

    public void setBackRedressDegree(int degress) {
        preferences.putInt("pref_key_back_redress_degree", degress);
    }

    public int getBackRedressDegree() {
        return preferences.getInt("pref_key_back_redress_degree", 0);
    }

    public void setFrontPreviewAdjust(boolean isAdjust){
        preferences.putBoolean("pref_key_front_preview_adjust", isAdjust);
    }

    public void setFrontPreviewAdjustDegree(int degree) {
        preferences.putInt("pref_key_front_preview_adjust_degree", degree);
    }

    public int getFrontPreviewAdjustDegree() {
        return preferences.getInt("pref_key_front_preview_adjust_degree", 90);
    }

    public void setBackPreviewAdjust(boolean isAdjust) {
        preferences.putBoolean("pref_key_back_preview_adjust", isAdjust);
    }

    public void setBackPreviewAdjustDegree(int degree) {
        preferences.putInt("pref_key_back_preview_adjust_degree", degree);
    }

    public int getBackPreviewAdjustDegree() {
        return preferences.getInt("pref_key_back_preview_adjust_degree", 90);
    }

    public int getRenderBackPreviewAdjustDegree() {
        return preferences.getInt("pref_key_render_back_preview_adjust_degree", 7);
    }

    public void setRenderBackPreviewAdjustDegree(int degree) {
        preferences.putInt("pref_key_render_back_preview_adjust_degree", degree);
    }

    public int getRenderFrontPreviewAdjustDegree() {
        return preferences.getInt("pref_key_render_front_preview_adjust_degree", 6);
    }

    public void setRenderFrontPreviewAdjustDegree(int degree) {
        preferences.putInt("pref_key_render_front_preview_adjust_degree", degree);
    }

    /**
     * A null value also gives false, because "on".equals(null) is false.
     */
    private boolean getBooleanFromString(String value) {
        return PREF_ON.equals(value);
    }

    /**
     * Passes straight to preferences.commit(); the put calls in this class do not call it
     * themselves.
     */
    public void commitAllChange() {
        preferences.commit();
    }

    public int getFillInLightIndex() {
        return preferences.getInt("pref_key_fill_in_light_index", 3);
    }

    public void setShowSoundCloseTips(boolean isNeedShow) {
        preferences.putBoolean("pref_camera_shotsound_firstshown_key", isNeedShow);
    }

    public boolean getShowSoundCloseTips() {
        return preferences.getBoolean("pref_camera_shotsound_firstshown_key", true);
    }

    public boolean getBtnVibrationFeedBackState() {
        return getBooleanFromString(preferences.getString("pref_camera_vibrationfeedback_key", PREF_NONE));
    }

    public void setMinSensorValue(float value) {
        preferences.putFloat("pref_key_min_sensor_value", value);
    }

    public float getMinSensorValue() {
        return preferences.getFloat("pref_key_min_sensor_value", 0.2f);
    }

    public boolean needUpdateDispatchBean() {
        return preferences.getBoolean("pref_key_need_update_dispatch", false);
    }

    public void setNeedUpdateDispatchBean(boolean need) {
        preferences.putBoolean("pref_key_need_update_dispatch", need);
    }

    public void setCachedGeoLocation(String location) {
        preferences.putString("key_cached_geo_location", location);
    }

    public String getCachedGeoLocation() {
        return preferences.getString("key_cached_geo_location", "");
    }

    public void setClickPictureAdjustIcon(boolean isClick) {
        preferences.putBoolean("pref_first_adjust_flag_key", isClick);
    }

    public boolean isClickPreviewAdjustIcon() {
        return preferences.getBoolean("pref_key_preview_adjust_tips", false);
    }

    public void setClickPreviewAdjustIcon(boolean isClick) {
        preferences.putBoolean("pref_key_preview_adjust_tips", isClick);
    }

    public void setNewFlagInShop(boolean hasNew) {
        preferences.putBoolean("key_new_flag_of_shop", hasNew);
    }

    /**
     * Merges the given bit into the stored mask with OR, so 1 | 4 stores 5, and adding a bit that
     * is already set leaves the mask unchanged. After the commit, an OnMyCenterNewMsgEvent is
     * posted on SolteLioBus; with no application context, nothing is written and no event is sent.
     */
    public void addNewFlagInMyCenter(int value) {
        int oldValue = getNewFlagInMyCenter();
        Context context = PgCameraApplication.getAppContext();
        if (context != null) {
            SharedPreferences processPreferences = context.getSharedPreferences("process", Context.MODE_MULTI_PROCESS);
            if (processPreferences != null) {
                processPreferences.edit().putInt("key_new_flag_of_personal_center", oldValue | value).commit();
                SolteLioBus.getInstance().post(new OnMyCenterNewMsgEvent());
            }
        }
    }

    /**
     * Resets every bit to 0 and, unlike addNewFlagInMyCenter, posts no event.
     */
    public void clearNewFlagInMyCenter() {
        Context context = PgCameraApplication.getAppContext();
        if (context != null) {
            SharedPreferences processPreferences = context.getSharedPreferences("process", Context.MODE_MULTI_PROCESS);
            if (processPreferences != null) {
                processPreferences.edit().putInt("key_new_flag_of_personal_center", 0).commit();
            }
        }
    }

    /**
     * Powers of two so they can share one int mask; test one with (getNewFlagInMyCenter() &
     * MY_CENTER_NEW_ORDER_FLAG) != 0.
     */
    public static final int MY_CENTER_NEW_MSG_FLAG = 1;
    public static final int MY_CENTER_NEW_FEED_BACK_FLAG = 2;
    public static final int MY_CENTER_CLOUD_ALBUM_FLAG = 4;
    public static final int MY_CENTER_NEW_ORDER_FLAG = 8;

    /**
     * Returns 0 both when no bit is set and when the application context is unavailable.
     */
    public int getNewFlagInMyCenter() {
        int flag = 0;
        Context context = PgCameraApplication.getAppContext();
        if (context != null) {
            SharedPreferences processPreferences = context.getSharedPreferences("process", Context.MODE_MULTI_PROCESS);
            if (processPreferences != null) {
                flag = processPreferences.getInt("key_new_flag_of_personal_center", 0);
            }
        }
        return flag;
    }

    /**
     * Does nothing unless the picture-size preference exists and is enabled, so the ENABLE key
     * below is only ever written as true. The file name ends in the current camera id, giving each
     * camera its own backup.
     */
    public static void backupCameraSettings() {
        Context context = PgCameraApplication.getAppContext();
        if (context != null) {
            ListPreference listPreference = PreferenceGroup.get().findPreference("key_camera_picture_size");
            if (listPreference == null || !listPreference.isEnabled()) {
                return;
            }
            String backupPrefFileName1 = "camera_pref_backup_" + CameraSettingModel.instance().getCameraId();
            SharedPreferences sharedPreferences1 = context.getSharedPreferences(backupPrefFileName1, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences1.edit();
            StringBuilder sb = new StringBuilder();
            // Entries are joined with ';' and the trailing separator is deleted, so entries ["A",
            // "B"] are saved as "A;B"; entry values below follow the same format.
            for (CharSequence item : listPreference.getEntries()) {
                sb.append(item);
                sb.append(";");
            }
            sb.deleteCharAt(sb.lastIndexOf(";"));
            editor.putString("BACK_UP_PICTURE_SIZE_ENTRY", sb.toString());

            StringBuilder sb2 = new StringBuilder();
            for (CharSequence item : listPreference.getEntryValues()) {
                sb2.append(item);
                sb2.append(";");
            }
            sb2.deleteCharAt(sb2.lastIndexOf(";"));
            editor.putString("BACK_UP_PICTURE_SIZE_ENTRY_VALUE", sb2.toString());

            editor.putString("BACK_UP_PICTURE_SIZE_VALUE", listPreference.getValue());
            editor.putString("BACK_UP_PICTURE_SIZE_TITLE", listPreference.getTitle());
            editor.putBoolean("BACK_UP_PICTURE_SIZE_ENABLE", listPreference.isEnabled());
            // commit() writes synchronously, so the backup is on disk when this method returns.
            editor.commit();
        }
    }

    /**
     * Prefers a mode of 1 or 2 from the multi-process file; any other stored number is ignored. It
     * then falls back to the older boolean in preferences. For example, with 0 stored and the old
     * boolean true, it writes 1 through setPicEditCompatibilityMode and returns 1. Any exception
     * along the way yields 0.
     */
    public int getPicEditCompatibilityMode() {
        try {
            if (multiPref == null) {
                Context context = PgCameraApplication.getAppContext();
                if (context != null) {
                    multiPref = context.getSharedPreferences("multi_pref", Context.MODE_MULTI_PROCESS);
                }
            }
            if (multiPref != null) {
                int compatibilityMode = multiPref.getInt("key_pic_edit_compatibility_mode", 0);
                if (compatibilityMode == 1 || compatibilityMode == 2) {
                    return compatibilityMode;
                }
            }
            if (preferences != null) {
                boolean compatibilityMode = preferences.getBoolean("key_pic_edit_compatibility_mode", false);
                if (compatibilityMode) {
                    setPicEditCompatibilityMode(1);
                    return 1;
                }
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Accepts only 0 to 2, and only once multiPref has been opened. Every accepted write also sets
     * effect_failed_count to -1, which makes setPicEditCompatibilityModeFailedCount stop counting.
     * Mode 0 additionally clears the older boolean in preferences.
     */
    public void setPicEditCompatibilityMode(int compatibilityMode) {
        if (multiPref != null) {
            if (compatibilityMode >= 0 && compatibilityMode <= 2) {
                SharedPreferences.Editor editor = multiPref.edit();
                editor.putInt("key_pic_edit_compatibility_mode", compatibilityMode);
                editor.putInt("effect_failed_count", -1);
                editor.commit();
            }
        }
        if (preferences != null) {
            if (compatibilityMode == 0) {
                preferences.putBoolean("key_pic_edit_compatibility_mode", false);
            }
        }
    }

    /**
     * Tracks a failure count in which -1 means counting has stopped: at -1 the method returns 0
     * without writing. A success lowers the count by one, never below 0. A failure raises it, and
     * reaching 6 stores -1 instead. For example, count 5 plus a failure returns 6 but stores -1,
     * so the next call returns 0.
     */
    public int setPicEditCompatibilityModeFailedCount(boolean success) {
        try {
            if (multiPref == null) {
                Context context = PgCameraApplication.getAppContext();
                if (context != null) {
                    multiPref = context.getSharedPreferences("multi_pref", Context.MODE_MULTI_PROCESS);
                }
            }
            if (multiPref != null) {
                int count = multiPref.getInt("effect_failed_count", 0);
                if (count == -1) {
                    return 0;
                }
                if (success) {
                    if (count > 0) {
                        count--;
                        multiPref.edit().putInt("effect_failed_count", count).commit();
                    }
                    return count;
                } else {
                    count++;
                    SharedPreferences.Editor editor = multiPref.edit();
                    editor.putInt("effect_failed_count", count);
                    // A second putInt on the same key in the same editor overrides the first, so
                    // -1 is what gets committed.
                    if (count >= 6) {
                        editor.putInt("effect_failed_count", -1);
                    }
                    editor.commit();
                    return count;
                }
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Caps only the returned value at 99, so a stored 150 reads as 99 while the file still holds
     * 150.
     */
    public int getUnreadFeedbackCount() {
        int count = 0;
        Context context = PgCameraApplication.getAppContext();
        if (context != null) {
            SharedPreferences processPreferences = context.getSharedPreferences("process", Context.MODE_MULTI_PROCESS);
            if (processPreferences != null) {
                count = processPreferences.getInt("key_unread_feedback_count", 0);
                if (count > 99) {
                    count = 99;
                }
            }
        }
        return count;
    }

    /**
     * Stores the count exactly as given, with no cap.
     */
    public void setUnreadFeedbackCount(int count) {
        Context context = PgCameraApplication.getAppContext();
        if (context != null) {
            SharedPreferences processPreferences = context.getSharedPreferences("process", Context.MODE_MULTI_PROCESS);
            if (processPreferences != null) {
                processPreferences.edit().putInt("key_unread_feedback_count", count).commit();
            }
        }
    }

    public void hideNewCameraFlag() {
        preferences.putBoolean("camera_mode_new_camera_flag", false);
    }

    public void setIsIgnoreXiaomiFlashBlackProblem(boolean isIgnore) {
        preferences.putBoolean("ignore_xiaomi_flash_black", isIgnore);
    }

    public boolean getIsIgnoreXiaomiFlashBlackProblem() {
        return preferences.getBoolean("ignore_xiaomi_flash_black", false);
    }

    public void setCheckUpdateNewVersionCode(int newVersionCode) {
        preferences.putInt("key_check_update_new", newVersionCode);
    }

    public int getCheckUpdateNewVersionCode() {
        return preferences.getInt("key_check_update_new", -1);
    }

    public boolean isFirstEnterIdPhoto() {
        return preferences.getBoolean("key_first_enter_id_photo", true);
    }

    public void setIsFirstEnterIdPhoto(boolean isFirstEnterIdPhoto) {
        preferences.putBoolean("key_first_enter_id_photo", isFirstEnterIdPhoto);
    }

    /**
     * Checks and marks in one call: the first call returns false and records true, and every later
     * call returns true. The dialog-check method below works the same way.
     */
    public boolean haveShowAdapterCameraPermissionDialog() {
        boolean isShown = preferences.getBoolean("key_show_camera_permission_dialog", false);
        if (!isShown) {
            preferences.putBoolean("key_show_camera_permission_dialog", true);
        }
        return isShown;
    }

    public boolean haveShowKitkatExtSdcardDialog() {
        boolean isShown = preferences.getBoolean("key_show_kitkat_extcard_dialog", false);
        if (!isShown) {
            preferences.putBoolean("key_show_kitkat_extcard_dialog", true);
        }
        return isShown;
    }


    /**
     * Stays null unless initUnSupportStopPreviewParam finds an entry that matches this device.
     */
    private CameraUnSupportPreviewAdapt mCameraPreviewAdapter;

    public CameraUnSupportPreviewAdapt getCameraAdapt() {
        return mCameraPreviewAdapter;
    }

    /**
     * Does nothing once an adapter has been chosen, and otherwise expects a JSON array of
     * CameraUnSupportPreviewAdapt objects parsed through Gson. Parse exceptions are printed and
     * leave the list null.
     */
    public void initUnSupportStopPreviewParam(Context context) {
        if (mCameraPreviewAdapter == null) {
            List<CameraUnSupportPreviewAdapt> mCameraAdaptList = null;
            String camera_online_param = null;
            try {
                GLogger.i("PGCameraFragment", "camera_unSupStopPreview_list = " + camera_online_param);
                if (TextUtils.isEmpty(camera_online_param)) {
                    return;
                } else {
                    Gson gson = new Gson();
                    mCameraAdaptList = gson.fromJson(camera_online_param,
                            new TypeToken<List<CameraUnSupportPreviewAdapt>>() {
                            }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An entry matches when its model equals GAdapter.MODEL and the running SDK_INT lies
            // within min..max inclusive. The loop does not stop at the first match, so if several
            // entries match, the last one is kept.
            if (mCameraAdaptList != null) {
                for (int i = 0; i < mCameraAdaptList.size(); i++) {
                    CameraUnSupportPreviewAdapt cameraAdapt = mCameraAdaptList.get(i);
                    if (GAdapter.MODEL.equals(cameraAdapt.getModel()) &&
                            Build.VERSION.SDK_INT >= cameraAdapt.getMin() &&
                            Build.VERSION.SDK_INT <= cameraAdapt.getMax()) {
                        mCameraPreviewAdapter = cameraAdapt;
                    }
                }
            }
            if (mCameraPreviewAdapter != null) {
                GLogger.i("PGCameraFragment", "mCameraPreviewAdapter = " + mCameraPreviewAdapter.toString());
            }
        }
    }
    /**
     * One entry of the JSON list; Gson fills the fields by their names, and min and max bound
     * SDK_INT inclusively during matching.
     */
    public class CameraUnSupportPreviewAdapt {
        //手机型号
        private String model;
        //最低 Build.VERSION.SDK_INT
        private int min = 9;
        //最高 Build.VERSION.SDK_INT
        private int max = Integer.MAX_VALUE;
        //是否不支持停止预览
        private boolean unSupStop;

        String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public boolean isUnSupStop() {
            return unSupStop;
        }

        void setUnSupStop(boolean unSupStop) {
            this.unSupStop = unSupStop;
        }

        @Override
        public String toString() {
            return "Model = " + model + "min = " + min + "max = " + max + "unSupStop = " + unSupStop;
        }
    }

    public void setIdPassportOpen(boolean isOn) {
        preferences.putBoolean("key_id_passport", isOn);
    }

    public boolean getIdPassportOpenState() {
        // Defaults to true, so the feature reads as open until it is explicitly turned off.
        return preferences.getBoolean("key_id_passport", true);
    }

    public boolean isClothesToastShown() {
        return preferences.getBoolean("key_clothes_toast_shown", false);
    }

    public void setClothesToastShown(boolean shown) {

        preferences.putBoolean("key_clothes_toast_shown", shown);
    }

    /**
     * Defaults to true until setFirstStartIDCameraPreview stores false.
     */
    public  boolean isFirstStartPreviewIDCamera(){
        return preferences.getBoolean("first_start_preview_idcamera",true);
    }
    public void setFirstStartIDCameraPreview(boolean shown){

        preferences.putBoolean("first_start_preview_idcamera",shown);
    }
}
