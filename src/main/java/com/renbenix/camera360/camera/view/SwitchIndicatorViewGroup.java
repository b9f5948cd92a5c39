/*
 * Lays out a horizontal indicator: a square rotating icon on the left, and a stretched name-bar
 * image behind the mode text on its right, with the bar tucked under the icon's round edge.
 * initViews creates the three children, sizing the icon from the XML layout_height. onMeasure
 * derives every child size from the group's height and the measured text and stores them in
 * fields. onLayout places the children from those fields without measuring again, so layout
 * depends on a prior measure pass.
 */
package com.renbenix.camera360.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public class SwitchIndicatorViewGroup extends ViewGroup {
    private static final String TAG = "SwitchIndicatorViewGroup";
    private SwitchIconView mRotateImage = null;
    private ImageView mIndicatorImage = null;
    private TextView mModeName = null;
    private int mNameBarBgId = R.drawable.bg_snap_switch_context_namebar;

    /**
     * Sizes computed in onMeasure and read back in onLayout: r for the icon, i for the bar image,
     * t for the text. radio is half the icon width, and delta is how far the bar's corners sit
     * inside the icon's circle.
     */
    int rDestWidth = 0;
    int rDestHeight = 0;
    int iDestWidth = 0;
    int iDestHeight = 0;
    int tDestWidth = 0;
    int tDestHeight = 0;
    float radio = 0;
    float delta = 0;
    private int mSpecWidth = 0;
    private int mSpecHeight = 0;

    public SwitchIndicatorViewGroup(Context context) {
        super(context);
    }

    public SwitchIndicatorViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SwitchIndicatorViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void setContent(int tId) {
        String mContent = getResources().getString(tId);
        mModeName.setText(mContent);
        requestLayout();
        invalidate();
    }

    /**
     * The bar width follows the text width, so new text needs a fresh measure and layout.
     */
    public void setContentStr(String content) {
        mModeName.setText(content);
        requestLayout();
        invalidate();
    }

    public void rotateTo(int iconId) {
        if(mRotateImage != null) {
            mRotateImage.rotateTo(iconId);
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        int layout_height;
        // The attribute array is read by index, so index 3 is layout_height; a missing value gives
        // -1, which then becomes the icon's size and layout params.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.id,
                android.R.attr.background, android.R.attr.layout_width, android.R.attr.layout_height});
        layout_height = ta.getDimensionPixelSize(3,-1);
        ta.recycle();

        mRotateImage = new SwitchIconView(context);
        mRotateImage.initImgSize(layout_height );
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layout_height
                , layout_height );
        addView(mRotateImage, params);

        mIndicatorImage = new ImageView(context);
        mIndicatorImage.setImageResource(mNameBarBgId);
        mIndicatorImage.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mIndicatorImage, params1);

        mModeName = new TextView(context);
        mModeName.setGravity(Gravity.CENTER);
        mModeName.setTextColor(0xffffffff);
        mModeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mModeName, params2);
        setContent(R.string.str_camera_mode_easy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the group asks for 100 px, capped by an AT_MOST limit; e.g.
        // AT_MOST 80 gives 80, and UNSPECIFIED gives 100.
        int desiredHeight = 100;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            mSpecHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            mSpecHeight = Math.min(desiredHeight, heightSize);
        } else {
            mSpecHeight = desiredHeight;
        }

        View child = null;
        int count = getChildCount();
        for(int i = 0; i < count; i++) {
            child = getChildAt(i);
            // Only the text child is measured here, since its size decides the bar width.
            if(child instanceof TextView) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.UNSPECIFIED);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        tDestWidth = mModeName.getMeasuredWidth();
        tDestHeight = mModeName.getMeasuredHeight();

        rDestWidth = mSpecHeight;
        rDestHeight = mSpecHeight;
        iDestHeight = rDestHeight * 3 / 4;
        radio = rDestWidth / 2f;
        // delta is radio minus the half-chord sqrt(radio² − (h/2)²) of the icon circle at the
        // bar's top and bottom edges. With height 100: radio 50, bar height 75, sqrt(10000 −
        // 5625)/2 ≈ 33.07, so delta ≈ 16.93.
        delta = (float)(radio - (Math.sqrt(4f * radio * radio - iDestHeight * iDestHeight)/2.0));
        GLogger.e(TAG,String.format("[%d, %d]%f", tDestWidth,  tDestHeight, delta));
        // The bar covers the text plus delta plus 20 px; with 60 px of text and delta 16.93 this
        // truncates to 96.
        iDestWidth = (int)(tDestWidth + delta + 20);

        mRotateImage.measure(rDestWidth, rDestHeight);
        mIndicatorImage.measure(iDestWidth, iDestHeight);

        mSpecWidth = rDestWidth + iDestWidth;
        setMeasuredDimension(mSpecWidth, mSpecHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rImg_left = 0;
        int rImg_top = 0;
        int rImg_right = rImg_left + rDestWidth;
        int rImg_bottom = rImg_top + rDestHeight;
        // The bar starts delta/2 inside the icon and is centred vertically; with height 100 it
        // spans y 12 to 87 and starts at x = 91.
        int iImg_left = (int)(rImg_right - delta/2f);
        int iImg_top = (int)((rDestHeight - iDestHeight)/2f);
        int iImg_right = iImg_left + iDestWidth;
        int iImg_bottom = iImg_top + iDestHeight;
        // Text begins delta past the icon's right edge and is centred within the bar's height.
        int tv_left = (int)(rImg_right + delta);
        int tv_top = (int)(iImg_top + (iDestHeight - tDestHeight)/2f);
        int tv_right = tv_left + tDestWidth;
        int tv_bottom = tv_top + tDestHeight;
        GLogger.e(TAG,String.format("%n[%d, %d, %d, %d]%n[%d, %d, %d, %d]%n[%d, %d, %d, %d]"
            , rImg_left, rImg_top, rImg_right, rImg_bottom, iImg_left, iImg_top, iImg_right, iImg_bottom, tv_left, tv_top, tv_right, tv_bottom));

        // Drawing follows child order from initViews, so the text is painted over the bar.
        mRotateImage.layout(rImg_left, rImg_top, rImg_right, rImg_bottom);

        mIndicatorImage.layout(iImg_left, iImg_top, iImg_right, iImg_bottom);

        mModeName.layout(tv_left, tv_top, tv_right, tv_bottom);
    }
}
