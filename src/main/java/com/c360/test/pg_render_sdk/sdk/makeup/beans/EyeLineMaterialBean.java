package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 眼线
 */
public class EyeLineMaterialBean {
    /**
     * 左眼线id
     */
    public String leftMaterial;
    /**
     * 右眼线id
     */
    public String rightMaterial;

    /**
     * 程度
     */
    public float factor = 1;
}
