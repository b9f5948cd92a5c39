package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 睫毛
 */
public class EyeLashMaterialBean {
    /**
     * 左睫毛id
     */
    public String leftMaterial;
    /**
     * 右睫毛id
     */
    public String rightMaterial;

    /**
     * 程度
     */
    public float factor = 1;

    /**
     * 混合模式： 0 中性混合， 1 颜色叠加混合
     */
    public int blendType = 0;
}
