/*
 * Order screen root that places its children by hand so they stay inside the part of the window
 * the soft keyboard leaves visible. onMeasure lets RelativeLayout measure the children, then
 * records the title and pay button sizes that onLayout uses. onLayout compares the visible frame's
 * bottom with the root view height to tell whether the keyboard is shown, and sizes the content,
 * picker, pay and retry panels to match. All six views looked up in onFinishInflate must exist in
 * the inflated layout.
 */
package com.renbenix.camera360.order.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import us.renbenix.idcamera.R;

public class IDOrderRootView extends RelativeLayout {
    public IDOrderRootView(Context context) {
        super(context);
    }

    public IDOrderRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IDOrderRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View mTitleView;
    private ScrollView mContentView;
    private View mBottomBtn;
    private View mCityPicker;
    private View mPayContainer;

    private View mRetryView;

    private int mTilteHeight;
    private int mTilteWidth;
    private int mBottomBtnHeight;
    private int mBottomBtnWidth;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.order_title_bar);
        mContentView = (ScrollView) findViewById(R.id.sv_order_content);
        mBottomBtn = findViewById(R.id.btn_order_pay);
        mCityPicker = findViewById(R.id.city_picker_layout);
        mPayContainer = findViewById(R.id.order_pay_method_container);
        mRetryView = findViewById(R.id.retry_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTilteHeight = mTitleView.getMeasuredHeight();
        mTilteWidth = mTitleView.getMeasuredWidth();
        mBottomBtnHeight = mBottomBtn.getMeasuredHeight();
        mBottomBtnWidth = mBottomBtn.getMeasuredWidth();
    }

    //获取满屏时的屏幕宽度
    public int getScreenWidth() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // Only the root view's width is returned; the filled rectangle does not affect the result.
        return getRootView().getWidth();
    }

    //获取满屏时的屏幕高度
    public int getScreenHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return getRootView().getHeight();
    }


    public int getInputHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        int screenHeight = getRootView().getHeight();
        // Root height minus the visible frame height; for example, 1920 - (1200 - 0) = 720 when
        // the frame ends at 1200.
        int heightDifference = screenHeight - (r.bottom - r.top);
        return heightDifference;
    }

    public int getInputTop() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }


    /**
     * 软键盘显示隐藏时，改变各个view的布局，确保都能在View内显示
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        int inputTop = getInputTop();
        // The keyboard counts as hidden when the visible frame reaches the bottom of the root
        // view.
        boolean inputHide = inputTop == getScreenHeight();

        mTitleView.layout(l, top, mTilteWidth, mTilteHeight);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int contentBotom = 0;
        if (inputHide) {
            // Example with root 1920 and button 150: with the keyboard hidden, content ends at
            // 1770, just above the button. With the frame ending at 1100, content ends at 1100 and
            // loses its bottom padding.
            contentBotom = inputTop - mBottomBtnHeight;
            mContentView.setPadding(padding, padding, padding, padding);
        } else {
            contentBotom = inputTop;
            mContentView.setPadding(padding, padding, padding, 0);
        }
        mContentView.layout(l, mTilteHeight, r, contentBotom);
        // The pay button stays anchored at b in both cases, so with the keyboard open it falls
        // below the visible frame while the content ends at inputTop.
        mBottomBtn.layout(l, b - mBottomBtnHeight, r, b);
        // The picker and pay overlays cover from the top to the visible bottom; the retry view
        // starts below the title.
        mCityPicker.layout(l, 0, r, inputTop);
        mPayContainer.layout(l, 0, r, inputTop);
        mRetryView.layout(l, mTilteHeight, r, inputTop);
    }

}
