/*
 * Describes one photo effect: its keys, type and pack, GPU and CPU command strings, install state,
 * and per-locale names and descriptions stored as newline-separated lines. getLocaleObject picks
 * one line per locale and returns a clone carrying it. compareTo orders effects with the newest
 * install first, and getGpuCmds splits the GPU command string into stripped commands. The static
 * EFFECT_NONE placeholder takes its typeKey from EffectType.EFFECT_TYPE_NONE, whose own static
 * block adds EFFECT_NONE to its effect list.
 */
package com.renbenix.camera360.effect.model.entity;

import com.renbenix.lib.util.LocaleSupport;
import com.renbenix.lib.util.StringUtils;

import java.io.Serializable;
import java.util.Locale;

public class Effect extends LocaleSupport<Effect> implements Comparable<Effect>, Cloneable, Serializable {

    /*Effect唯一标识*/
    public String key = "";

    public String locale = "";

    /*滤镜名称*/
    public String name = "";

    /*特效描述*/
    public String description = "";

    public String requirementStr = "";

    /*特效图标*/
    public String icon = "";

    public String preCmdStr = "";

    /*特效的gpu命令，多个命令通过"$"分割*/
    public String gpuCmdStr = "";

    /*旧版中用来处理cpu效果的命令 */
    public String cpuCmd = "";

    public String textureStr = "";

    /*特效的版本*/
    public int version;

    /*特效所在的分类*/
    public String typeKey = "";

    /*特效所在的组件包*/
    public String packKey = "";

    /*当前特效在分类中处在什么位置*/
    public int idxInType;

    /*当前特效在包中处在什么位置*/
    public int idxInPack;

    /*安装的状态*/
    public int installation;

    /*安装的时间*/
    public long installTime;

    /*特效是否为最新的*/
    public int isNew;

    /*实时预览使用*/
    public int realRender;

    /*记录特效是否被试用*/
    public boolean isTry = false;

    /**
     * These are shared placeholders, and only EFFECT_NONE is filled in beyond its key. Changing a
     * field on one of them changes it for every holder.
     */
    public static final Effect EFFECT_NONE;
    public static final Effect EFFECT_EDIT;
    public static final Effect EFFECT_EDIT_ORG;
    private static final String TAG = Effect.class.getSimpleName();

    static {
        // EFFECT_NONE must be assigned before EffectType.EFFECT_TYPE_NONE is read below. That read
        // may start EffectType's static block, which adds Effect.EFFECT_NONE to its list, and it
        // would add null if this assignment came later.
        EFFECT_NONE = new Effect();
        EFFECT_NONE.key = "C360_None_Default";
        EFFECT_NONE.cpuCmd = "normal";
        EFFECT_NONE.preCmdStr = "Normal";
        EFFECT_NONE.gpuCmdStr = "Normal";
        EFFECT_NONE.realRender = 1;
        EFFECT_NONE.idxInType = 0;
        EFFECT_NONE.idxInType = 0;
        EFFECT_NONE.typeKey = EffectType.EFFECT_TYPE_NONE.key;
        EFFECT_NONE.isNew = 0;
        EFFECT_NONE.installation = 1;
        // With Long.MAX_VALUE, the placeholder sorts ahead of every effect that has a non-negative
        // installTime in compareTo.
        EFFECT_NONE.installTime = Long.MAX_VALUE;

        EFFECT_EDIT = new Effect();
        EFFECT_EDIT.key = "C360_Edit";

        EFFECT_EDIT_ORG = new Effect();
        EFFECT_EDIT_ORG.key = "C360_Edit_Org";
    }

    @Override
    public int compareTo(Effect another) {
        // Sorts by installTime descending, then by idxInType ascending. For example, with this at
        // 200 and another at 100, isor is -100, so this sorts first; equal times fall back to the
        // index difference.
        long isor = another.installTime - installTime;
        if (isor < 0) {
            return -1;
        } else if (isor > 0) {
            return 1;
        } else {
            return idxInType - another.idxInType;
        }
    }

    /**
     * Equality covers keys, locale, name, indexes, install state, version and isTry. Description,
     * icon and the command strings are ignored, so effects that differ only in those fields are
     * equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        Effect effect = (Effect) other;
        if (idxInPack != effect.idxInPack)
            return false;
        if (idxInType != effect.idxInType)
            return false;
        if (installTime != effect.installTime)
            return false;
        if (installation != effect.installation)
            return false;
        if (isNew != effect.isNew)
            return false;
        if (isTry != effect.isTry)
            return false;
        if (version != effect.version)
            return false;
        if (!key.equals(effect.key))
            return false;
        if (!locale.equals(effect.locale))
            return false;
        if (!name.equals(effect.name))
            return false;
        if (!packKey.equals(effect.packKey))
            return false;
        if (!typeKey.equals(effect.typeKey))
            return false;

        return true;
    }

    /**
     * Mixes exactly the fields that equals compares, so equal effects always get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + locale.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + version;
        result = 31 * result + typeKey.hashCode();
        result = 31 * result + idxInType;
        result = 31 * result + packKey.hashCode();
        result = 31 * result + idxInPack;
        result = 31 * result + installation;
        result = 31 * result + (int) (installTime ^ (installTime >>> 32));
        result = 31 * result + isNew;
        result = 31 * result + (isTry ? 1 : 0);
        return result;
    }

    /**
     * Returns a shallow copy whose String fields are shared with the original. If cloning fails, a
     * fresh default Effect is returned, so the result is never null.
     */
    @Override
    protected Object clone() {
        Effect obj = null;
        try {
            obj = (Effect) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj == null ? new Effect() : obj;
    }

    @Override
    public Effect getLocaleObject(Locale locale) {
        int idx = getIndex(locale);
        String localeStr = getLocaleString(locale);

        // name holds one line per locale, and idx picks that line; an index past the end falls
        // back to the first line. For name "Sunset\nRed", idx 1 gives "Red" and idx 3 gives
        // "Sunset".
        String names[] = name.split("\n");
        String name = this.name;
        if (names != null && names.length > 0) {
            if (idx < names.length) {
                name = names[idx];
            } else {
                name = names[0];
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

        // The receiver stays unchanged; only the clone gets the chosen name, description and
        // locale string.
        Effect effect = (Effect) clone();
        effect.locale = localeStr;
        effect.name = name;
        effect.description = description;
        return effect;
    }

    public Texture getTexture() {
        return null;
    }

    /**
     * 返回gpuCmdStr按"$"拆分后的gpu命令
     */
    public String[] getGpuCmds() {
        String gpuCmds[];
        // An empty string yields a zero-length array without calling split. gpuCmdStr must not be
        // null here, whereas haveGPUCmd does check for null.
        if (gpuCmdStr.isEmpty()) {
            gpuCmds = new String[0];
        } else {
            // Each piece is passed through StringUtils.strip before the array is returned.
            gpuCmds = StringUtils.split(gpuCmdStr, "\\$");
            for (int i = 0; i < gpuCmds.length; i++)
                gpuCmds[i] = StringUtils.strip(gpuCmds[i]);
        }
        return gpuCmds;
    }

    /**
     * 判断特效中是否包含有gpu命令
     */
    public boolean haveGPUCmd() {
        return gpuCmdStr != null && !"".equals(gpuCmdStr);
    }

    /**
     * 查看是否包含cpu命令
     */
    public boolean haveCpuCmd() {
        return cpuCmd != null && !"".equals(cpuCmd);
    }


}
