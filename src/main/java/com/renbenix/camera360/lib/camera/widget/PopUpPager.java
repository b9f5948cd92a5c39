/*
 * ViewGroup that places one content child beside an anchor view, with an ImageView arrow between
 * them. The arrow is added as the first child in init and may take its image and a vertical offset
 * percentage from the PopUpPager styleable attributes. show records the anchor and its window
 * position, makes the pager visible and requests layout; onLayout then positions the arrow and
 * content from that stored state. mCurrDirection is only set at its declaration, so layout takes
 * the layoutFromBottom path.
 */
package com.renbenix.camera360.lib.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

/**
 * 类似于ＰopupWindow的ＰopupPager
 */
public class PopUpPager extends ViewGroup implements View.OnClickListener {
    private static final String TAG = PopUpPager.class.getSimpleName();
    //上 下 左 右 方向标记位 默认向下

    public static final int DIRECTION_UP = 0; //上
    public static final int DIRECTION_DOWN = 1;  //下
    public static final int DIRECTION_LEFT = 2;  //左
    public static final int DIRECTION_RIGHT = 3; //右
    public static final int DIRECTION_AUTO = -1; //自动
    public static final int OFFSET_NONE = 50; //无偏移

    private int mCurrDirection = 1;//当前方向

    private ImageView mArrows;//箭头

    private int mPostionX; //X坐标
    private int mPostionY; //Y坐标

    private View mPostionView; //基准View 箭头位置根据该View定位

    private int mOffsetAt = OFFSET_NONE; //偏移位置

    public PopUpPager(Context context) {
        super(context);
        init(context, null);
    }

    public PopUpPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopUpPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        /** 添加箭头到当前布局 */
        mArrows = new ImageView(context);
        // The arrow joins before any inflated children, so it normally sits at index 0 and the
        // content at index 1.
        addView(mArrows);

        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopUpPager);
            // Attribute index 0 is the arrow drawable, defaulting to ic_launcher, and index 1 the
            // offset percentage, defaulting to 50; with no attributes the arrow gets no image.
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
        // Doubling getOffsetY of the arrow raises it two arrow heights above the anchor's top.
        int offsetY = getOffsetY(mArrows) * 2;

        Log.i(TAG, " l = " + l + ", top = " + t + ", right = " + r + ", bottom = " + b + ", offsetY = " + offsetY);
        if (mPostionView != null) {

            /*在底部向上向四周布局*/
            //布局AroowView
            int arrowL = mPostionX + (mPostionView.getWidth() / 2) + l - mArrows.getMeasuredWidth() / 2;
            // The arrow is centered on the anchor's horizontal middle. Example: anchor at x 100,
            // width 60, arrow width 20 and l 0 give arrowL 120, so the arrow's center sits at 130.
            int arrowT = mPostionY + t - offsetY;
            int arrowR = arrowL + mArrows.getMeasuredWidth();
            int arrowB = arrowT + mArrows.getMeasuredHeight();
            mArrows.layout(arrowL, arrowT, arrowR, arrowB);

            Log.d(TAG, "al = " + arrowL + ", at = " + arrowT + ", ar = " + arrowR + ", ab = " + arrowB);

            itemTotalOffsetRight += arrowT;

            View itemContainer = null;

            // The content is whichever child is not the arrow; with only the arrow present
            // getChildAt(1) is null, so a content child must exist once an anchor is set.
            if (mArrows.equals(getChildAt(1))) {
                itemContainer = getChildAt(0);
            } else {
                itemContainer = getChildAt(1);
            }

            int itemOffsetY = getOffsetY(itemContainer);

            int itemL = mPostionX + (mPostionView.getWidth() / 2) + l - (itemContainer.getMeasuredWidth() / 2);

            /** 判断是否超出范围的业务暂时在布局时进行处理 */
            if (itemL < 0) {
                itemL = 0;
            }

            // Subtracting the content height from the arrow's top stacks the content directly
            // above the arrow.
            int itemT = itemTotalOffsetRight - itemOffsetY;
            int itemR = itemL + itemContainer.getMeasuredWidth();

            // The right clamp runs after the left one and wins when the content is wider than the
            // pager. Example: pager width 480, content width 200, center 450 give 350..550, moved
            // to 280..480.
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

            int itemL = itemTotalOffsetRight - itemOffsetX;

            // mOffsetAt is a percentage of the content height that pushes the content down from
            // being centered on the anchor.
            int itemOffset = (int) (itemContainer.getMeasuredHeight() * (mOffsetAt / 100.0f));

            // Example: anchor y 300, height 80, content height 200, mOffsetAt 50 and t 0 give 300
            // - 60 + 100 = 340, so at 50 the content's top lines up with the anchor's middle.
            int itemT = mPostionY + t + (mPostionView.getHeight() - itemContainer.getMeasuredHeight()) / 2 + itemOffset;

            if (itemT < 0) {
                itemT = 0;
            }

            int itemR = itemL + itemContainer.getMeasuredWidth();
            int itemB = itemT + itemContainer.getMeasuredHeight();

            // The bottom clamp runs after the top clamp, so content taller than the pager ends up
            // aligned to its bottom and may start above 0.
            if(itemB > getHeight()){
                itemB = getHeight();
                itemT = getHeight()- itemContainer.getMeasuredHeight();
            }

            itemContainer.layout(itemL, itemT, itemR, itemB);

            Log.i(TAG, "cl = " + itemL + " , ct = " + itemT + ", cr = " + itemR + ", cb = " + itemB);
        }
    }

    private int getOffsetY(View v) {
        // Returns the measured height, adding the top and bottom margins from the arrow's layout
        // params only when v itself has no layout params.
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
            // A measure spec of 0 is UNSPECIFIED with size 0, so each child takes its own
            // preferred size, which the layout methods read through getMeasuredWidth and
            // getMeasuredHeight.
            view.measure(0, 0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only forwards the click to VdsAgent; the pager adds no behavior of its own.
        VdsAgent.onClick(this, v);
    }

    public void show(View postionView, boolean anim) {

        mPostionView = postionView;

        int[] centreOnWindow = {0, 0};
        // The anchor's window coordinates are stored and later used directly as child coordinates,
        // shifted only by this view's l and t.
        postionView.getLocationInWindow(centreOnWindow);

        mPostionX = centreOnWindow[0];
        mPostionY = centreOnWindow[1];

        int[] centreOnScreen = {0, 0};
        postionView.getLocationOnScreen(centreOnScreen);
        // The difference between screen and window y is only written to the log.
        int stateBarOffset = centreOnScreen[1] - centreOnWindow[1];

        setVisibility(VISIBLE);

        Log.v(TAG, "show : " + mPostionX + "x" + mPostionY + ", stateBarOffset : " + stateBarOffset);

        // Layout rereads the stored anchor and position, so a new pass is needed for them to take
        // effect.
        requestLayout();
    }


    public void dismiss() {
        this.setVisibility(INVISIBLE);
    }
}
