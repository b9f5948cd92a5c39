/*
 * Variant of the home screen with no intro animation. It clears the intro flag after the parent
 * has set it, so no delayed animation is scheduled. Child 1 is placed directly at the position
 * where the parent's slide ends. Children 0 and 2 are hidden and the three buttons are shown at
 * once, while both badges start hidden.
 */
package com.renbenix.camera360.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class StaticalHomeView extends SplashHomeView {

    public StaticalHomeView(Context context) {
        super(context);
    }

    public StaticalHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticalHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        super.initView();
        // This must come after super.initView(), which sets the flag back to true.
        isStartAnim = false;
    }

    @Override
    protected ArrayList<Rect> onCreateOriginalParamList() {
        ArrayList<Rect> viewParamsList = new ArrayList<Rect>();
        viewParamsList.add(new Rect(235, 196, 405, 366));
        // 396 - 172 = 224, so the text starts where the parent's 172-unit slide would leave it.
        viewParamsList.add(new Rect(0, 224, -1, 394));
        viewParamsList.add(new Rect(203, 1078, 436, 1102));
        viewParamsList.add(new Rect(220, 518, 420, 718));
        viewParamsList.add(new Rect(180, 1024, 250, 1094));
        viewParamsList.add(new Rect(390, 1024, 460, 1094));
        viewParamsList.add(new Rect(250, 1020, 260, 1030));
        viewParamsList.add(new Rect(460, 1020, 470, 1030));
        return viewParamsList;
    }

    @Override
    protected void onAddChildView() {
        super.onAddChildView();
        // The indices follow the parent's addChildView order: 0 and 2 are the faded children, 3 to
        // 5 are the buttons, and 6 and 7 are the badges.
        getChildAt(0).setVisibility(View.GONE);
        getChildAt(2).setVisibility(View.GONE);
        getChildAt(3).setVisibility(View.VISIBLE);
        getChildAt(4).setVisibility(View.VISIBLE);
        getChildAt(5).setVisibility(View.VISIBLE);
        getChildAt(6).setVisibility(View.INVISIBLE);
        getChildAt(7).setVisibility(View.INVISIBLE);
    }

}
