/*
 * Static helpers that change view alpha, clickability and text colour, and delete all files tied
 * to a photo. Alpha changes use View.setAlpha on API 11 and later, and a frozen zero-duration
 * AlphaAnimation on older versions. deleteProject uses the SandBox path builders to find the
 * sandbox directory and the original-photo copy for the same token.
 */
package com.renbenix.camera360.gallery;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.save.Storage;
import com.renbenix.lib.util.FileTool;

import java.io.File;

/**
 * 界面中一些无法具象化看成一ViewGroup或者一个单独个体的交互方法
 *
 *
 */
public class ViewUtils {

    /**
     * 透明度：完全不透明
     */
    public static final float ALPHA_OPAQUE = 1.0f;
    /**
     * 透明度：半透明
     */
    private static final float ALPHA_TRANSLUCENT = 0.5f;

    /**
     * 透明度：18%
     */
    public static final float ALPHA_10P = 0.18f;

    /**
     * 文字显示颜色:
     */
    private static final int COLOR_NORMAL = Color.rgb(171, 178, 186);
    /**
     * Dimmer grey used for the disabled text state in setViewClickable.
     */
    private static final int COLOR_DISABLE = Color.rgb(112, 125, 120);

    /**
	 * 设置控件透明度，兼容2.x
	 */
	@SuppressLint("NewApi")
	public static void setViewAlpha(final View v, final float alpha) {
		if (v != null) {
			// View.setAlpha exists only from API 11 on, hence the animation fallback below.
			if (Build.VERSION.SDK_INT >= 11) {
				v.setAlpha(alpha);
			} else {
				// Equal start and end values, zero duration and fillAfter hold the view at that
				// alpha after the animation ends.
				AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
				alphaAnim.setDuration(0);
				alphaAnim.setFillAfter(true);
				v.startAnimation(alphaAnim);
			}
		}
	}
	
	/**
	 * 延迟设置可点击状态
	 */
    public static void setDelayedClickable(final View v, final boolean clickable, final int mSec) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(clickable);
            }
        }, mSec);
    }
    
    /**
     * 设置textView可点击状态
     */
    public static void setViewClickable(final TextView v, final boolean clickable) {
        if (v != null) {
            // The colour follows the flag, so the text looks enabled or disabled to match.
            if (clickable) {
                v.setTextColor(COLOR_NORMAL);
            } else {
                v.setTextColor(COLOR_DISABLE);
            }
            v.setClickable(clickable);
        }
    }

	/**
	 * 设置控件不可用，透明度降低
	 */
	@SuppressLint("NewApi")
	public static void setViewDisAble(final View v) {
		if (v != null) {
			if (Build.VERSION.SDK_INT >= 11) {
				// Fixed at 0.5 alpha; to restore the view, call setViewAlpha with ALPHA_OPAQUE.
				v.setAlpha(ALPHA_TRANSLUCENT);
			} else {
				AlphaAnimation alpha = new AlphaAnimation(ALPHA_TRANSLUCENT,
						ALPHA_TRANSLUCENT);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				v.startAnimation(alpha);
			}
		}
	}

    /**
     * 删除图片时，删除沙盒文件和相册文件
     */
    public static void deleteProject(long token, String imagePath) {
        //删除沙盒
        FileTool.delete(SandBox.getSandBoxDir(token));

        //删除原图
        FileTool.delete(SandBox.getOrgPhotoPath(token, imagePath));

        //删除相册
        File file = new File(imagePath);
        // The existence check comes before FileTool.delete below, since the album entry is removed
        // by file name only while the file is still there.
        if (file.exists()) {
            Storage.deleteAlbumImage(PgCameraApplication.getAppContext().getContentResolver(),
                    file.getName());
        }

        FileTool.delete(imagePath);
    }
}
