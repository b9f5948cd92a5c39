/*
 * Material reference with x/y offsets that default to zero, and an integer blend type.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 美瞳
 */
public class BlendTypeBean {
    public String material;
    public float offsetX = 0;
    public float offsetY = 0;
    public int blendType;
}
