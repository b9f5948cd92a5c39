/*
 * A container that stretches an email input across its width and places a clear icon near its
 * right edge, centred vertically. onFinishInflate must find both children by id before onMeasure
 * or onLayout run, because both use them directly. The icon is visible only while the input holds
 * text. Tapping the icon empties the input, which hides the icon again through the same text
 * watcher.
 */
package com.renbenix.camera360.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.lib.util.SystemUtils;

import us.renbenix.idcamera.R;

public class EmailDeleteEditTextGroupView extends ViewGroup {
    public static final int EYE_CLICK_RANGE_MODIFY = 10;
    public static final int EYE_PADDING_RIGHT = 10;
    private EditText mEditTextView;
    private ImageView mEyeImageView;

    public EmailDeleteEditTextGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmailDeleteEditTextGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailDeleteEditTextGroupView(Context context) {
        super(context);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are repositioned only when the group's bounds have changed.
        if (changed) {
            // The input fills the whole group, even though onMeasure measured it at a fixed 250 by
            // 40 dp.
            this.mEditTextView.layout(0, 0, r - l, b - t);
            int eyeWidth = this.mEyeImageView.getMeasuredWidth();
            int eyeHeight = this.mEyeImageView.getMeasuredHeight();
            // The icon's bounds are its measured size plus 10 px on every side, which enlarges its
            // touch area, and its drawn image sits 10 px from the right edge. For a 600 by 120 px
            // group and a 40 px icon, eyeStartX is 550 and eyeStartY is 40. That gives bounds 540,
            // 30, 600, 90, so the padded box ends exactly at the right edge.
            int eyeStartX = r - l - eyeWidth - 10;
            int eyeStartY = (b - t - eyeHeight) / 2;
            this.mEyeImageView.layout(eyeStartX - 10, eyeStartY - 10, eyeStartX + eyeWidth + 10, eyeStartY + eyeHeight + 10);
        }

    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mEditTextView = (EditText) this.findViewById(R.id.et_mail_input);
        this.mEyeImageView = (ImageView) this.findViewById(R.id.register_register_delete);
        this.mEyeImageView.setOnClickListener(new OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Setting empty text fires afterTextChanged with length 0, and that hides this
                // icon.
                EmailDeleteEditTextGroupView.this.mEditTextView.setText("");
            }
        });
        this.mEditTextView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The clear action is offered only while there is text to clear.
                if (s.length() > 0) {
                    EmailDeleteEditTextGroupView.this.mEyeImageView.setVisibility(VISIBLE);
                } else {
                    EmailDeleteEditTextGroupView.this.mEyeImageView.setVisibility(INVISIBLE);
                }

            }
        });
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The input is measured at exactly 250 dp wide and 40 dp high, whatever the parent offers.
        // The icon is measured unconstrained, at its natural size.
        this.mEditTextView.measure(MeasureSpec.makeMeasureSpec(SystemUtils.dip2px(this.getContext(), 250.0F), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(SystemUtils.dip2px(this.getContext(), 40.0F), MeasureSpec.EXACTLY));
        this.mEyeImageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int allViewHeight = this.mEditTextView.getMeasuredHeight();
        // The group takes the width the parent offers and the input's height, so it is always 40
        // dp tall.
        this.setMeasuredDimension(widthSize, allViewHeight);
    }
}
