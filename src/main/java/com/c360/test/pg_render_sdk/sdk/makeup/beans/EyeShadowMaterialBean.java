package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 眼影
 */
public class EyeShadowMaterialBean {
    /**
     * 左眼影id
     */
    public String leftMaterial;
    /**
     * 右眼影id
     */
    public String rightMaterial;

    /**
     * 程度
     */
    public float factor = 1;

    /**
     * 混合类型: 0 普通， 1 中性
     */
    public int blendMode = 0;
}
