/*
 * Holds one effect parameter as an effect path, a key and a value, and getParams formats it as
 * key=value for commands. equals and hashCode call methods on all three strings directly, so each
 * must be non-null before comparing or hashing.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 美妆对外参数
 */
public class ParamsBean implements Cloneable {
    /**
     * 特效路径
     */
    private String effectKey;
    /**
     * 参数key
     */
    private String key;
    /**
     * 参数value
     */
    private String value;

    @Override
    public ParamsBean clone() throws CloneNotSupportedException {
        // Shallow copy; the clone refers to the same three immutable Strings.
        return (ParamsBean) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Unlike IndexAndValueBean's exact-class check, instanceof also accepts subclasses.
        if (!(o instanceof ParamsBean)) return false;

        ParamsBean that = (ParamsBean) o;

        if (!effectKey.equals(that.effectKey)) return false;
        if (!key.equals(that.key)) return false;
        if (!value.equals(that.value)) return false;

        return true;
    }

    /**
     * 获取路径
     */
    public String getEffectKey() {
        return effectKey;
    }

    /**
     * 获取参数key
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取参数
     *
     * @return key=value
     */
    public String getParams() {
        // Example: key "radius" and value "5" give "radius=5"; a null value yields "radius=null".
        return key + "=" + value;
    }

    /**
     * 获取参数value
     */
    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + effectKey.hashCode();
        result = 31 * result + key.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    /**
     * 特效路径
     */
    public void setEffectKey(String effectKey) {
        // MakePhotoBean.setParams sets this to the path part of its map key.
        this.effectKey = effectKey;
    }

    /**
     * 参数key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 参数value
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ParamsBean{" +
                "effectKey='" + effectKey + '\'' +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
