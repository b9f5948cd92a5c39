/*
 * Lists the adjustable beauty and makeup items; each constant carries a Chinese display label, and
 * toString returns that label instead of the constant name.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

public enum BeautyItemEnum {
    SKIN_BUFFING("磨皮"),
    SKIN_COLOR("肤色"),
    LUMINANCE("亮度"),
    DARK_CIRCLE("黑眼圈"),
    WRINKLE("法令纹"),
    CROWS_FEET("鱼尾纹"),
    WHITE_TEETH("白牙"),
    BIG_EYES("大眼"),
    ALMOND_EYE("杏眼"),
    PD("眼距"),
    CAT_EYES("猫眼"),
    BRIGHTEN_EYES("亮眼"),
    ADJUST_FACE("修容"),
    SMALL_FACE("小脸"),
    THIN_FACE("瘦脸"),
    WHITTLE_FACE("削脸"),
    JAW("下巴"),
    FOREHEAD("额头"),
    NOSE("鼻子"),
    MOUTH("嘴巴"),
    LIP_GLOSS("唇彩"),
    BLUSHER("腮红"),
    EYELINE("眼线"),
    EYELASH("睫毛"),
    BEAUTY_EYE("美瞳"),
    EYEBROW("眉毛"),
    EYE_SHADOW("眼影"),
    CONTRAST_RATIO("对比度"),
    SATURABILITY("饱和度")
    ;

    private String name;

    BeautyItemEnum(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Printing or concatenating a constant therefore shows the Chinese label, not a name such
        // as SKIN_BUFFING.
        return name;
    }
}
