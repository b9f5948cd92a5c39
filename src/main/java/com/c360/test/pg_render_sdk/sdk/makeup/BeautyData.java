/*
 * Stores one set of beauty settings: an integer strength per light item, an index/value bean per
 * heavy item, and two global multipliers where 50 means no change. The public getters return the
 * stored raw values. The package-level getHeavyMakeupParam and getLightMakeupParam apply
 * faceBeautyValue and faceShapeValue to them. equals and hashCode look only at type and the two
 * maps, and clone deep-copies the heavy beans.
 */
package com.c360.test.pg_render_sdk.sdk.makeup;

import android.util.Log;

import com.c360.test.pg_render_sdk.sdk.makeup.beans.BeautyItemEnum;
import com.c360.test.pg_render_sdk.sdk.makeup.beans.IndexAndValueBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BeautyData implements Cloneable {
    /**
     * The neutral multiplier: at 50, both scaled getters return the stored value unchanged.
     */
    public static final int DEFAULT_PROGRESS_VALUE = 50;
    /**
     * The only type value for which the updateSticker methods keep the given progress.
     */
    static final String STICKER_THEME_MAKEUP = "贴纸妆容";
    /**
     * faceBeautyValue scales heavy bean values and faceShapeValue scales light values, each as
     * value × multiplier / 50.
     */
    private int faceBeautyValue = DEFAULT_PROGRESS_VALUE;
    private int faceShapeValue = DEFAULT_PROGRESS_VALUE;
    /**
     * Compared in equals and hashCode. It may be null.
     */
    String type;
    private //美肤相关
            Map<BeautyItemEnum, Integer> lightAdjustValue = new HashMap<>();


    //美妆相关
    private Map<BeautyItemEnum, IndexAndValueBean> heavyAdjustValue = new HashMap<>();

    /**
     * Seeds every listed item, so containsLightKey and containsHeavyKey are true for them from the
     * start and every light value begins at 0.
     */
    public BeautyData() {
        lightAdjustValue.put(BeautyItemEnum.SKIN_BUFFING, 0);
        lightAdjustValue.put(BeautyItemEnum.THIN_FACE, 0);
        lightAdjustValue.put(BeautyItemEnum.DARK_CIRCLE, 0);
        lightAdjustValue.put(BeautyItemEnum.WRINKLE, 0);
        lightAdjustValue.put(BeautyItemEnum.CROWS_FEET, 0);
        lightAdjustValue.put(BeautyItemEnum.WHITE_TEETH, 0);
        lightAdjustValue.put(BeautyItemEnum.BIG_EYES, 0);
        lightAdjustValue.put(BeautyItemEnum.ALMOND_EYE, 0);
        lightAdjustValue.put(BeautyItemEnum.CAT_EYES, 0);
        lightAdjustValue.put(BeautyItemEnum.BRIGHTEN_EYES, 0);
        lightAdjustValue.put(BeautyItemEnum.PD, 0);
        lightAdjustValue.put(BeautyItemEnum.SMALL_FACE, 0);
        lightAdjustValue.put(BeautyItemEnum.WHITTLE_FACE, 0);
        lightAdjustValue.put(BeautyItemEnum.JAW, 0);
        lightAdjustValue.put(BeautyItemEnum.FOREHEAD, 0);
        lightAdjustValue.put(BeautyItemEnum.NOSE, 0);
        lightAdjustValue.put(BeautyItemEnum.MOUTH, 0);
        lightAdjustValue.put(BeautyItemEnum.LUMINANCE, 0);
        lightAdjustValue.put(BeautyItemEnum.CONTRAST_RATIO, 0);
        lightAdjustValue.put(BeautyItemEnum.SATURABILITY, 0);

        heavyAdjustValue.put(BeautyItemEnum.ADJUST_FACE, new IndexAndValueBean());
        heavyAdjustValue.put(BeautyItemEnum.SKIN_COLOR, new IndexAndValueBean());
        heavyAdjustValue.put(BeautyItemEnum.BLUSHER, new IndexAndValueBean());
        heavyAdjustValue.put(BeautyItemEnum.EYELINE, new IndexAndValueBean());
        heavyAdjustValue.put(BeautyItemEnum.EYELASH, new IndexAndValueBean());
        heavyAdjustValue.put(BeautyItemEnum.BEAUTY_EYE, new IndexAndValueBean());
        heavyAdjustValue.put(BeautyItemEnum.EYEBROW, new IndexAndValueBean());
        heavyAdjustValue.put(BeautyItemEnum.LIP_GLOSS, new IndexAndValueBean());
        heavyAdjustValue.put(BeautyItemEnum.EYE_SHADOW, new IndexAndValueBean());
    }

    /**
     * Null-aware comparison: two null types count as equal.
     */
    private boolean isTypeEqual(String type) {
        if (this.type != null) {
            return this.type.equals(type);
        } else {
            return type == null;
        }
    }

    /**
     * The two multipliers are not compared, so objects that differ only in them are equal. This
     * stays consistent with hashCode, which also leaves them out. Heavy-map equality depends on
     * IndexAndValueBean.equals.
     */
    public boolean equals(Object beautyData) {
        if (beautyData == null) {
            return false;
        }
        if (!(beautyData instanceof BeautyData)) {
            return false;
        }
        BeautyData bData = (BeautyData) beautyData;
        if (!lightAdjustValue.equals(bData.lightAdjustValue)) {
            return false;
        }
        if (!heavyAdjustValue.equals(bData.heavyAdjustValue)) {
            return false;
        }
        if (!isTypeEqual(bData.type)) {
            return false;
        }
        return true;
    }

    /**
     * super.clone copies fields shallowly. The light map is copied with HashMap.clone, so the
     * clone shares its Integer values, but Integers cannot be changed. The heavy map is rebuilt
     * with cloned beans, so changing a bean in one copy does not reach the other.
     */
    public BeautyData clone() throws CloneNotSupportedException {
        BeautyData data = (BeautyData) super.clone();
        data.lightAdjustValue = (Map<BeautyItemEnum, Integer>) ((HashMap) lightAdjustValue).clone();
        data.heavyAdjustValue = new HashMap();
        Iterator<Map.Entry<BeautyItemEnum, IndexAndValueBean>> it = heavyAdjustValue.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BeautyItemEnum, IndexAndValueBean> entry = (Map.Entry<BeautyItemEnum, IndexAndValueBean>) it.next();
            data.heavyAdjustValue.put(entry.getKey(), ((IndexAndValueBean) entry.getValue()).clone());
        }
        return data;
    }

    public boolean containsHeavyKey(BeautyItemEnum beautyItem) {
        return heavyAdjustValue.containsKey(beautyItem);
    }

    public boolean containsLightKey(BeautyItemEnum beautyItem) {
        return lightAdjustValue.containsKey(beautyItem);
    }

    /**
     * These are live views: Map.Entry.setValue on them writes straight into this object.
     */
    public Set<Map.Entry<BeautyItemEnum, IndexAndValueBean>> entryHeavySet() {
        return heavyAdjustValue.entrySet();
    }

    public Set<Map.Entry<BeautyItemEnum, Integer>> entryLightSet() {
        return lightAdjustValue.entrySet();
    }

    public int getFaceShapeValue() {
        return faceShapeValue;
    }

    public IndexAndValueBean getHeavyMakeupAdjustValue(BeautyItemEnum beautyEnum) {
        return heavyAdjustValue.get(beautyEnum);
    }

    /**
     * Returns the stored bean itself, not a copy, when it is missing, its value is 0, or the
     * multiplier is 50. Otherwise it returns a scaled clone, so the stored bean is never changed.
     * For example, value 60 with multiplier 75 gives 60×75/50+0.5 = 90.5, which truncates to 90.
     */
    IndexAndValueBean getHeavyMakeupParam(BeautyItemEnum beautyEnum) {
        IndexAndValueBean heavyMakeupParam = (IndexAndValueBean) heavyAdjustValue.get(beautyEnum);
        if (heavyMakeupParam == null || heavyMakeupParam.value == 0 || faceBeautyValue == 50) {
            return heavyMakeupParam;
        }
        try {
            heavyMakeupParam = heavyMakeupParam.clone();
            if (faceBeautyValue == 0) {
                heavyMakeupParam.value = 0;
                return heavyMakeupParam;
            }
            heavyMakeupParam.value = (int) ((heavyMakeupParam.value * faceBeautyValue / 50.0f) + 0.5f);
            return heavyMakeupParam;
        } catch (CloneNotSupportedException e) {
            Log.e("BeautyData", String.valueOf(e.getMessage()));
            // The caller receives null when cloning fails.
            return null;
        }
    }

    /**
     * The raw stored value with no multiplier. A missing key gives 0.
     */
    public int getLightMakeupAdjustValue(BeautyItemEnum beautyEnum) {
        Integer ret = (Integer) lightAdjustValue.get(beautyEnum);
        return ret == null ? 0 : ret.intValue();
    }

    /**
     * Checks run in order: a missing key gives 0, multiplier 0 gives 0, multiplier 50 gives the
     * raw value, and anything else is scaled, rounded and capped at 100. For example, 80 with
     * multiplier 75 gives 120.5, which becomes 120 and then 100. And 30 with 60 gives 36.5, which
     * becomes 36.
     */
    int getLightMakeupParam(BeautyItemEnum beautyEnum) {
        int value;
        Integer ret = (Integer) lightAdjustValue.get(beautyEnum);
        if (ret == null) {
            return 0;
        }
        if (faceShapeValue == 0) {
            return 0;
        }
        if (faceShapeValue == 50) {
            return ret.intValue();
        }
        value = (int) ((ret.intValue() * faceShapeValue / 50.0f) + 0.5f);
        return value >= 100 ? 100 : value;
    }

    /**
     * Uses the same three fields that equals compares, so equal objects get equal hashes.
     */
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.type, lightAdjustValue, heavyAdjustValue});
    }

    /**
     * True only when every non-null light value and every non-null heavy bean value is 0. Null
     * entries are skipped, so they never make the result false.
     */
    public boolean isBeautyEffectEmpty() {
        Iterator<BeautyItemEnum> it = lightAdjustValue.keySet().iterator();
        while (it.hasNext()) {
            Integer value = (Integer) lightAdjustValue.get(it.next());
            if (value != null) {
                if (value.intValue() != 0) {
                    return false;
                }
            }
        }
        Iterator<BeautyItemEnum> heavyIt = heavyAdjustValue.keySet().iterator();
        while (heavyIt.hasNext()) {
            IndexAndValueBean bean = (IndexAndValueBean) heavyAdjustValue.get(heavyIt.next());
            if (bean != null) {
                if (bean.value != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setFaceBeautyValue(int value) {
        faceBeautyValue = value;
    }

    public void setFaceShapeValue(int faceShapeValue) {
        this.faceShapeValue = faceShapeValue;
    }

    /**
     * A null value is ignored, so the key keeps its previous bean. The bean is stored by
     * reference, so later changes to the caller's object show up here.
     */
    public void setHeavyMakeupAdjustValue(BeautyItemEnum beautyEnum, IndexAndValueBean value) {
        if (value != null) {
            heavyAdjustValue.put(beautyEnum, value);
        }
    }

    /**
     * Any key is accepted, including ones the constructor did not seed.
     */
    public void setLightMakeupAdjustValue(BeautyItemEnum beautyEnum, int value) {
        lightAdjustValue.put(beautyEnum, Integer.valueOf(value));
    }

    public String toString() {
        return "BeautyData{type='" + type + '\'' + ", lightAdjustValue=" + lightAdjustValue + ", heavyAdjustValue=" + heavyAdjustValue + '}';
    }

    /**
     * Only the sticker-theme type takes the progress. Any other type, null included, resets the
     * multiplier to the neutral 50.
     */
    public void updateStickerFaceBeautyProgress(int progress) {
        faceBeautyValue = STICKER_THEME_MAKEUP.equals(type) ? progress : DEFAULT_PROGRESS_VALUE;
    }

    public void updateStickerFaceShapeProgress(int progress) {
        faceShapeValue = STICKER_THEME_MAKEUP.equals(type) ? progress : DEFAULT_PROGRESS_VALUE;
    }
}
