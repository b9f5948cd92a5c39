/*
 * Pairs a material reference and a color string with an integer blend type.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 美瞳
 */
public class BlendTypeColorBean {
    public String material;
    public int blendType;
    public String color;
}
