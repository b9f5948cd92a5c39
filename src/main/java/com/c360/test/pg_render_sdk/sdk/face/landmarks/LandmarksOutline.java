/*
 * A face outline stored as a count followed by a flat list of x,y coordinates. It parses from and
 * writes back to the same "count,v1,v2,…" text, and scale returns a new scaled copy.
 */
package com.c360.test.pg_render_sdk.sdk.face.landmarks;

import android.graphics.Matrix;

import java.util.Arrays;

public class LandmarksOutline {
    public int ptsCount;
    public float[] pts;

    public void fromString(String str) {
        String[] points = str.split(",");
        ptsCount = Integer.parseInt(points[0]);
        pts = new float[ptsCount];
        // the first token is the count, the points follow it
        for (int i = 0; i < ptsCount; ++i) {
            pts[i] = Float.parseFloat(points[i + 1]);
        }
    }

    /**
     * Copies pts, then a scale-only Matrix multiplies even entries by fx and odd ones by fy. pts
     * must have been parsed first, or Arrays.copyOf gets null.
     */
    public LandmarksOutline scale(float fx, float fy) {
        LandmarksOutline outline = new LandmarksOutline();
        outline.pts = Arrays.copyOf(pts, pts.length);
        Matrix matrix = new Matrix();
        matrix.postScale(fx, fy);
        matrix.mapPoints(outline.pts);
        outline.ptsCount = ptsCount;
        return outline;
    }

    public String toString() {
        String str = "";
        str += String.valueOf(ptsCount);
        // Before any parse, only the count is written.
        if (pts == null)return str;
        for (float a : pts) {
            str += "," + a;
        }
        return str;
    }
}
