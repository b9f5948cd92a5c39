/*
 * Holds an int index and an int value, and compares instances by both fields, so equal pairs count
 * as equal and hash alike in sets and maps.
 */
package com.c360.test.pg_render_sdk.sdk.makeup.beans;

/**
 * 包含 索引以及它的值
 */
public class IndexAndValueBean implements Cloneable{
    public int index;
    public int value;

    public IndexAndValueBean() {
    }

    public IndexAndValueBean(int index, int value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Shallow copy through Object.clone, which is enough because both fields are primitives; it
     * still declares the checked exception, so callers must handle it.
     */
    public IndexAndValueBean clone() throws CloneNotSupportedException {
        return (IndexAndValueBean) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a base instance.
        if (obj == null || IndexAndValueBean.class != obj.getClass()) {
            return false;
        }
        IndexAndValueBean that = (IndexAndValueBean) obj;
        if (index != that.index) {
            return false;
        }
        if (value != that.value) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = index;
        // Example: index 1 and value 2 give 31*1+2 = 33.
        result = 31 * result + (int) value;
        return result;
    }

    @Override
    public String toString() {
        return "IndexAndValueBean{" +
                "index=" + index +
                ", value=" + value +
                '}';
    }
}
