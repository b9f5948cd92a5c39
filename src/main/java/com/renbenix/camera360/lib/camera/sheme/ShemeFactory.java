package com.renbenix.camera360.lib.camera.sheme;

import android.hardware.Camera;
import android.text.TextUtils;

import java.util.LinkedList;

/**
 * The key layouts under which drivers publish ISO and sharpness, tried in this order.
 */
public final class ShemeFactory {

    private ShemeFactory() {
    }

    public static LinkedList<AbsScheme<String>> getISO() {
        LinkedList<AbsScheme<String>> schemes = new LinkedList<AbsScheme<String>>();
        schemes.add(new ValuesScheme("iso-values", "iso"));
        schemes.add(new ValuesScheme("iso-mode-values", "iso"));
        schemes.add(new ValuesScheme("iso-speed-values", "iso-speed"));
        schemes.add(new ValuesScheme("nv-picture-iso-values", "nv-picture-iso"));
        return schemes;
    }

    public static LinkedList<AbsScheme<String>> getSharpness() {
        LinkedList<AbsScheme<String>> schemes = new LinkedList<AbsScheme<String>>();
        schemes.add(new ValuesScheme("sharpness-values", "sharpness"));
        schemes.add(new RangeScheme("sharpness", "min-sharpness", "max-sharpness", "sharpness-step"));
        return schemes;
    }

    /**
     * A comma separated list of choices under one key, the current value under another.
     */
    static class ValuesScheme extends AbsScheme<String> {
        private final String mValuesKey;
        private final String mKey;

        ValuesScheme(String valuesKey, String key) {
            mValuesKey = valuesKey;
            mKey = key;
        }

        @Override
        public void analyse(Camera.Parameters params) {
            String values = params.get(mValuesKey);
            mValues = TextUtils.isEmpty(values) ? null : values.split(",");
            mDefValue = params.get(mKey);
        }

        @Override
        public void setParams(Camera.Parameters params, String value) {
            params.set(mKey, value);
        }
    }

    /**
     * An integer between a minimum and a maximum key, in steps (1 when the driver names none).
     */
    static class RangeScheme extends AbsScheme<String> {
        private final String mKey;
        private final String mMinKey;
        private final String mMaxKey;
        private final String mStepKey;

        RangeScheme(String key, String minKey, String maxKey, String stepKey) {
            mKey = key;
            mMinKey = minKey;
            mMaxKey = maxKey;
            mStepKey = stepKey;
        }

        @Override
        public void analyse(Camera.Parameters params) {
            String max = params.get(mMaxKey);
            String current = params.get(mKey);
            if (TextUtils.isEmpty(max) || TextUtils.isEmpty(current)) {
                mValues = null;
                return;
            }
            String minValue = params.get(mMinKey);
            String stepValue = params.get(mStepKey);
            int min = TextUtils.isEmpty(minValue) ? 0 : Integer.parseInt(minValue.trim());
            int step = TextUtils.isEmpty(stepValue) ? 1 : Math.max(1, Integer.parseInt(stepValue.trim()));
            int top = Integer.parseInt(max.trim());
            LinkedList<String> values = new LinkedList<String>();
            for (int i = min; i <= top; i += step) {
                values.add(String.valueOf(i));
            }
            mValues = values.toArray(new String[values.size()]);
            mDefValue = current;
        }

        @Override
        public void setParams(Camera.Parameters params, String value) {
            params.set(mKey, value);
        }
    }
}
