/*
 * Builds a white start screen from a logo and three image buttons, which BaseAdaptableView places
 * using a list of reference rectangles. onAddChildView creates the children and registers this
 * view as the buttons' click listener. onCreateOriginalParamList supplies one rectangle per child,
 * in the same order as the index arguments 0 to 3. Tapping start hides the whole view, while the
 * order and setting buttons launch their activities.
 */
package com.renbenix.camera360.camera.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.adaptable.BaseAdaptableView;
import com.renbenix.camera360.camera.activity.IDCameraSettingActivity;
import com.renbenix.camera360.order.IDOrderListActivity;

import java.util.ArrayList;

import us.renbenix.idcamera.R;

public class HomeView extends BaseAdaptableView implements View.OnClickListener {

    private ImageButton mStartButn;
    private ImageButton mOrderBtn;
    private ImageButton mSettingBtn;

    public HomeView(Context context) {
        super(context);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // Returning true consumes every touch on the view itself, so while it is visible, touches
        // do not reach views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.main_start_btn:
                // Hides this view and reveals whatever it covers; no activity is started.
                setVisibility(GONE);
                break;
            case R.id.main_order_btn:
                getContext().startActivity(new Intent(getContext(), IDOrderListActivity.class));
                break;
            case R.id.main_setting_btn:
                getContext().startActivity(new Intent(getContext(), IDCameraSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Whatever style is passed, all three buttons become visible; the fields are assigned in
     * onAddChildView, so calling this earlier throws NullPointerException.
     */
    public void showLayout(int style) {
        mStartButn.setVisibility(View.VISIBLE);
        mSettingBtn.setVisibility(View.VISIBLE);
        mOrderBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAddChildView() {
        setBackgroundColor(Color.WHITE);

        ImageView logo = addChildView(new ImageView(getContext()), 0, R.drawable.img_splash_text);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        mStartButn = addChildView(new ImageButton(getContext()), R.id.main_start_btn, 1, R.drawable.btn_splash_start_selector);
        mStartButn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mStartButn.setOnClickListener(this);

        mOrderBtn = addChildView(new ImageButton(getContext()), R.id.main_order_btn, 2, R.drawable.btn_splash_order_selector);
        mOrderBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mOrderBtn.setOnClickListener(this);

        mSettingBtn = addChildView(new ImageButton(getContext()), R.id.main_setting_btn, 3, R.drawable.btn_splash_setting_selector);
        mSettingBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mSettingBtn.setOnClickListener(this);
    }

    @Override
    protected ArrayList<Rect> onCreateOriginalParamList() {
        final ArrayList<Rect> viewParamsList = new ArrayList<Rect>();
        // Entries are left, top, right, bottom: the logo band spans 224 to 394 vertically, the
        // start button is a 200 by 200 square, and the order and setting buttons are 70 by 70
        // squares sharing the row from 1024 to 1094.
        viewParamsList.add(new Rect(0, 224, -1, 394));
        viewParamsList.add(new Rect(220, 518, 420, 718));
        viewParamsList.add(new Rect(180, 1024, 250, 1094));
        viewParamsList.add(new Rect(390, 1024, 460, 1094));
        return viewParamsList;
    }
}
