/*
 * Holds one texture's type, index and directory, and isLegal checks their ranges. Usage maps three
 * usage modes to the values 0, 1 and 2.
 */
package com.renbenix.camera360.effect.model.entity;

/**
 * 特效纹理
 */
public class Texture {

    private static final String TAG = Texture.class.getSimpleName();

    /* 纹理使用方式 */
    public enum Usage {
        /* 顺序使用 */
        FIRST(0),
        /* 分组顺序使用 */
        LIST(1),
        /* 随机使用 */
        RANDOM(2);

        private int value = 0;

        private Usage(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /* 纹理格式 */
    public int type = 0;

    /* 纹理索引 */
    public int textureIdx = 0;

    /* 纹理所在路径 */
    public String textureDir = "";

    /**
     * A texture is legal when it is non-null, type is 0 to 2, textureIdx is 0 to 31 and textureDir
     * is non-empty. A default Texture fails because its directory is empty.
     */
    public static boolean isLegal(Texture texture) {
        return texture != null && texture.type >= 0 && texture.type <= 2 &&
                texture.textureIdx >= 0 && texture.textureIdx <= 31 &&
                texture.textureDir != null && !"".equals(texture.textureDir);
    }
}
