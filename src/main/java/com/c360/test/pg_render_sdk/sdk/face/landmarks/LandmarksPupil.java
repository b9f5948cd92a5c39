/*
 * A pupil: a centre point plus a circle stored as flat x,y coordinates. It follows the same text
 * layout and copy-on-scale pattern as the other landmark parts.
 */
package com.c360.test.pg_render_sdk.sdk.face.landmarks;

import android.graphics.Matrix;

import java.util.Arrays;

public class LandmarksPupil {
    public float middleX;
    public float middleY;

    public int circleCount;
    public float[] circle;

    /**
     * Layout: middleX, middleY, circleCount, then circleCount floats starting at token 3. For
     * example, "5,6,4,1,2,3,4" gives centre (5,6) and circle [1,2,3,4], the points (1,2) and
     * (3,4).
     */
    public void fromString(String str) {
        String[] contours = str.split(",");
        middleX = Float.parseFloat(contours[0]);
        middleY = Float.parseFloat(contours[1]);
        circleCount = Integer.parseInt(contours[2]);
        circle = new float[circleCount];
        for (int i = 0; i < circleCount; ++i) {
            circle[i] = Float.parseFloat(contours[i + 3]);
        }
    }

    /**
     * The centre is multiplied directly. A copy of the circle is scaled by the Matrix, so even
     * entries get fx and odd ones get fy. circle must be non-null.
     */
    public LandmarksPupil scale(float fx, float fy) {
        LandmarksPupil landmarksPupil = new LandmarksPupil();
        landmarksPupil.middleX = middleX * fx;
        landmarksPupil.middleY = middleY * fy;
        landmarksPupil.circle = Arrays.copyOf(circle, circle.length);
        Matrix matrix = new Matrix();
        matrix.postScale(fx, fy);
        matrix.mapPoints(landmarksPupil.circle);
        landmarksPupil.circleCount = circleCount;
        return landmarksPupil;
    }

    public String toString() {
        String str = "";
        str += "" + middleX;
        str += "," + middleY;
        str += "," + circleCount;
        // Before any parse, the output ends after the count.
        if (circle == null)return str;
        for (float a : circle) {
            str += "," + a;
        }
        return str;
    }

}
