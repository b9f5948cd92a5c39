/*
 * Animates a switch between camera-mode icons drawn over a round background bitmap. The background
 * is scaled to the layout size and the icons to two thirds of it, using scale factors computed
 * from the XML layout size or from initImgSize(int). rotateTo loads the new icon and starts
 * FadeoutRunnable, which reposts itself each frame to raise deltaY and the fade rate. onDraw
 * slides the old icon up while fading it out, and slides the new one up from below. When the
 * travel distance is reached, the new icon becomes the current one and the loop stops.
 */
package com.renbenix.camera360.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.idcamera.R;

/**
 * 相机模式图标切换效果
 */
public class SwitchIconView extends View {
    private Paint mPaint;
    private Bitmap mIconImg, mNextIconImg;
    /**
     * Resource id of the icon shown or being animated to; initNextIcon updates it at the start of
     * a switch, so the reload at the end picks up the new icon.
     */
    private   int mIconId = R.drawable.snap_switch_context_auto;
    private int mBgId = R.drawable.bg_snap_switch_context_round;

    private Bitmap mBitmap;
    private Matrix mMatrix;
    private float mBgSx = 0, mBgSy = 0;
    private float mIconSx = 0, mIconSy = 0;
    /**
     * Pixels both icons have moved upward so far; it grows by 8 per animation step and returns to
     * 0 at the end.
     */
    private int deltaY = 0;
    /**
     * Fade progress from 0 to 1: the old icon is drawn at alpha (1 - fRate) and the new icon at
     * fRate.
     */
    private float fRate = 0;
    /**
     * Total upward travel, set to five sixths of the size only by initImgSize(int); while it is 0,
     * the first step already meets deltaY >= transY and finishes the switch at once.
     */
    private int transY = 0;

    private FadeoutRunnable mFadeoutRunnable;

    public SwitchIconView(Context context) {
        super(context);
        init(context);
    }

    public SwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImgSize(context, attrs);
        init(context);
    }

    public SwitchIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImgSize(context, attrs);
        init(context);
    }

    private void initIcon() {
        if (mIconImg != null) {
            mIconImg.recycle();
            mIconImg = null;
        }
        mIconImg = BitmapFactory.decodeResource(getResources(), mIconId);
    }

    private void initNextIcon(int rid) {
        if (mNextIconImg != null) {
            mNextIconImg.recycle();
            mNextIconImg = null;
        }
        mNextIconImg = BitmapFactory.decodeResource(getResources(), rid);
        mIconId = rid;
    }

    // 手动设定高宽
    public void initImgSize(int radio) {
        int layout_width = radio;
        int layout_height = radio;

        int bgDestWidth = layout_width;
        int bgDestHeight = layout_height;
        // Example: radio 90 gives a 90 by 90 background, a 60 by 60 icon and a transY of 75.
        int iconDestWidth = layout_width * 2 / 3;
        int iconDestHeight = layout_height * 2 / 3;

        mBitmap = BitmapFactory.decodeResource(getResources(), mBgId);
        initIcon();

        mBgSx = (float) bgDestWidth / mBitmap.getWidth();
        mBgSy = (float) bgDestHeight / mBitmap.getHeight();
        mIconSx = (float) iconDestWidth / mIconImg.getWidth();
        mIconSy = (float) iconDestHeight / mIconImg.getHeight();
        transY = layout_height * 5 / 6;
    }


    private void initImgSize(Context context, AttributeSet attrs) {
        int[] attrsArray = new int[]{
                android.R.attr.id, // 0
                android.R.attr.background, // 1
                android.R.attr.layout_width, // 2
                android.R.attr.layout_height// 3
        };

        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        // Indices 2 and 3 of attrsArray give the layout width and height in pixels, or -1 if
        // absent; transY is not set on this path.
        int layout_width = ta.getDimensionPixelSize(2, -1);
        int layout_height = ta.getDimensionPixelSize(3, -1);
        ta.recycle();

        int bgDestWidth = layout_width;
        int bgDestHeight = layout_height;
        int iconDestWidth = layout_width * 2 / 3;
        int iconDestHeight = layout_height * 2 / 3;

        mBitmap = BitmapFactory.decodeResource(getResources(), mBgId);
        initIcon();

        mBgSx = (float) bgDestWidth / mBitmap.getWidth();
        mBgSy = (float) bgDestHeight / mBitmap.getHeight();
        mIconSx = (float) iconDestWidth / mIconImg.getWidth();
        mIconSy = (float) iconDestHeight / mIconImg.getHeight();
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mMatrix = new Matrix();

        mFadeoutRunnable = new FadeoutRunnable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIconImg != null) {
            drawWithFadeout(canvas);
        }
    }

    private void drawWithFadeout(final Canvas canvas) {
        // draw bg
        mMatrix.reset();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mMatrix.setScale(mBgSx, mBgSy);
        // Moves the bitmap centre to the origin before scaling, then to the view centre, so the
        // background stays centred whatever its size.
        mMatrix.preTranslate(-mBitmap.getWidth() / 2, -mBitmap.getHeight() / 2);
        mMatrix.postTranslate(getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);

        // draw origin icon
        mPaint.reset();
        mMatrix.reset();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mMatrix.setScale(mIconSx, mIconSy);
        mMatrix.preTranslate(-mIconImg.getWidth() / 2, -mIconImg.getHeight() / 2);
        mMatrix.postTranslate(getWidth() / 2, getHeight() / 2);
        mMatrix.postTranslate(0, -deltaY);
        mPaint.setAlpha((int) ((1.0f - fRate) * 255));
        canvas.drawBitmap(mIconImg, mMatrix, mPaint);

        // draw next icon
        if (mNextIconImg != null) {
            mPaint.reset();
            mMatrix.reset();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mMatrix.setScale(mIconSx, mIconSy);
            mMatrix.preTranslate(-mNextIconImg.getWidth() / 2, -mNextIconImg.getHeight() / 2);
            // The next icon starts centred half its unscaled height below the bottom edge and
            // rises by the same deltaY as the old one.
            mMatrix.postTranslate(getWidth() / 2, getHeight() + mNextIconImg.getHeight() / 2);
            mMatrix.postTranslate(0, -deltaY);
            mPaint.setAlpha((int) (fRate * 255));
            canvas.drawBitmap(mNextIconImg, mMatrix, mPaint);
        }
    }

    public void rotateTo(int iconId) {
        // Asking for the icon already set does nothing; otherwise the current icon is reloaded
        // from mIconId before it is replaced.
        if (mIconId != iconId) {
            initIcon();
            initNextIcon(iconId);
            start();
        }
    }

    public void start() {
        // Removing any pending run first keeps only one animation loop posted, even when rotateTo
        // is called mid-switch.
        removeCallbacks(mFadeoutRunnable);
        post(mFadeoutRunnable);
    }

    private void stop() {
        removeCallbacks(mFadeoutRunnable);
    }

    private class FadeoutRunnable implements Runnable {

        @Override
        public void run() {
            // advance the vertical offset and the fade rate
            deltaY += 8;
            // With transY 75, the steps give 8/75 ≈ 0.11, 16/75 ≈ 0.21, then 24/75 = 0.32, which
            // clamps to 1. The fade therefore completes after three steps, while the slide
            // continues until deltaY reaches 80 on the tenth step.
            fRate = (float) deltaY / (float) transY;
            fRate = fRate >= 0.3f ? 1.0f : fRate;
            invalidate();

            // On completion, initIcon decodes mIconId, which now holds the new icon's id, so the
            // new icon becomes the current one at its resting position.
            if (deltaY >= transY) {
                deltaY = 0;
                fRate = 0f;
                if (mNextIconImg != null) {
                    mNextIconImg.recycle();
                    mNextIconImg = null;
                }
                initIcon();
                invalidate();
                stop();
            } else {
                post(this);
            }
        }
    }
}
