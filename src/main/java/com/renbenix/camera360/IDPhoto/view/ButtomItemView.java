/*
 * A bottom-bar item that inflates an icon and a name from layout_idphoto_buttom_item into this
 * LinearLayout. When the item comes from XML, the icon and text are read from the
 * IDPhotoButtomItemView styleable in the constructor. They are applied in onFinishInflate, once
 * the child views exist. setSelectionState switches the background colour and the selected flag of
 * the bottom line view. Clicks on the icon or name children are forwarded to the listener set on
 * the whole item, with the item as the clicked view.
 */
package com.renbenix.camera360.IDPhoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.idcamera.R;

public class ButtomItemView extends LinearLayout {

    private Drawable mImageViewDrawable;
    private String mTextViewText;
    private OnClickListener mClickListener;
    // 子控件的点击统一转发为整个条目的点击
    private OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // The GrowingIO VdsAgent hook records the child click before it is forwarded.
            VdsAgent.onClick(this, v);
            if (mClickListener != null) {
                // Passes the item rather than the child, so the listener sees the same view
                // whether the icon, the name or the item itself was tapped.
                mClickListener.onClick(ButtomItemView.this);
            }
        }
    };

    private View bgBottomLine;

    /**
     * The code-only constructor reads no attributes, so no icon or text is set, and it fetches the
     * bottom line right after inflating.
     */
    public ButtomItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_idphoto_buttom_item , this,true);
        bgBottomLine = findViewById(R.id.bg_bottom_line);
    }

    public ButtomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IDPhotoButtomItemView);
        // Indices 0 and 1 follow the order of the attributes declared in the IDPhotoButtomItemView
        // styleable.
        mImageViewDrawable = mTypedArray.getDrawable(0);
        mTextViewText = mTypedArray.getString(1);
        mTypedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.layout_idphoto_buttom_item , this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set here for inflated items; setSelectionState before inflation finishes would hit a null reference.
        bgBottomLine = findViewById(R.id.bg_bottom_line);
        // Every item starts in the unselected colour, matching setSelectionState(false).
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
     * Needs bgBottomLine to be set, which happens in the code-only constructor or in
     * onFinishInflate.
     */
    public void setSelectionState(boolean isSelect) {
        if (isSelect) {
        	setBackgroundColor(getResources().getColor(R.color.pg_sdk_skin_bg_selected));
            bgBottomLine.setSelected(true);
        } else {
        	setBackgroundColor(getResources().getColor(R.color.pg_sdk_skin_bg));
            bgBottomLine.setSelected(false);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is kept in mChildClickListener's reach as well, because the icon and name
        // take their own clicks and would otherwise not reach the item's listener.
        super.setOnClickListener(onClickListener);
        mClickListener = onClickListener;
        // The layout must already be inflated here, since the icon and name views are looked up
        // and given the forwarding listener.
        View iconImageView = findViewById(R.id.icon);
        iconImageView.setOnClickListener(mChildClickListener);
        View nameTextView = findViewById(R.id.name);
        nameTextView.setOnClickListener(mChildClickListener);
    }
}
