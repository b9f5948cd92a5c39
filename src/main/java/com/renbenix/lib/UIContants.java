/*
 * Caches screen size, density and touch slop from an activity in static fields, then derives
 * layout sizes from them: grid cell widths, preview length and the clothes scale range.
 * loadUIContants must run before the getters, because until then the cached ints are zero and the
 * getters fall back to defaults or return zero. changeScreen later overwrites only the cached
 * width and height.
 */
package com.renbenix.lib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

/**
 * To store all the contants of application
 * 
 */
public final class UIContants {
	private UIContants() {

	}

	/**
	 * Returns a fresh DisplayMetrics for the activity and leaves the cached static fields
	 * unchanged.
	 */
	public static DisplayMetrics getDisplay(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;

	}

	private static int displayWidth;

	private static int displayHeight;

	private static int displaydensityDpi;

	private static float displaydensity;

	private static int touchSlop;

	/**
	 * Load UIContants,Should be invoked at the begining of the application.
	 */
	public static void loadUIContants(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		displaydensityDpi = dm.densityDpi;
		displaydensity = dm.density;
		// The touch slop is scaled to the device density, so it is already in pixels.
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

    /**
     * 获取场景模板的图标尺寸
     * @return
     */
    public static int getSceneTemplateIconSize(Context context) {
        int boomWidth = context.getResources().getDimensionPixelSize(R.dimen.camera_boom_width);
		int titleWidth = context.getResources().getDimensionPixelSize(R.dimen.common_title_width);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.scene_grid_cloum_space);

		// A row of three icons uses five spacings. For example, width 1080 with spacing 10 gives
		// (1080-50)/3 = 343. The vertical fit subtracts the title and bottom bars, and the smaller
		// fit is returned so a 3x3 grid fits both ways.
		int width1 = (displayWidth - spacing * 5) / 3;
        int width2 = (displayHeight - titleWidth - boomWidth - spacing * 5) / 3;
        if (width2 >= width1) {
            return width1;
        }

        return width2;
    }

	/**
	 * 通过屏幕尺寸井底按钮的高度 和标题栏的高度。将listView显示为4边
	 * @param context
	 * @return
	 */
	public static int getGridViewCloudWidth(Context context) {
		int boomWidth = context.getResources().getDimensionPixelSize(R.dimen.camera_boom_width);
		int titleWidth = context.getResources().getDimensionPixelSize(R.dimen.common_title_width);
		int spacing = context.getResources().getDimensionPixelSize(R.dimen.scene_grid_cloum_space);
		// Three columns across, with four spacings, against four rows down, with five spacings.
		// The smaller size is returned.
		int width1 = (displayWidth - spacing * 4) / 3;
		int width2 = (displayHeight - titleWidth - boomWidth - spacing * 5) / 4;
		if (width2 >= width1) {
			return width1;
		}
		return width2;
	}

	/**
	 * 获取GridView的间距
	 * @param context
	 * @return
	 */
	public static int getGridViewSpacing(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.scene_grid_cloum_space);
	}

    public static SizeInfo getDisplaySize() {
        return new SizeInfo(displayWidth, displayHeight);
    }

	public static int getAbsoluteWidth() {
		// 取宽高中较小的值
		int width = (displayWidth < displayHeight?
				  displayWidth : displayHeight);
		// Widths at or below 240, or at or above 4000, fall back to 480. This also covers the
		// unloaded case, where the cached width is 0.
		if (width <= 240 || width >= 4000) {
			GLogger.w("", "Error get absolute width, set to:" + 480);
			width = 480;
		}
		return width;
	}

	public static float getDisplaydensity() {
		return displaydensity;
	}

	public static int getTouchSlop() {
		return touchSlop;
	}

    public static int getPreviewLength() {

    	int previewLength;
    	// Mosaic preview uses a fixed 512. Otherwise the longer screen side is clamped to
    	// 400..800: 1920x1080 gives 800 and 320x240 gives 400.
    	if (GAdapter.IS_PREVIEW_MOSAICS) {
    		previewLength = 512;
    	} else {

    		int height = displayHeight;
    		if(displayWidth > displayHeight) {
    			height = displayWidth;
    		}

    		if(height < 400) {
    			height = 400;
    		}

    		if(height > 800) {
    			height = 800;
    		}

    		previewLength = height;
    	}

		return previewLength;
    }

	/**
	 * 重新设置当前的宽高
	 *
	 * @param width
	 * @param height
	 */
	public static void changeScreen(int width, int height) {
		// Only width and height change; density and touch slop keep their loaded values.
		displayWidth = width;
		displayHeight = height;
	}

	/**
	 * 获取换装功能缩放比例的最小值
	 * @return 返回缩放的最小值
     */
	public static float getClothesMinScale() {
		float screenScale = 0.5f; // 屏幕缩放比
		// Widths under 100, including the unloaded 0, return the fixed 0.5. Otherwise width 1200
		// gives 1200/600*0.5 = 1.0.
		if (displayWidth < 100) {
			return screenScale;
		}
		return (displayWidth / 600.0f) * screenScale;
	}

	/**
	 * 获取换装功能缩放比例的最大值
	 * @return 放大的最大值
     */
	public static float getClothesMaxScale() {
		float screenScale = 3.0f; // 屏幕缩放比
		// Under 100 the maximum is a fixed 2.5. Otherwise width 1200 gives 1200/600*3.0 = 6.0.
		if (displayWidth < 100) {
			return 2.5f;
		}
		return (displayWidth / 600.0f) * screenScale;
	}
}
