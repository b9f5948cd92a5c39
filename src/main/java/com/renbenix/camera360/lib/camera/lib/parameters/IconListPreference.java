package com.renbenix.camera360.lib.camera.lib.parameters;

/**
 * 带图标的选项设置（闪光灯、白平衡）
 */
public class IconListPreference extends ListPreference {

    public IconListPreference(String key, String title) {
        super(key, title);
    }
}
