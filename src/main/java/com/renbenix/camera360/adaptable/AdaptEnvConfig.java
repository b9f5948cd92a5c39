/*
 * Keeps the process-wide screen size and two scale factors that map coordinates written for a
 * 640x1136 reference layout onto the current display or view size. A Context-based call measures
 * the physical display, and an int-based call takes a size directly. Both store their results in
 * static fields that every static convert method and the shared instance read. Sizes, rects and
 * bitmaps are then scaled by multiplying with these factors. A configuration call must therefore
 * run before any conversion; otherwise the factors are 0 and every converted value is 0.
 */
package com.renbenix.camera360.adaptable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 用于解决客户端不同分辨率适配的问题
 */
public class AdaptEnvConfig
{
    private static final String TAG = "EnvConfig";

    /**
     * Single shared instance, created lazily by getInstace; baseWidth and baseHeight live on it,
     * while the measured results are static.
     */
    private static AdaptEnvConfig mEnvConfig;
    /**
     * 当前屏幕宽高
     */
    public static int sScreenWidth;
    public static int sScreenHeight;
    /**
     * 基准
     */
    private float baseWidth = 640;
    private float baseHeight = 1136;

    /**
     * 相对于基准的比例
     */
    public static float sWidthScale;
    public static float sHeightScale;


    public static AdaptEnvConfig getInstace()
    {
        if (mEnvConfig == null)
        {
            mEnvConfig = new AdaptEnvConfig();
        }
        return mEnvConfig;
    }

    private AdaptEnvConfig() {

    }

    /**
     * Sets the reference size before measuring, so the scales are computed against the new base; a
     * base of 0 makes the scales infinite or NaN.
     */
    public void onCurrentConfiguration(Context context, float baseWidth, float baseHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        onCurrentConfiguration(context);
    }

    /**
     * Takes an explicit size, such as a view's laid-out width and height, instead of the display,
     * and overwrites the static screen size with it.
     */
    public void onCurrentConfiguration(int realWidth, int realHeight) {
        sScreenWidth = realWidth;
        sScreenHeight = realHeight;
        Log.i(TAG, "screenWidth = " + sScreenWidth + " ; screenHeight = " + sScreenHeight);

        sWidthScale = sScreenWidth / baseWidth;
        sHeightScale = sScreenHeight / baseHeight;

        Log.i(TAG, "widthScale = " + sWidthScale + " ; heightScale = " + sHeightScale);
    }

    public void onCurrentConfiguration(Context context) {

        getRealSize(context);

        sWidthScale = sScreenWidth / baseWidth;
        sHeightScale = sScreenHeight / baseHeight;

        Log.i(TAG, "widthScale = " + sWidthScale + " ; heightScale = " + sHeightScale);
    }

    @SuppressLint("NewApi")
    private void getRealSize(Context context) {
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        int width = 0, height = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mDisplay.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        else {
            // 旧系统通过反射获取原始尺寸
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                width = (Integer) mGetRawW.invoke(mDisplay);
                height = (Integer) mGetRawH.invoke(mDisplay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If either value is still 0, it falls back to getWidth/getHeight, which report the area
        // available to the app rather than the raw panel.
        if (width == 0 || height == 0) {
            width = mDisplay.getWidth();
            height = mDisplay.getHeight();
        }

        sScreenWidth = width;
        sScreenHeight = height;
        Log.i(TAG, "screenWidth = " + sScreenWidth + " ; screenHeight = " + sScreenHeight);
    }

    /**
     * Reports a navigation bar when the framework resource config_showNavigationBar is true, or
     * when the stored real height equals the app-visible height plus navigation_bar_height. It
     * relies on sScreenHeight from a prior Context-based configuration call; after the int
     * overload, that field holds a view height instead. Missing resources leave the bar height at
     * 0 and the flag false.
     */
    public boolean isShowNavBar(Context context) {
        boolean isShowNavBarWm = false;
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        int height = mDisplay.getHeight();
        Resources mResources = context.getResources();
        int resourceId = mResources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int showAbleId = mResources.getIdentifier("config_showNavigationBar",
                "bool", "android");
        int navigationBarHight = 0;
        boolean isShowNavBarFramwork = false;
        if (resourceId > 0) {
            navigationBarHight = mResources.getDimensionPixelSize(resourceId);
        }

        if (showAbleId > 0) {
            isShowNavBarFramwork = mResources.getBoolean(showAbleId);
        }

        isShowNavBarWm = (sScreenHeight == height + navigationBarHight);

        if (isShowNavBarWm || isShowNavBarFramwork) {
            return true;
        } else {
            return false;
        }
    }
    /**
    * convert by rect ,return new rect
    */
    public RectF convertNewRect4Res(Rect ori) {
         int newLeft = (int)(sWidthScale * ori.left);
         int newTop = (int)(sHeightScale * ori.top);
         int newRight = (int)(sWidthScale * ori.right);
         int newBottom = (int)(sHeightScale * ori.bottom);

         return new RectF(newLeft, newTop, newRight, newBottom);
    }

    /**
     * 判断是以宽为基准，还是以高为基准
     */
    public static boolean isCompressByWidth() {
        float scale = ((float) sScreenWidth) / sScreenHeight;
        Log.i("test", "isCompressByWidth scale = " + scale);
        // 宽小于高时以宽为基准
        return scale < 1.0f;
    }

    public static int[] getWH() {
        return new int[] { sScreenWidth, sScreenHeight };
    }

    /**
     * The cast truncates toward zero, so 100 at scale 1.6875 gives 168 rather than 169.
     */
    public static int convertAdaptWidthInt(int w) {
        int newWidth = (int) (w * sWidthScale);
        return newWidth;
    }

    public static float convertAdaptWidthFloat(int w) {
        return w * sWidthScale;
    }

    public static float convertAdaptHeightFloat(int h) {
        return h * sHeightScale;
    }

    public static int convertAdaptHeightInt(int h) {
        int newHeight = (int) (h * sHeightScale);
        return newHeight;
    }

    /**
     * Returns null for a null bitmap; otherwise it returns a new filtered bitmap scaled by the
     * width and height factors independently, which can change its aspect ratio.
     */
    public static Bitmap getResizedBitmap(Bitmap bm) {
        Bitmap resizedBitmap = null;
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(sWidthScale, sHeightScale);
            resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                    matrix, true);
        }
        return resizedBitmap;
    }

    /**
     * Maps a rect in reference coordinates to one in current coordinates and returns null for a
     * null rect. A right or bottom of -1 takes that edge from parenrW or parentH unscaled. A
     * square source rect gets its bottom from the top plus a side scaled by one factor only, so it
     * stays close to square.
     */
    public Rect convertNewRect(Rect rect, int parenrW, int parentH) {
        Rect newRect = null;
        if (rect == null) {
            return newRect;
        }
        int marginLeft = rect.left;
        int marginTop = rect.top;
        int marginRight = rect.right;
        int marginBottom = rect.bottom;

        // Source width and height are taken before scaling; a -1 edge makes them negative, so the
        // square rule below is then skipped.
        int w = marginRight - marginLeft;
        int h = marginBottom - marginTop;

        marginLeft = AdaptEnvConfig.convertAdaptWidthInt(marginLeft);
        marginTop = AdaptEnvConfig.convertAdaptHeightInt(marginTop);
        if (marginRight == -1) {
            marginRight = parenrW;
        } else {
            marginRight = AdaptEnvConfig.convertAdaptWidthInt(marginRight);
        }
        if (marginBottom == -1) {
            marginBottom = parentH;
        } else {
            marginBottom = AdaptEnvConfig.convertAdaptHeightInt(marginBottom);
        }
        if (w > 0 && h > 0) {
            // Example on 1080x1920 with the default base: Rect(100, 200, 300, 400) is square with
            // side 200 and width is the base. Size is (int)(200 * 1.6875) = 337 and top is
            // (int)(200 * 1.690) = 338, so bottom becomes 675 instead of (int)(400 * 1.690) = 676.
            if (w == h) {
                if (AdaptEnvConfig.isCompressByWidth()) {
                    int size = AdaptEnvConfig.convertAdaptWidthInt(h);
                    marginBottom = marginTop + size;
                } else {
                    int size = AdaptEnvConfig.convertAdaptHeightInt(h);
                    marginBottom = marginTop + size;
                }
            }

        }

        Log.i(TAG,
                "marginLeft" + marginLeft + " ;marginTop" + marginTop
                        + " ;marginRight" + marginRight + " ;marginBottom"
                        + marginBottom);

        newRect = new Rect(marginLeft, marginTop, marginRight, marginBottom);

        return newRect;
    }

}
