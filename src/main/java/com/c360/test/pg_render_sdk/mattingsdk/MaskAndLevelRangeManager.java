/*
 * Runs two native analyses over one RGBA image and keeps their results for later reads.
 * calculateData can first strip alpha into a packed RGB copy and pass it, with the app's assets,
 * to the deep-masking library, storing the returned bytes as the mask. It then asks the
 * level-range library for a matrix from the original RGBA bytes and unpacks that matrix into one
 * reused stuLevelRange holder. getLevelRange and getMask return the stored objects themselves, so
 * a later calculateData changes the holder callers already have.
 */
package com.c360.test.pg_render_sdk.mattingsdk;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class MaskAndLevelRangeManager {

    public interface CalculateListener{
        void done();
    }

    /**
     * Mutable holder for sixteen ints: a per-channel min and max in R, G, B, A order, plus a
     * second min/max set named Fix, all filled from rows 0 to 3 of the native matrix.
     */
    public final static class stuLevelRange {
        private int MinR;
        private int MinG;
        private int MinB;
        private int MinA;
        private int MaxR;
        private int MaxG;
        private int MaxB;
        private int MaxA;
        private int FixMinR;
        private int FixMinG;
        private int FixMinB;
        private int FixMinA;
        private int FixMaxR;
        private int FixMaxG;
        private int FixMaxB;
        private int FixMaxA;

        public final int getMinR() {
            return MinR;
        }

        public final void setMinR(int value) {
            MinR = value;
        }

        public final int getMinG() {
            return MinG;
        }

        public final void setMinG(int value) {
            MinG = value;
        }

        public final int getMinB() {
            return MinB;
        }

        public final void setMinB(int value) {
            MinB = value;
        }

        public final int getMinA() {
            return MinA;
        }

        public final void setMinA(int value) {
            MinA = value;
        }

        public final int getMaxR() {
            return MaxR;
        }

        public final void setMaxR(int value) {
            MaxR = value;
        }

        public final int getMaxG() {
            return MaxG;
        }

        public final void setMaxG(int value) {
            MaxG = value;
        }

        public final int getMaxB() {
            return MaxB;
        }

        public final void setMaxB(int value) {
            MaxB = value;
        }

        public final int getMaxA() {
            return MaxA;
        }

        public final void setMaxA(int value) {
            MaxA = value;
        }

        public final int getFixMinR() {
            return FixMinR;
        }

        public final void setFixMinR(int value) {
            FixMinR = value;
        }

        public final int getFixMinG() {
            return FixMinG;
        }

        public final void setFixMinG(int value) {
            FixMinG = value;
        }

        public final int getFixMinB() {
            return FixMinB;
        }

        public final void setFixMinB(int value) {
            FixMinB = value;
        }

        public final int getFixMinA() {
            return FixMinA;
        }

        public final void setFixMinA(int value) {
            FixMinA = value;
        }

        public final int getFixMaxR() {
            return FixMaxR;
        }

        public final void setFixMaxR(int value) {
            FixMaxR = value;
        }

        public final int getFixMaxG() {
            return FixMaxG;
        }

        public final void setFixMaxG(int value) {
            FixMaxG = value;
        }

        public final int getFixMaxB() {
            return FixMaxB;
        }

        public final void setFixMaxB(int value) {
            FixMaxB = value;
        }

        public final int getFixMaxA() {
            return FixMaxA;
        }

        public final void setFixMaxA(int value) {
            FixMaxA = value;
        }
    }

    /**
     * Set by the masking step or by setMask; null until one of them runs, and kept as it is by
     * calculateData calls with useMask false.
     */
    private byte[] maskData;
    /**
     * Raw matrix from the latest levelRange call, replaced on every calculateData.
     */
    private int[][] levelRangeData;
    /**
     * Created once; fastGetRGBALevelRange overwrites its fields in place instead of making a new
     * holder.
     */
    private stuLevelRange mStuLevelRange = new stuLevelRange();

    /**
     * rgbaBytes must hold width*height pixels of four bytes each, since removeAlpha reads exactly
     * that many. The mask step runs first on a three-byte-per-pixel copy, while the range step
     * gets the original four-byte buffer.
     */
    public final void calculateData(byte[] rgbaBytes, boolean useMask, int width, int height, Context context) {
        Intrinsics.checkNotNullParameter(rgbaBytes, "rgbaBytes");
        Intrinsics.checkNotNullParameter(context, "context");
        if (useMask) {
            byte[] removeAlphaBytes = removeAlpha(rgbaBytes, width, height);
            maskData = new PgDeepMaskingNDK().deepMasking(context.getAssets(), removeAlphaBytes, width, height);
        }
        // Runs on every call, whether or not the mask step ran.
        levelRangeData = new LevelRangeNDK().levelRange(rgbaBytes, width, height);
        int[][] rangeData = levelRangeData;
        // When the native call returns null, the holder keeps the previous call's values, or zeros
        // if none.
        if (rangeData != null) {
            fastGetRGBALevelRange(rangeData);
        }

    }

    // Copies RGBA pixels into a packed RGB buffer.
    private byte[] removeAlpha(byte[] rgbaBytes, int width, int height) {
        // One loop pass per pixel: n advances three bytes in the output and m four in the input.
        // For a 2x1 image, input bytes 0,1,2 and 4,5,6 land at output 0 to 5, and alpha bytes 3
        // and 7 are skipped; a shorter input throws ArrayIndexOutOfBoundsException.
        int rgLength = width * height;
        byte[] rgb = new byte[rgLength * 3];
        int l = 0;
        int n = 0;
        int m = 0;

        while (l < rgLength) {
            rgb[n++] = rgbaBytes[m++];
            rgb[n++] = rgbaBytes[m++];
            rgb[n++] = rgbaBytes[m++];
            // Steps over the alpha byte of the pixel just copied.
            m += 1;
            ++l;
        }

        return rgb;
    }

    /**
     * Needs at least four rows of at least four ints: row 0 is min, row 1 max, rows 2 and 3 the
     * Fix min and max, each in R, G, B, A column order. Anything smaller throws
     * ArrayIndexOutOfBoundsException partway through, leaving the holder partly updated.
     */
    public final void fastGetRGBALevelRange(int[][] stuLevel) {
        Intrinsics.checkNotNullParameter(stuLevel, "stuLevel");
        mStuLevelRange.setMinR(stuLevel[0][0]);
        mStuLevelRange.setMinG(stuLevel[0][1]);
        mStuLevelRange.setMinB(stuLevel[0][2]);
        mStuLevelRange.setMinA(stuLevel[0][3]);
        mStuLevelRange.setMaxR(stuLevel[1][0]);
        mStuLevelRange.setMaxG(stuLevel[1][1]);
        mStuLevelRange.setMaxB(stuLevel[1][2]);
        mStuLevelRange.setMaxA(stuLevel[1][3]);
        mStuLevelRange.setFixMinR(stuLevel[2][0]);
        mStuLevelRange.setFixMinG(stuLevel[2][1]);
        mStuLevelRange.setFixMinB(stuLevel[2][2]);
        mStuLevelRange.setFixMinA(stuLevel[2][3]);
        mStuLevelRange.setFixMaxR(stuLevel[3][0]);
        mStuLevelRange.setFixMaxG(stuLevel[3][1]);
        mStuLevelRange.setFixMaxB(stuLevel[3][2]);
        mStuLevelRange.setFixMaxA(stuLevel[3][3]);
    }


    /**
     * Returns the shared holder rather than a snapshot, so its values follow the next
     * calculateData.
     */
    public final stuLevelRange getLevelRange() {
        return mStuLevelRange;
    }

    public final byte[] getMask() {
        return maskData;
    }

    /**
     * Replaces the stored mask without running the native masking step.
     */
    public final void setMask(byte[] maskData) {
        this.maskData = maskData;
    }
}
