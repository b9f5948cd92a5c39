package com.renbenix.camera360.lib.camera.lib.parameters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个可选项的设置：entries 是显示的文字，entryValues 是保存的值，两者按下标对应。
 * 值保存在 PGCameraPreferences 的 key 下，没有保存过时取默认值。
 */
public class ListPreference {

    private final String mKey;
    private String mTitle;
    private String[] mDefaultValues;
    private CharSequence[] mEntries = new CharSequence[0];
    private CharSequence[] mEntryValues = new CharSequence[0];
    private boolean mEnable = true;

    public ListPreference(String key, String title) {
        mKey = key;
        mTitle = title;
    }

    public String getKey() {
        return mKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDefault(String defaultValue) {
        mDefaultValues = new String[]{defaultValue};
    }

    /**
     * 依次取第一个在 entryValues 中的值作为默认值
     */
    public void setDefaultValues(String[] defaultValues) {
        mDefaultValues = defaultValues;
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries == null ? new CharSequence[0] : entries;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        mEntryValues = entryValues == null ? new CharSequence[0] : entryValues;
    }

    public boolean isEnabled() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    private String findDefault() {
        if (mDefaultValues != null) {
            for (String value : mDefaultValues) {
                if (findIndexOfValue(value) >= 0) {
                    return value;
                }
            }
            if (mDefaultValues.length > 0) {
                return mDefaultValues[0];
            }
        }
        return null;
    }

    public String getValue() {
        return PGCameraPreferences.get().getString(mKey, findDefault());
    }

    /**
     * 只接受 entryValues 中的值
     */
    public void setValue(String value) {
        if (findIndexOfValue(value) < 0) {
            throw new IllegalArgumentException(mKey + ": " + value + " is not an entry value");
        }
        PGCameraPreferences.get().putString(mKey, value);
    }

    public void setValueIndex(int index) {
        setValue(mEntryValues[index].toString());
    }

    public int findIndexOfValue(String value) {
        for (int i = 0; value != null && i < mEntryValues.length; i++) {
            if (value.equals(mEntryValues[i].toString())) {
                return i;
            }
        }
        return -1;
    }

    public String getEntry() {
        int index = findIndexOfValue(getValue());
        return index < 0 || index >= mEntries.length ? null : mEntries[index].toString();
    }

    public String getEntry(Context context) {
        return getEntry();
    }

    /**
     * 去掉设备不支持的选项
     */
    public void filterUnsupported(List<String> supported) {
        List<CharSequence> entries = new ArrayList<CharSequence>();
        List<CharSequence> entryValues = new ArrayList<CharSequence>();
        for (int i = 0; i < mEntryValues.length; i++) {
            if (supported != null && supported.contains(mEntryValues[i].toString())) {
                entries.add(mEntries[i]);
                entryValues.add(mEntryValues[i]);
            }
        }
        mEntries = entries.toArray(new CharSequence[entries.size()]);
        mEntryValues = entryValues.toArray(new CharSequence[entryValues.size()]);
    }
}
