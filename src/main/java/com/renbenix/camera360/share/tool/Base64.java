package com.renbenix.camera360.share.tool;

/**
 * Base64编解码 (standard alphabet, no line breaks)
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        // NO_WRAP keeps the output on one line, with no line break at the end either.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException when the text is not valid Base64
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
