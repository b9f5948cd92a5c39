/*
 * Material reference with a color string, a strength factor defaulting to 1 and a blend type
 * defaulting to 0.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 美瞳
 */
public class MaterialColorBean{
    public String material;
    /**
     * 程度
     */
    public float factor = 1;
    public String color;

    /**
     * 混合方式
     *  0- 影响原亮度的正常叠加， 1- 颜色叠加（PS中的颜色叠加）
     */
    public int blendType = 0;
}
