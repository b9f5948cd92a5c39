/*
 * Stand-in for us.renbenix.androidsdk.PGColorBuffer of the GPU render engine (outside code): an
 * image as ARGB ints, row by row.
 */
package us.renbenix.androidsdk;

public class PGColorBuffer {
    private final int[] mColorBuffer;
    private final int mWidth;
    private final int mHeight;

    PGColorBuffer(int[] colorBuffer, int width, int height) {
        mColorBuffer = colorBuffer;
        mWidth = width;
        mHeight = height;
    }

    public int[] getColorBuffer() {
        return mColorBuffer;
    }

    public int getImageWidth() {
        return mWidth;
    }

    public int getImageHeight() {
        return mHeight;
    }
}
