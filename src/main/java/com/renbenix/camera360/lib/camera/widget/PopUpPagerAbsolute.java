/*
 * FrameLayout that places one content child beside an anchor with an ImageView arrow between them,
 * following the same placement rules as PopUpPager. Besides show with an anchor, it offers show
 * with explicit x and y that replace the anchor's window position. The arrow is added first in
 * init; show stores the position, makes the view visible and requests layout, and onLayout places
 * the arrow and content from that state. mCurrDirection is only set at its declaration, so
 * layoutFromBottom is the path taken.
 */
package com.renbenix.camera360.lib.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

/**
 * 绝对偏移布局
 */
public class PopUpPagerAbsolute extends FrameLayout implements View.OnClickListener {
    private static final String TAG = PopUpPagerAbsolute.class.getSimpleName();
    //上 下 左 右 方向标记位 默认向下

    /**
     * 箭头方向
     */
    public static final int DIRECTION_UP = 0; //上
    public static final int DIRECTION_DOWN = 1;  //下
    public static final int DIRECTION_LEFT = 2;  //左
    public static final int DIRECTION_RIGHT = 3; //右

    public static final int DIRECTION_AUTO = -1; //自动
    public static final int OFFSET_NONE = 50; //无偏移

    private int mCurrDirection = DIRECTION_DOWN;//当前方向

    private ImageView mArrows;//箭头

    private int mPostionX; //X坐标
    private int mPostionY; //Y坐标

    private View mPostionView; //基准View 箭头位置根据该View定位

    private int mOffsetAt = OFFSET_NONE; //偏移位置

    public PopUpPagerAbsolute(Context context) {
        super(context);
        init(context, null);
    }

    public PopUpPagerAbsolute(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopUpPagerAbsolute(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        /** 添加箭头到当前布局 */
        mArrows = new ImageView(context);
        addView(mArrows);

        // isInEditMode is true in the layout editor preview, where styled attributes are not read
        // and the arrow gets no image; index 0 is the arrow drawable and index 1 the offset
        // percentage.
        if (!isInEditMode() && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopUpPager);
            int res = a.getResourceId(0, R.drawable.ic_launcher);
            mArrows.setImageResource(res);
            mOffsetAt = a.getInteger(1, 50);
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //只允许放入一个界面
        if (getChildCount() > 2) {
            throw new IllegalThreadStateException("You can only put one child in this layout !!!");
        }

        switch (mCurrDirection) {
            case DIRECTION_DOWN: //箭头向下  默认在View下方显示菜单界面
                layoutFromBottom(l, t, r, b);
                break;
            case DIRECTION_RIGHT: //箭头向右 在View右侧显示菜单界面
                layoutFromRight(l, t, r, b);
                break;
            default:
                GLogger.w(TAG, "Invalid direction:" + mCurrDirection);
                break;
        }
    }

    private void layoutFromBottom(int l, int t, int r, int b) {

        int itemTotalOffsetRight = 0;
        int offsetY = getOffsetY(mArrows) * 2;

        Log.i(TAG, " l = " + l + ", top = " + t + ", right = " + r + ", bottom = " + b + ", offsetY = " + offsetY);
        if (mPostionView != null) {

            /*在底部向上向四周布局*/
            //布局AroowView
            int arrowL = mPostionX + (mPostionView.getWidth() / 2) + l - mArrows.getMeasuredWidth() / 2;
            // Example: anchor window y 500, t 0 and offsetY 40 give arrowT 460; with the anchor at
            // x 200, width 100 and arrow width 24, arrowL is 238, centering the arrow on x 250.
            int arrowT = mPostionY + t - offsetY;
            int arrowR = arrowL + mArrows.getMeasuredWidth();
            int arrowB = arrowT + mArrows.getMeasuredHeight();
            mArrows.layout(arrowL, arrowT, arrowR, arrowB);

            Log.d(TAG, "al = " + arrowL + ", at = " + arrowT + ", ar = " + arrowR + ", ab = " + arrowB);

            itemTotalOffsetRight += arrowT;

            View itemContainer = null;

            // The arrow is normally child 0 and the content child 1, though the check also handles
            // the reverse. A content child must exist whenever an anchor is set, since getChildAt
            // returns null past the last child.
            if (mArrows.equals(getChildAt(1))) {
                itemContainer = getChildAt(0);
            } else {
                itemContainer = getChildAt(1);
            }

            int itemOffsetY = getOffsetY(itemContainer);

            int itemL = mPostionX + (mPostionView.getWidth() / 2) + l - (itemContainer.getMeasuredWidth() / 2);

            /** 判断是否超出范围的业务暂时在布局时进行处理 */
            if (itemL < 0) {
                // When the content is wider than the pager, the right clamp below overrides this
                // one and itemL turns negative.
                itemL = 0;
            }

            int itemT = itemTotalOffsetRight - itemOffsetY;
            int itemR = itemL + itemContainer.getMeasuredWidth();

            // Example: pager width 720, content width 300, center 650 give 500..800, moved to
            // 420..720.
            if (itemR > getWidth()) {
                itemR = getWidth();
                itemL = getWidth() - itemContainer.getMeasuredWidth();
            }

            int itemB = itemT + itemContainer.getMeasuredHeight();

            itemContainer.layout(itemL, itemT, itemR, itemB);

            Log.i(TAG, "cl = " + itemL + " , ct = " + itemT + ", cr = " + itemR + ", cb = " + itemB);
        }
    }

    /***
     *  根据右侧布局
     */
    private void layoutFromRight(int l, int t, int r, int b) {

        int itemTotalOffsetRight = 0;
        int offsetX = getOffsetX(mArrows);

        Log.i(TAG, " l = " + l + ", top = " + t + ", right = " + r + ", bottom = " + b + ", offsetY = " + offsetX);

        if (mPostionView != null) {

            // The arrow's right edge touches the anchor's left edge, and it is centered on the
            // anchor's height.
            int arrowL = mPostionX + l - mArrows.getMeasuredWidth();
            int arrowT = mPostionY + t + (mPostionView.getHeight() - mArrows.getMeasuredHeight()) / 2;
            int arrowR = arrowL + mArrows.getMeasuredWidth();
            int arrowB = arrowT + mArrows.getMeasuredHeight();

            mArrows.layout(arrowL, arrowT, arrowR, arrowB);
            Log.d(TAG, "al = " + arrowL + ", at = " + arrowT + ", ar = " + arrowR + ", ab = " + arrowB);

            itemTotalOffsetRight += arrowL;

            View itemContainer = null;

            if (mArrows.equals(getChildAt(1))) {
                itemContainer = getChildAt(0);
            } else {
                itemContainer = getChildAt(1);
            }

            int itemOffsetX = getOffsetX(itemContainer);

            // Places the content to the left of the arrow, its right edge at the arrow's left edge
            // when the content has layout params.
            int itemL = itemTotalOffsetRight - itemOffsetX;

            // mOffsetAt is read as a percentage of the content height; 0 leaves the content
            // centered on the anchor and 50 moves its top to the anchor's middle.
            int itemOffset = (int) (itemContainer.getMeasuredHeight() * (mOffsetAt / 100.0f));

            // Example: anchor y 100, height 40, content height 160, mOffsetAt 25 and t 0 give 100
            // - 60 + 40 = 80.
            int itemT = mPostionY + t + (mPostionView.getHeight() - itemContainer.getMeasuredHeight()) / 2 + itemOffset;

            if (itemT < 0) {
                itemT = 0;
            }

            int itemR = itemL + itemContainer.getMeasuredWidth();
            int itemB = itemT + itemContainer.getMeasuredHeight();

            // This runs after the top clamp, so for content taller than the pager the bottom
            // alignment wins.
            if(itemB > getHeight()){
                itemB = getHeight();
                itemT = getHeight()- itemContainer.getMeasuredHeight();
            }

            itemContainer.layout(itemL, itemT, itemR, itemB);

            Log.i(TAG, "cl = " + itemL + " , ct = " + itemT + ", cr = " + itemR + ", cb = " + itemB);
        }
    }

    private int getOffsetY(View v) {
        // Measured size plus the arrow's margins, added only when v has no layout params of its
        // own; getOffsetX below uses width and the left and right margins instead.
        int offsetY = v.getMeasuredHeight();

        if (v.getLayoutParams() == null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mArrows.getLayoutParams();
            offsetY = offsetY + marginLayoutParams.bottomMargin + marginLayoutParams.topMargin;
        }
        return offsetY;
    }

    private int getOffsetX(View v) {

        int offsetX = v.getMeasuredWidth();

        if (v.getLayoutParams() == null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mArrows.getLayoutParams();
            offsetX = offsetX + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        }
        return offsetX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, letting each child pick its own size before
            // the layout methods read it.
            view.measure(0, 0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    public void show(View postionView, boolean anim) {

        mPostionView = postionView;

        int[] centreOnWindow = {0, 0};
        postionView.getLocationInWindow(centreOnWindow);

        mPostionX = centreOnWindow[0];
        mPostionY = centreOnWindow[1];

        int[] centreOnScreen = {0, 0};
        postionView.getLocationOnScreen(centreOnScreen);
        // Screen minus window y, used only in the log line.
        int stateBarOffset = centreOnScreen[1] - centreOnWindow[1];

        setVisibility(VISIBLE);

        Log.v(TAG, "show : " + mPostionX + "x" + mPostionY + ", stateBarOffset : " + stateBarOffset);

        // onLayout reads the stored position, so a fresh layout pass is needed to move the
        // children.
        requestLayout();
    }

    /**
     * Uses x and y in place of the anchor's window position. The anchor here feeds only the logged
     * offset and is not stored, so layout uses the anchor kept by the other show and places
     * nothing if none was set.
     */
    public void show(View postionView, int x, int y, boolean v) {

        int[] centreOnWindow = {0, 0};
        postionView.getLocationInWindow(centreOnWindow);

        mPostionX = x;
        mPostionY = y;

        int[] centreOnScreen = {0, 0};
        postionView.getLocationOnScreen(centreOnScreen);
        int stateBarOffset = centreOnScreen[1] - centreOnWindow[1];

        setVisibility(VISIBLE);

        Log.v(TAG, "show : " + mPostionX + "x" + mPostionY + ", stateBarOffset : " + stateBarOffset);

        requestLayout();
    }


    public void dismiss() {
        this.setVisibility(INVISIBLE);
    }
}
