package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 唇妆
 */
public class LipMaterialBean {
    /**
     * 上唇的基础材料
     */
    public String upperMaterial;
    /**
     * 下唇的基础材料
     */
    public String lowerMaterial;
    /**
     * 16进制的颜色值
     */
    public String colorHex;
    /**
     * 材料的强度
     */
    public float materialFactor = 0.7f;
    /**
     * 颜色的强度
     */
    public float colorFactor = 0.4f;


    /**
     * 上唇的X偏移，相对脸的偏移
     */
    public float upperOffsetX = 0;
    /**
     * 上唇的Y偏移，相对脸的偏移
     */
    public float upperOffsetY = 0;

    /**
     * 下唇的X偏移，相对脸的偏移
     */
    public float lowerOffsetX = 0;
    /**
     * 下唇的Y偏移，相对脸的偏移
     */
    public float lowerOffsetY = 0;

    /**
     * 材质的混合类型 0-影响原图亮暗细节， 1-颜色混合
     */
    public int materialBlendType = 0;

    /**
     * 颜色混合类型
     */
    public int colorBlendType = 0;
}
