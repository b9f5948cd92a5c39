/*
 * Shows a photo thumbnail in two stacked rotating image views. The previous thumbnail stays in the
 * back view while the new one, scaled to 40 dp wide, appears in the front view and can be animated
 * in. mLastBitmap carries the last scaled bitmap from one setThumb call to the next, and
 * setOrientation turns both views together.
 */
package com.renbenix.camera360.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renbenix.camera360.lib.ui.RotateImageView;
import com.renbenix.camera360.ui.AnimUtils;
import com.renbenix.lib.util.SystemUtils;

public class ThumbnailView extends FrameLayout {

    /**
     * White with alpha 0x1a (26 of 255, about 10% opaque), used as the backdrop when there is no
     * thumbnail.
     */
    private static final int TRAN_WHITE = Color.WHITE & 0x1affffff;
    private RotateImageView mBackground, mForeGround;

    private Bitmap mLastBitmap;

    private Paint mPaint = new Paint();

    public ThumbnailView( Context context ) {
        this( context, null );
    }

    public ThumbnailView( final Context context, AttributeSet attrs ) {
        super( context, attrs );
        mPaint.setColor( Color.WHITE );
        mPaint.setStyle( Paint.Style.STROKE );
        mPaint.setStrokeWidth( 1 );
        setBackgroundColor( Color.WHITE );
        mBackground = new RotateImageView( context );
        mForeGround = new RotateImageView( context );
        mBackground.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
        mForeGround.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
        addView( mBackground );
        addView( mForeGround );
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
    }

    /**
     * Animates only when an earlier thumbnail exists and has not been recycled.
     */
    public void setThumb( Bitmap thumb ) {
        if (mLastBitmap != null && !mLastBitmap.isRecycled()) {
            setThumb( thumb, true );
        } else {
            setThumb( thumb, false );
        }
    }

    public void setThumb( Bitmap thumb, boolean needAnim ) {
        // A null or recycled bitmap clears both views and resets mLastBitmap, so the next
        // thumbnail set through setThumb(Bitmap) appears without animation.
        if (thumb == null || thumb.isRecycled()) {
            setBackgroundColor( TRAN_WHITE );
            mForeGround.setImageBitmap( null );
            mBackground.setImageBitmap( null );
            mLastBitmap = null;
        } else {
            setBackgroundColor( Color.WHITE );
            if(mLastBitmap != null) {
                mBackground.setImageBitmap( mLastBitmap );
            } else {
                mBackground.setImageBitmap( null );
            }
            // Keeps the aspect ratio at 40 dp wide: a 300x400 source, where 40 dp is 80 px, gives
            // 80x106.
            float ratio = (float) thumb.getHeight() / (float) thumb.getWidth();
            int width = SystemUtils.dip2px( getContext(), 40 );
            int height = (int) (width * ratio);
            Bitmap newThumb = Bitmap.createScaledBitmap( thumb, width, height, false );
            mForeGround.setImageBitmap( newThumb );
            if (needAnim) {
                AnimUtils.moveUpToCenter( mForeGround );
            }
            // The scaled copy, not the caller's bitmap, becomes the back image on the next call.
            mLastBitmap = newThumb;
        }
    }

    public void setOrientation( int orientation, boolean animation ) {
        mBackground.setOrientation( orientation, animation );
        mForeGround.setOrientation( orientation, animation );
    }

    public RotateImageView getForegroundView(){
        return mForeGround;
    }

    public RotateImageView getBackgroundView(){
        return mBackground;
    }
}
