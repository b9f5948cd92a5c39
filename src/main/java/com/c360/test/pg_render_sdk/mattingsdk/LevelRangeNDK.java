/*
 * Native bridge: loads the levelRange library and returns an int matrix for an RGBA buffer.
 */
package com.c360.test.pg_render_sdk.mattingsdk;

public class LevelRangeNDK {
    static {
        System.loadLibrary("levelRange");
    }
    public native int[][] levelRange(byte[] rgbaBytes, int width, int height);
}
