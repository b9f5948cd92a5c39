/*
 * Draws a refresh icon centred in a button and spins it while a rotation is active. The
 * constructor decodes the two icon bitmaps, onMeasure records the button size and the offset that
 * centres the icon, and startRotate/endRotate switch the spinning on and off. While spinning, each
 * onDraw works out the angle from the elapsed animation time, draws the selected icon at that
 * angle and calls invalidate to request the next frame.
 */
package com.renbenix.camera360.share.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import us.renbenix.idcamera.R;

public class RotateButton extends Button {
    
    private static final int ANIMATION_SPEED = 360;     //  per second
    private boolean bRotate = false;

    private int mButtonWidth = 0;
    private int mButtonHeight = 0;
    
    /**
     * Static, so every instance shares them, and each constructor call decodes and replaces both.
     */
    private static Bitmap bitmapNormal = null;
    private static Bitmap bitmapRotate = null;

    private int mCurrentDegree = 0;
    private int mStartDegree = 0;
    private float mStepDegree = 0;

    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;

    private float fPointX =0.0f;
    private float fPointY =0.0f;
    
    public RotateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        bitmapNormal = BitmapFactory.decodeResource(getResources(), R.drawable.template_refresh);
        bitmapRotate = BitmapFactory.decodeResource(getResources(), R.drawable.template_refresh_sel);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mButtonWidth = getMeasuredWidth();
        mButtonHeight = getMeasuredHeight();
        
        // 360 degrees per 1000 ms gives 0.36 degrees per millisecond, so 500 ms elapsed adds 180
        // degrees.
        mStepDegree = (1000.0f * (float)ANIMATION_SPEED)/(1000.0f * 1000.0f);
        
        // These offsets centre the bitmap in the measured button and are used after onDraw shifts
        // the origin back to the top-left corner.
        fPointX = ((float)mButtonWidth -(float) bitmapNormal.getWidth())/2.0f;
        fPointY = ((float)mButtonHeight -(float) bitmapNormal.getHeight())/2.0f;
    }
    
    public void startRotate() {
        bRotate = true;
        mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
        mAnimationEndTime = mAnimationStartTime + 1000;
        // The angle continues from where the last rotation stopped instead of snapping back to
        // zero.
        mStartDegree = mCurrentDegree;
        invalidate();
    }

    public void endRotate() {
        // Only stops further frames: the last angle is kept, and the normal bitmap is drawn at
        // that angle.
        bRotate = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until onMeasure has recorded a non-zero size.
        if (mButtonWidth == 0)
            return;
        if (mButtonHeight == 0)
            return;
        
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        
        int availableWidth = getWidth() - left - right;
        int availableHeight = getHeight() - top - bottom;
        
        Bitmap bmp = bitmapNormal;
        if (bRotate) {
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();
            // When the window has expired, a new 1000 ms window opens from the angle already
            // reached, so spinning continues without a jump.
            if (mAnimationStartTime > mAnimationEndTime) {
                mAnimationEndTime = mAnimationStartTime + 1000;
                mStartDegree = mCurrentDegree;
            }
            
            // Milliseconds elapsed in the current window, from 0 at its start to 1000 at its end.
            long iT = 1000 - (mAnimationEndTime - mAnimationStartTime);
            int nDegree = (int)(mStartDegree + mStepDegree *iT);
            // Keeps the angle in 0..359; for example, 400 becomes 40.
            if (nDegree>=0)
                mCurrentDegree = nDegree % 360;
            else 
                mCurrentDegree = ( 360 + (nDegree % 360) );
            
            bmp = bitmapRotate;
            // Requests another frame, so the animation keeps running for as long as bRotate is
            // set.
            invalidate();
        }
        
        int saveCount = canvas.getSaveCount();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));   
        // The rotation pivots on the centre of the padded area.
        canvas.translate(availableWidth/2 + left, availableHeight/2 + top);
        canvas.rotate(mCurrentDegree);

        canvas.translate(-mButtonWidth/2, -mButtonHeight/2);
        
        canvas.drawBitmap(bmp, fPointX, fPointY, null);//画图片
        
        // Restores the canvas state that was saved before the translate and rotate calls.
        canvas.restoreToCount(saveCount);
    }

}
