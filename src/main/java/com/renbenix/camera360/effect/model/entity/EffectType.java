/*
 * Describes one effect category: its key, per-locale name, tag and description stored as
 * newline-separated lines, an operation time used for ordering, a new flag and its list of
 * effects. getLocaleObject returns a shallow clone with one line chosen for each text field.
 * compareTo sorts categories by optime ascending. The static EFFECT_TYPE_NONE placeholder holds
 * Effect.EFFECT_NONE as its only effect.
 */
package com.renbenix.camera360.effect.model.entity;

import com.renbenix.lib.util.LocaleSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EffectType extends LocaleSupport<EffectType> implements
        Comparable<EffectType>, Cloneable {

    private static final String TAG = EffectType.class.getSimpleName();

    /*分类的key*/
    public String key = "";

    public String locale = "";

    /*分类的名称*/
    public String name = "";

    /* 分类的tag */
    public String tag = "";

    public String description = "";

    /*分类操作时间*/
    public long optime;

    /*分类中包含的特效*/
    public List<Effect> effects;

    /*分类没东西的时候显示的图标*/
    public String icon = "";

    /*是否为最新的*/
    public int isNew;

    public static final EffectType EFFECT_TYPE_NONE;

    static {
        // key is set before Effect.EFFECT_NONE is read below. That read may start Effect's static
        // block, which copies EFFECT_TYPE_NONE.key into EFFECT_NONE.typeKey.
        EFFECT_TYPE_NONE = new EffectType();
        EFFECT_TYPE_NONE.key = "C360_None";
        // With Long.MAX_VALUE, this category sorts after every category that has a non-negative
        // optime.
        EFFECT_TYPE_NONE.optime = Long.MAX_VALUE;
        EFFECT_TYPE_NONE.isNew = 0;
        if (EFFECT_TYPE_NONE.effects == null)
            EFFECT_TYPE_NONE.effects = new ArrayList<Effect>();
        EFFECT_TYPE_NONE.effects.add(Effect.EFFECT_NONE);
    }

    @Override
    public int compareTo(EffectType another) {
        // For example, optime 100 against 250 gives -150, so this category comes first; equal
        // times return 0.
        long ret = optime - another.optime;
        if (ret < 0)
            return -1;
        else if (ret > 0)
            return 1;
        else
            return 0;
    }

    /**
     * equals and hashCode cover only key, locale, name, optime and isNew. Tag, description, icon
     * and effects are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        EffectType that = (EffectType) o;
        if (isNew != that.isNew)
            return false;
        if (optime != that.optime)
            return false;
        if (!key.equals(that.key))
            return false;
        if (!locale.equals(that.locale))
            return false;
        if (!name.equals(that.name))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + locale.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + (int) (optime ^ (optime >>> 32));
        result = 31 * result + isNew;
        return result;
    }

    /**
     * Returns a shallow copy: the clone shares the effects list with the original, so adding to
     * one list changes both. If cloning fails, a new default EffectType is returned.
     */
    @Override
    public EffectType clone() {
        EffectType obj = null;
        try {
            obj = (EffectType) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj == null ? new EffectType() : obj;
    }

    @Override
    public EffectType getLocaleObject(Locale locale) {
        int idx = getIndex(locale);
        String localeStr = getLocaleString(locale);

        // Uses the same per-locale line choice as Effect, applied to name, tag and description:
        // idx picks a line, and an index past the end falls back to the first.
        String names[] = name.split("\n");
        String name = this.name;
        if (names != null && names.length > 0) {
            if (idx < names.length) {
                name = names[idx];
            } else {
                name = names[0];
            }
        }

        String tags[] = tag.split("\n");
        String tag = this.tag;
        if (tags != null && tags.length > 0) {
            if (idx < tags.length) {
                tag = tags[idx];
            } else {
                tag = tags[0];
            }
        }

        String descriptions[] = description.split("\n");
        String description = this.description;
        if (descriptions != null && descriptions.length > 0) {
            if (idx < descriptions.length) {
                description = descriptions[idx];
            } else {
                description = descriptions[0];
            }
        }

        EffectType effectType = clone();
        effectType.locale = localeStr;
        effectType.name = name;
        effectType.tag = tag;
        effectType.description = description;

        return effectType;
    }
}
