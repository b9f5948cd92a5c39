/*
 * Builds a bottom-bar item with an icon and a label that highlights while pressed and reports
 * clicks as coming from itself. The icon and text come from styled attributes read in the
 * constructor and are applied in onFinishInflate. Touch events pass through handleTouchEvent both
 * at interception and in onTouchEvent, so the press colour updates even when a child receives the
 * touch. setOnClickListener wires the icon and label to an internal listener that forwards to the
 * caller's listener with this item as the source.
 */
package com.renbenix.camera360.IDPhoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.idcamera.R;

public class SkinButtomItemView extends LinearLayout {

    private Drawable mImageViewDrawable;
    private String mTextViewText;

    private OnClickListener mClickListener;
    private View bgBottomLine;


    // 点击事件加在子view上，点击之后触发的是这个方法
    private OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO analytics agent before forwarding it.
            VdsAgent.onClick(this, v);
            if (mClickListener != null) {
                mClickListener.onClick(SkinButtomItemView.this);
            }
        }
    };

    public SkinButtomItemView(Context context) {
        // Reads no attributes, so the icon and text keep whatever the inflated layout defines.
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_idphoto_skin_buttom_item, this, true);
    }

    public SkinButtomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IDPhotoButtomItemView);
        // Indices 0 and 1 are the drawable and string in the IDPhotoButtomItemView styleable; the
        // array is recycled immediately after reading.
        mImageViewDrawable = mTypedArray.getDrawable(0);
        mTextViewText = mTypedArray.getString(1);
        mTypedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_idphoto_skin_buttom_item, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bgBottomLine = findViewById(R.id.bg_bottom_line);

        setBackgroundColor(getResources().getColor(R.color.pg_sdk_skin_bg));

        if (mImageViewDrawable != null) {
            ImageView iconImageView = (ImageView) findViewById(R.id.icon);
            iconImageView.setImageDrawable(mImageViewDrawable);
        }
        if (mTextViewText != null) {
            TextView nameTextView = (TextView) findViewById(R.id.name);
            nameTextView.setText(mTextViewText);
        }
    }

    /**
     * 触摸事件回调
     *
     * @param event 触摸事件
     */
    private void handleTouchEvent(MotionEvent event) {
        // Compares the raw action without masking, so only these exact single-pointer action
        // values change the colour.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(getResources().getColor(R.color.pg_sdk_skin_bg_selected));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setBackgroundColor(getResources().getColor(R.color.pg_sdk_skin_bg));
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        // Updates the press colour here as well, because a child that handles the touch keeps
        // these events from reaching onTouchEvent.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        mClickListener = l;
        // Assumes the inflated layout contains views with the icon and name ids; children are
        // rewired on each call.
        findViewById(R.id.icon).setOnClickListener(mChildClickListener);
        findViewById(R.id.name).setOnClickListener(mChildClickListener);
    }


}
