/*
 * Generic contract: convert one value chosen by point, index and an X flag, or export an int
 * array.
 */
package com.c360.test.pg_render_sdk.sdk.face;

public interface Converter <T> {
    T convert(int point, int index, boolean isX);
    int[] toArray();
}
