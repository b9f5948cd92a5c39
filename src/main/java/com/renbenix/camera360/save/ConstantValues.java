/*
 * Shared constants: a sentinel for missing math values and a font style.
 */
package com.renbenix.camera360.save;

public class ConstantValues {
    /**
     * math_none值
     */
    public static final double NONE = -9999;

    //字体排版样式
    public static final int FONT_STANDARD = 28;

}
