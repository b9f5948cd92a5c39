/*
 * Popup container that adds its own anchor image as the first child and expects the menu content
 * as the second. Callers set the anchor point and the content point, then call redraw to request a
 * new layout. onLayout puts the anchor's top center on the anchor point and the content right
 * below it, either centered on the anchor or with its right edge at the content point's x. Until
 * both points are set, layout places nothing.
 */
package com.renbenix.camera360.camera.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import us.renbenix.idcamera.R;

/**
 * 右边菜单栏的弹出菜单，控制位于点击的图标中心
 */
public class CameraMenuBarPopupView extends ViewGroup {
    private static final String TAG = "CameraMenuBarPopupView";
    // 顶点朝上的三角形，表示菜单项的目标图标
    private ImageView mAncorView = null;
    // 菜单项列表
    private View mContentView = null;
    // 锚点在当前ViewGroup内的位置
    private Point mAncorTopPoint = null;
    // 菜单项内容的位置
    private Point mContentTopPoint = null;
    // 是否居中
    private boolean mAlignCenter = false;

    public CameraMenuBarPopupView(Context context) {
        super(context);

        initCustomedChilds(context);
    }

    public CameraMenuBarPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initCustomedChilds(context);
    }

    public CameraMenuBarPopupView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        initCustomedChilds(context);
    }

    public void setAlign(boolean alignCenter) {
        mAlignCenter = alignCenter;
    }

    /**
     * The setters do not request layout themselves, so this has to be called after changing the
     * points or the alignment.
     */
    public void redraw() {
        requestLayout();
    }

    public void setAncorTopPoint(Point point) {
        mAncorTopPoint = point;
    }

    public void setContentTopPoint(Point point) {
        mContentTopPoint = point;
    }

    /**
     * The null check prevents a second anchor; because it is added in the constructor, the anchor
     * takes index 0 and children added later, such as inflated ones, start at index 1.
     */
    private void initCustomedChilds(Context context) {
        if (null == mAncorView) {
            mAncorView = new ImageView(context);
            ViewGroup.LayoutParams vlParams = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mAncorView.setImageResource(R.drawable.menubar_popup_ancor);
            addView(mAncorView, vlParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The view's size is taken straight from the specs, so an UNSPECIFIED spec, which carries
        // no usable size, is rejected.
        if (widthMode == MeasureSpec.UNSPECIFIED
                || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalArgumentException("不合法的MeasureSpec mode");
        }

        int count = getChildCount();
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);

            // Child 1 is recorded as the content, so onLayout needs at least two children and a
            // measure pass before it runs.
            if (i == 1) {
                mContentView = child;
            }

            LayoutParams lp = child.getLayoutParams();
            // Fixed pixel sizes are measured exactly; WRAP_CONTENT and MATCH_PARENT are resolved
            // against this view's bounds.
            childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        setMeasuredDimension(widthSize, heightSize);

        // View's default measurement also gives the spec sizes for EXACTLY and AT_MOST, so it
        // agrees with the call above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without both points the children are not laid out in this pass.
        if (mAncorTopPoint != null && mContentTopPoint != null) {
            int atop = mAncorTopPoint.y;
            int abottom = atop + mAncorView.getMeasuredHeight();
            int aleft = mAncorTopPoint.x - mAncorView.getMeasuredWidth() / 2;
            int aright = aleft + mAncorView.getMeasuredWidth();

            int ctop = abottom;
            int cbottom = ctop + mContentView.getMeasuredHeight();
            int cleft, cright;
            if (mAlignCenter) {
                // Centers the content on the anchor: anchor x 500 and width 40 give aleft 480, and
                // a 300 px content gives cleft 480 - 150 + 20 = 350 and cright 650.
                cleft = aleft - mContentView.getMeasuredWidth() / 2 + mAncorView.getMeasuredWidth()
                        / 2;
                cright = cleft + mContentView.getMeasuredWidth();
            } else {
                // Only the x of mContentTopPoint is read; the content's top always follows the
                // anchor's bottom.
                cright = mContentTopPoint.x;
                cleft = cright - mContentView.getMeasuredWidth();
            }

            mAncorView.layout(aleft, atop, aright, abottom);
            mContentView.layout(cleft, ctop, cright, cbottom);
        }

    }

}
