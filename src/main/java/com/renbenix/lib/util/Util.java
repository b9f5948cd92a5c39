package com.renbenix.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

/**
 * 相机和界面常用的工具方法
 */
public final class Util {

    private Util() {
    }

    /**
     * How far (in degrees) the device must turn past a 45 degree boundary before the rounded
     * orientation changes, so the UI does not flip back and forth near the boundary.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;

    /** Two clicks closer than this (ms) count as a double click. */
    private static final long FAST_CLICK_INTERVAL = 500;

    private static final String[] DIRECT_CONTROL_CITIES = {"北京", "上海", "天津", "重庆"};

    private static float sPixelDensity = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Application context kept by initialize; getVersionCode reads the package through it.
     */
    private static Context sContext;

    private static long sLastClickTime = 0;

    /**
     * 初始化: 记录屏幕密度和应用Context
     */
    public static void initialize(Context context) {
        // Only the application context is kept, so this static field never holds an Activity.
        sContext = context.getApplicationContext();
        sPixelDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp转像素, 四舍五入. Before initialize the system density is used.
     */
    public static int dpToPixel(float dp) {
        // Math.round rounds half up: 3 dp at density 1.5 gives 4.5, which becomes 5.
        return Math.round(sPixelDensity * dp);
    }

    public static int clamp(int x, int min, int max) {
        // max is checked first, so if min > max, an x above max gives max.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * Matrix that maps camera driver coordinates (-1000..1000 on both axes) to view coordinates
     * of a viewWidth x viewHeight preview shown at displayOrientation degrees, mirrored for a
     * front camera.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
                                     int viewWidth, int viewHeight) {
        // The steps run in order: mirror in driver space, rotate, scale 2000 driver units to the
        // view size, then move the origin to the view centre. Driver (1000, 1000) on a 400x300
        // view at 0 degrees maps to (400, 300), and (-1000, -1000) maps to (0, 0).
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * 把传感器角度取整到0/90/180/270. The rounded value changes only when the angle is more
     * than 45 + ORIENTATION_HYSTERESIS degrees away from the previous one; an unknown previous
     * value always takes the new rounding.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            // The distance wraps round the circle: 350 against 10 gives 20, not 340.
            dist = Math.min(dist, 360 - dist);
            // The threshold is 50 degrees. With history 0, 49 keeps 0, while 50 rounds to 90.
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            // Rounds to the nearest multiple of 90: 44 gives 0, 45 gives 90, and 320 gives 360,
            // which % 360 turns back into 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * 当前屏幕的旋转角度
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static void fadeIn(View view) {
        // An already visible view is left alone and not animated.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // The view is made visible before animating, so the fade-in is drawn.
        view.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0F, 1F);
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    public static void fadeOut(View view) {
        fadeOut(view, View.GONE);
    }

    public static void fadeOutWithInvisiable(View view) {
        fadeOut(view, View.INVISIBLE);
    }

    private static void fadeOut(View view, int hiddenVisibility) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(400);
        view.startAnimation(animation);
        // Visibility changes right after the animation starts. The parent keeps drawing a child
        // while its animation runs, so the fade-out still shows.
        view.setVisibility(hiddenVisibility);
    }

    /**
     * 显示一个toast, 在showTime毫秒后收起
     *
     * @param length Toast.LENGTH_SHORT or Toast.LENGTH_LONG; the toast is cancelled after
     *               showTime even if its length would show it longer
     */
    public static void showToast(int resId, Context context, int showTime, int length) {
        if (context == null) {
            return;
        }
        final Toast toast = Toast.makeText(context, resId, length);
        toast.show();
        // The cancel runs on the main thread after showTime ms. It cannot keep the toast up longer
        // than its own length.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, showTime);
    }

    /**
     * true when called again within FAST_CLICK_INTERVAL ms of the previous call, so a second
     * quick tap can be ignored.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - sLastClickTime;
        // A negative interval, from the clock being set back, counts as a normal click.
        if (interval >= 0 && interval < FAST_CLICK_INTERVAL) {
            return true;
        }
        // Only a click that was not treated as fast moves the reference time. Taps at 0, 300 and
        // 600 ms give false, true, false.
        sLastClickTime = time;
        return false;
    }

    public static boolean isSupported(String value, List<String> supported) {
        // indexOf compares with equals, so a null value matches a null entry.
        return supported != null && supported.indexOf(value) >= 0;
    }

    /**
     * 直辖市: 地址里不再写省份
     */
    public static boolean isDirectControlCity(String city) {
        if (city == null) {
            return false;
        }
        for (String c : DIRECT_CONTROL_CITIES) {
            // startsWith, so "北京市" matches "北京".
            if (city.startsWith(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前系统语言是否中文
     */
    public static boolean isZhForNow() {
        // Every Chinese locale has the language "zh", whatever its region or script.
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /**
     * 意见反馈入口只在中文系统语言下提供
     */
    public static boolean canShowFeedBack() {
        return isZhForNow();
    }

    /**
     * 界面语言代码, 如"zh", "en"
     */
    public static String getLanguage(Context context) {
        // Read from the resources' configuration, which can differ from the Locale.getDefault used
        // by isZhForNow.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 应用的versionCode; -1 before initialize or when the package cannot be read.
     */
    public static int getVersionCode() {
        int versionCode = -1;
        try {
            // Before initialize, sContext is null. The exception this throws is caught, so the
            // result is -1.
            versionCode = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Package-private, so that SystemUtils can read the kept context.
     */
    static Context getContext() {
        return sContext;
    }
}
