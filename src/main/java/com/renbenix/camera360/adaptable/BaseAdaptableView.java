/*
 * Base layout that positions its children itself from a list of reference rects, one per child in
 * the same index order. Construction runs three subclass hooks in order: initView, then
 * onAddChildView to add the children, then onCreateOriginalParamList to supply the rects. On each
 * layout pass it stores this view's own size as the AdaptEnvConfig screen size. It then rescales
 * every rect through convertNewRect and places the child there, overriding the position
 * RelativeLayout computed.
 */
package com.renbenix.camera360.adaptable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import us.renbenix.idcamera.R;

/**
 * 自适应view
 */
public abstract class BaseAdaptableView extends RelativeLayout {

    protected ArrayList<Rect> mViewOrigParamsList;

    private static final String TAG = "BaseAdaptableView";

    public BaseAdaptableView(Context context) {
        this(context, null);
    }

    public BaseAdaptableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdaptableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * These hooks run inside the superclass constructor chain, so fields a subclass sets in its
     * declarations or its own constructor are not yet assigned when they execute.
     */
    private void init() {
        initView();

        onAddChildView();

        // 创建原始view 参数列表
        mViewOrigParamsList = onCreateOriginalParamList();


    }

    protected void initView() {
    }

    protected abstract void onAddChildView();

    protected abstract ArrayList<Rect> onCreateOriginalParamList();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Log.i(TAG, "onMeasure widthSize = " + widthSize + " ; heightSize = " + heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Log.i(TAG, "onLayout changed = " + changed + " ; width = " + (b-l));

        // The scales are recomputed from this view's size on every pass and stored in static
        // fields, so they also change what any other AdaptEnvConfig caller gets.
        AdaptEnvConfig.getInstace().onCurrentConfiguration(r - l, b - t);

        int count = getChildCount();
        // Each child is laid out against the rect at its own index, so the list needs at least as
        // many entries as there are children, or get(index) throws.
        if (count != 0 && mViewOrigParamsList != null
                && mViewOrigParamsList.size() > 0) {
            for (int i = 0; i < count; i++) {
                layoutView(i, l, t, r, b);
            }
        }
    }

    /**
     * 布局view
     */
    private void layoutView(int index, int left, int top, int right, int bottom) {
        Log.i(TAG, "layoutView() l" + left + " ;t" + top + " ;r" + right + " ;b" + bottom);

        View childView = getChildAt(index);
        Rect rect = mViewOrigParamsList.get(index);
        // right and bottom serve as the parent size for -1 edges; they equal the width and height
        // only when left and top are 0.
        Rect newRect = AdaptEnvConfig.getInstace().convertNewRect(rect, right,
                bottom);
        if (newRect != null) {
            childView.layout(newRect.left, newRect.top, newRect.right,
                    newRect.bottom);
        }
    }

    /**
     * @param drawResId --1:transparent; 0:not set drawable; id:draw resId
     */
    public <T extends View> T addChildView(T view, int index, int drawResId) {
        T newView = getChildView(view, index, drawResId);
        addView(newView, index);
        // Returns the view actually added, which is a placeholder View when the argument is null.
        return newView;
    }

    /**
     * A positive drawResId sets that background resource and -1 sets the transparent color; 0 or
     * any other negative value leaves the background as it is.
     */
    public <T extends View> T getChildView(T view, int index, int drawResId) {
        if (view == null) {
            view = (T) new View(getContext());
        }
        if (drawResId > 0) {
            view.setBackgroundResource(drawResId);
        } else if (drawResId == -1){
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        return view;
    }

    /**
     * The id is set after the view is already attached.
     */
    public <T extends View> T addChildView(T view, int viewId, int index, int drawResId) {
        T v = addChildView(view, index, drawResId);
        v.setId(viewId);
        return v;
    }

}
