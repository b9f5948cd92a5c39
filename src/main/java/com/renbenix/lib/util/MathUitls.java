/*
 * Geometry helpers for camera images: square centre crops, a whole-number scale multiple, a
 * rotation angle from device orientation, and a check of whether sensor readings moved enough to
 * refocus.
 */
package com.renbenix.lib.util;

import android.graphics.Rect;

public class MathUitls {
    /**
     * A square crop given by its top-left corner x, y and its side length size.
     */
    public static class ClipInfo{
        public int size;
        public int x,y;
        
        public void set(int x,int y,int size){
            this.size = size;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Trims the longer side equally from both ends. For example, 400x600 gives clip = 200 >> 1 =
     * 100, so x=0, y=100 and size=400.
     */
    public static ClipInfo getCenterClipInfo(int wSrc, int hSrc) {
        ClipInfo clipCenter = new ClipInfo();
        int clip = Math.abs(hSrc - wSrc) >> 1;
        if (wSrc < hSrc) {
            clipCenter.set(0,clip,wSrc);
        } else {
            clipCenter.set(clip,0,hSrc);
        }
        return clipCenter;
    }

    /**
     * The same crop as a Rect: 400x600 gives (0, 100, 400, 500). When the sides differ by an odd
     * amount, e.g. 400x601, clip is 100 and the rect is 401 tall.
     */
    public static Rect getCenterClip(int wSrc, int hSrc) {
        Rect clipCenter = new Rect();
        int clip = Math.abs(hSrc - wSrc) >> 1;
        if (wSrc < hSrc) {
            clipCenter.set(0, clip, wSrc, hSrc - clip);
        } else {
            clipCenter.set(clip, 0, wSrc - clip, hSrc);
        }
        return clipCenter;
    }
    
    /**
     * Takes the whole-number ratio per axis and keeps the larger. For example, 1000x800 over
     * 300x300 gives 3 and 2, so 3. A zero source dimension throws ArithmeticException.
     */
    public static int getLimitSizeTime(int wDesignDST, int hDesignDST, int wDesignSRC, int hDesignSRC){
        int tX = wDesignDST / wDesignSRC;
        int tY = hDesignDST / hDesignSRC;
        return tX>tY ? tX : tY;
    }
    
    /**
     * No wrap-around is applied: 45 or less and anything above 315 give 90, so 400 also gives 90.
     */
    public static int getAngleFromDeviceDegree(int deviceDegree){
        int iAngle = 0;
        if (deviceDegree > 45 && deviceDegree <= 135) {
            iAngle = 180;
        } else if (deviceDegree > 135 && deviceDegree <= 225) {
            iAngle = 270;
        } else if (deviceDegree > 225 && deviceDegree <= 315) {
            iAngle = 0;
        } else {
            iAngle = 90;
        }
        return iAngle;
    }

    /**
     * 判断当前和之前的坐标/陀螺仪是否有变化，如果有变化就返回true；<br>
     */
    public static boolean needFocus(float[] before, float[] now, float autoFocusTolerance) {
        // Returns true for null or mismatched arrays. Otherwise it compares only the first three
        // entries, and any absolute change above the tolerance means focus is needed.
        if (before == null || now == null || before.length != now.length) {
            return true;
        }
        for (int i = 0; i < 3; i++) {
            float dd = Math.abs(before[i] - now[i]);
            if (dd > autoFocusTolerance) {
                return true;
            }
        }
        return false;
    }

}
