package com.c360.test.pg_render_sdk.sdk.core.utils;

/**
 * Byte-order helpers for EXIF data: integers read from and written to a given number of bytes,
 * big-endian ("MM") or little-endian ("II").
 */
public class Exif {

    /**
     * Reads nBytes at offset as one unsigned integer.
     */
    public static int pack(byte[] data, int offset, int nBytes, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < nBytes; i++) {
            // Little-endian reads from the last byte back; e.g. bytes 01 02 give 0x0201 (513),
            // big-endian 0x0102 (258).
            int b = data[offset + (littleEndian ? nBytes - 1 - i : i)] & 0xFF;
            // With nBytes 4 and a top byte of 0x80 or more, the int comes out negative.
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * Writes the low nBytes of value into dst at offset.
     */
    public static void unpack(byte[] dst, int value, int nBytes, int offset, boolean littleEndian) {
        for (int i = 0; i < nBytes; i++) {
            int shift = 8 * (littleEndian ? i : nBytes - 1 - i);
            dst[offset + i] = (byte) (value >>> shift);
        }
    }

    public static byte[] unpack(int value, int nBytes, boolean littleEndian) {
        byte[] bytes = new byte[nBytes];
        unpack(bytes, value, nBytes, 0, littleEndian);
        return bytes;
    }

    /**
     * The EXIF orientation flag for a clockwise rotation in degrees: 0 gives 1, 90 gives 6, 180
     * gives 3 and 270 gives 8.
     */
    public static int getOrientationFlag(int orientation) {
        // Negative angles wrap first, so -90 gives 270 and flag 8; angles not a multiple of 90
        // give 1.
        switch ((orientation % 360 + 360) % 360) {
            case 90:
                return 6;
            case 180:
                return 3;
            case 270:
                return 8;
            default:
                return 1;
        }
    }
}
