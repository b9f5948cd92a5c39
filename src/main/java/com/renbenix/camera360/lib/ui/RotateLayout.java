package com.renbenix.camera360.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and turns it by 0, 90, 180 or 270 degrees so it stays upright when the device is
 * turned; at 90 and 270 the child is measured with width and height swapped.
 */
public class RotateLayout extends ViewGroup implements Rotatable {
    private int mOrientation;

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isSideways() {
        return mOrientation == 90 || mOrientation == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        if (child == null || child.getVisibility() == GONE) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        if (isSideways()) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(child.getMeasuredHeight(), child.getMeasuredWidth());
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        int width = r - l;
        int height = b - t;
        int childWidth = isSideways() ? height : width;
        int childHeight = isSideways() ? width : height;
        child.layout(0, 0, childWidth, childHeight);
        // Turned about its own centre, then moved so that centre is ours.
        child.setPivotX(childWidth / 2f);
        child.setPivotY(childHeight / 2f);
        child.setRotation(-mOrientation);
        child.setTranslationX((width - childWidth) / 2f);
        child.setTranslationY((height - childHeight) / 2f);
    }

    /**
     * The turn is laid out at once; animation is not used by this layout.
     */
    @Override
    public void setOrientation(int orientation, boolean animation) {
        orientation = ((orientation % 360) + 360) % 360;
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }
}
