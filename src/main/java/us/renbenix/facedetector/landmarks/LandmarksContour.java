/*
 * Holds one contour as four extreme points (left, right, up, down) and two flat arrays of points
 * along its upper and lower rows, stored as interleaved x,y values. convert maps 0–1 coordinates
 * to pixels in a new instance and can mirror x. toString and fromString encode the fields as one
 * comma-separated list: eight floats, the two counts, then the upper and lower row values.
 */
package us.renbenix.facedetector.landmarks;

import java.io.Serializable;

import us.renbenix.facedetector.Converter;

/**
 * 多行点阵人脸轮廓
 */
public class LandmarksContour implements Converter<LandmarksContour>, Serializable {
    private static final long serialVersionUID = 1L;

    //轮廓左边坐标x
    public float leftX;
    //轮廓左边坐标y
    public float leftY;
    //轮廓右边坐标x
    public float rightX;
    //轮廓右边坐标y
    public float rightY;

    //轮廓上边坐标x
    public float upX;
    //轮廓上边坐标y
    public float upY;
    //轮廓下边坐标x
    public float downX;
    //轮廓下边坐标y
    public float downY;

    //上方点阵坐标数
    public int upRowCount;
    //上方点阵坐标
    public float[] upRow;
    //下方点阵坐标数
    public int downRowCount;
    //下方点阵坐标
    public float[] downRow;

    /**
     * upRow and downRow must be non-null; even indexes are x and odd indexes are y. Example with
     * width 100, height 200 and mirror true: upRow {0.2, 0.5} becomes {80, 100}, since x is (1 −
     * 0.2) × 100 and y is 0.5 × 200.
     */
    @Override
    public LandmarksContour convert(int width, int height, boolean mirror) {
        LandmarksContour lc = new LandmarksContour();
        lc.upRow = new float[upRow.length];
        lc.downRow = new float[downRow.length];
        // The counts are copied as they are, not recomputed from the array lengths.
        lc.downRowCount = downRowCount;
        lc.upRowCount = upRowCount;

        if (mirror) {
            lc.leftX = (1.0f - leftX) * width;
            lc.rightX = (1.0f - rightX) * width;
            lc.upX = (1.0f - upX) * width;
            lc.downX = (1.0f - downX) * width;
            lc.upRow = new float[upRow.length];
            for (int i = 0; i < upRow.length; i += 2) {
                lc.upRow[i] = (1.0f - upRow[i]) * width;
            }
            lc.downRow = new float[downRow.length];
            for (int i = 0; i < downRow.length; i += 2) {
                lc.downRow[i] = (1.0f - downRow[i]) * width;
            }
        } else {
            lc.leftX = leftX * width;
            lc.rightX = rightX * width;
            lc.upX = upX * width;
            lc.downX = downX * width;
            for (int i = 0; i < upRow.length; i += 2) {
                lc.upRow[i] = upRow[i] * width;
            }
            for (int i = 0; i < downRow.length; i += 2) {
                lc.downRow[i] = downRow[i] * width;
            }
        }
        // y scaling does not depend on mirror, so both branches share it; the odd-index loops fill
        // the slots the even-index loops skipped.
        lc.leftY = leftY * height;
        lc.rightY = rightY * height;
        lc.upY = upY * height;
        lc.downY = downY * height;
        for (int i = 1; i < upRow.length; i += 2) {
            lc.upRow[i] = upRow[i] * height;
        }
        for (int i = 1; i < downRow.length; i += 2) {
            lc.downRow[i] = downRow[i] * height;
        }

        return lc;
    }

    @Override
    public void setDefaultValue(int maxValue, int minValue) {
        //Do nothing
    }

    @Override
    public String toString() {
        String string = leftX + "," + leftY + "," + rightX + "," + rightY + "," + upX + "," + upY + "," + downX + "," + downY + "," +
                upRowCount + "," + downRowCount;
        // Row values are appended only when both arrays are set; otherwise the string ends after
        // the two counts.
        if (upRow != null && downRow != null) {
            for (float aUpRow : upRow) {
                string = string + "," + aUpRow;
            }
            for (float aDownRow : downRow) {
                string = string + "," + aDownRow;
            }
        }
        return string;
    }

    /**
     * Reads exactly upRowCount values for upRow and then downRowCount for downRow, so text from
     * toString parses back only when each count equals its array's length. Example: upRowCount 4
     * and downRowCount 2 put upRow at slices 10 to 13 and downRow at 14 and 15.
     */
    public void fromString(String string) {
        String[] slices = string.split(",");
        leftX = Float.parseFloat(slices[0]);
        leftY = Float.parseFloat(slices[1]);
        rightX = Float.parseFloat(slices[2]);
        rightY = Float.parseFloat(slices[3]);
        upX = Float.parseFloat(slices[4]);
        upY = Float.parseFloat(slices[5]);
        downX = Float.parseFloat(slices[6]);
        downY = Float.parseFloat(slices[7]);
        upRowCount = Integer.parseInt(slices[8]);
        downRowCount = Integer.parseInt(slices[9]);

        upRow = new float[upRowCount];
        for (int i = 0; i < upRowCount; i++) {
            upRow[i] = Float.parseFloat(slices[10 + i]);
        }

        downRow = new float[downRowCount];
        for (int i = 0; i < downRowCount; i++) {
            downRow[i] = Float.parseFloat(slices[10 + upRowCount + i]);
        }
    }

}
