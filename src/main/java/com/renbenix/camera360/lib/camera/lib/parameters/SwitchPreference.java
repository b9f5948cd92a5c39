package com.renbenix.camera360.lib.camera.lib.parameters;

/**
 * 开关设置，保存的值为 "on" 或 "off"
 */
public class SwitchPreference extends ListPreference {

    private static final String ON = "on";
    private static final String OFF = "off";

    public SwitchPreference(String key, String title) {
        super(key, title);
    }

    public boolean isOn() {
        return ON.equals(getValue());
    }

    public void setOn(boolean on) {
        setValue(on ? ON : OFF);
    }
}
