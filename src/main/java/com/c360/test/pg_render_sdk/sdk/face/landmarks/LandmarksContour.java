/*
 * One facial contour: four extreme points (left, right, up, down) plus an upper and a lower row of
 * flat x,y coordinates. It is read from comma-separated text, scaled into a new copy, and written
 * back out in the same layout.
 */
package com.c360.test.pg_render_sdk.sdk.face.landmarks;

import android.graphics.Matrix;

import java.util.Arrays;

public class LandmarksContour {
    public float leftX;
    public float leftY;
    public float rightX;
    public float rightY;
    public float upX;
    public float upY;
    public float downX;
    public float downY;
    /**
     * Both counts are numbers of floats, not points. mapPoints reads the rows as x,y pairs, so
     * each count is expected to be even.
     */
    public int upRowCount;
    public int downRowCount;
    public float[] upRow;
    public float[] downRow;

    /**
     * Layout: eight floats for the four points, then upRowCount and downRowCount, then the up-row
     * floats, then the down-row floats. For example, "0,0,4,0,2,-1,2,1,2,2,1,-1,3,1" gives upRow
     * [1,-1] from tokens 10–11 and downRow [3,1] from tokens 12–13. Too few tokens throws
     * ArrayIndexOutOfBoundsException.
     */
    public void fromString(String str) {
        String[] contours = str.split(",");
        leftX = Float.parseFloat(contours[0]);
        leftY = Float.parseFloat(contours[1]);
        rightX = Float.parseFloat(contours[2]);
        rightY = Float.parseFloat(contours[3]);
        upX = Float.parseFloat(contours[4]);
        upY = Float.parseFloat(contours[5]);
        downX = Float.parseFloat(contours[6]);
        downY = Float.parseFloat(contours[7]);
        upRowCount = Integer.parseInt(contours[8]);
        downRowCount = Integer.parseInt(contours[9]);
        int row_start_idx = 10;
        upRow = new float[upRowCount];
        for (int i = 0; i < upRowCount; ++i) {
            upRow[i] = Float.parseFloat(contours[i + row_start_idx]);
        }
        // The down row starts right after the last up-row token, so a wrong upRowCount shifts
        // every down-row value.
        row_start_idx += upRowCount;
        downRow = new float[downRowCount];
        for (int i = 0; i < downRowCount; ++i) {
            downRow[i] = Float.parseFloat(contours[i + row_start_idx]);
        }
    }

    /**
     * The extreme points are multiplied directly. The rows are copied first, and a scale-only
     * Matrix then multiplies even indices by fx and odd ones by fy in the copies, so this object's
     * arrays stay untouched. Both rows must already exist (set by fromString), because
     * Arrays.copyOf needs a non-null array.
     */
    public LandmarksContour scale(float fx, float fy) {
        LandmarksContour contour = new LandmarksContour();
        contour.leftX = leftX * fx;
        contour.leftY = leftY * fy;
        contour.rightX = rightX * fx;
        contour.rightY = rightY * fy;
        contour.upX = upX * fx;
        contour.upY = upY * fy;
        contour.downX = downX * fx;
        contour.downY = downY * fy;
        Matrix matrix = new Matrix();
        matrix.postScale(fx, fy);
        contour.upRow = Arrays.copyOf(upRow, upRow.length);
        contour.downRow = Arrays.copyOf(downRow, downRow.length);
        matrix.mapPoints(contour.upRow);
        matrix.mapPoints(contour.downRow);
        contour.upRowCount = upRowCount;
        contour.downRowCount = downRowCount;
        return contour;
    }

    public String toString() {
        String str = "";
        str += "" + leftX;
        str += "," + leftY;
        str += "," + rightX;
        str += "," + rightY;
        str += "," + upX;
        str += "," + upY;
        str += "," + downX;
        str += "," + downY;
        str += "," + upRowCount;
        str += "," + downRowCount;
        // If a row was never parsed, the output stops after the two counts.
        if (upRow == null || downRow == null)return str;
        for (float a : upRow) {
            str += "," + a;
        }
        for (float a : downRow) {
            str += "," + a;
        }
        return str;
    }
}
