/*
 * A container that places a password input across its full width and an icon near its right edge,
 * using the same measuring and layout rules as EmailDeleteEditTextGroupView. It only positions the
 * two children and attaches no listeners of its own. onFinishInflate finds both children by id,
 * and they must exist before measuring or layout.
 */
package com.renbenix.camera360.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import us.renbenix.idcamera.R;

public class EyeWithEditTextGroupView extends ViewGroup {
    public static final int EYE_PADDING_RIGHT = 10;
    public static final int EYE_CLICK_RANGE_MODIFY = 10;
    private ImageView mEyeImageView;
    private EditText mEditTextView;

    public EyeWithEditTextGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EyeWithEditTextGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EyeWithEditTextGroupView(Context context) {
        super(context);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(changed) {
            this.mEditTextView.layout(0, 0, r - l, b - t);
            int eyeWidth = this.mEyeImageView.getMeasuredWidth();
            int eyeHeight = this.mEyeImageView.getMeasuredHeight();
            int eyeStartX = r - l - eyeWidth - 10;
            int eyeStartY = (b - t - eyeHeight) / 2;
            // The icon is padded by 10 px on every side. For a 600 by 120 px group and a 40 px
            // icon, this gives bounds 540, 30, 600, 90.
            this.mEyeImageView.layout(eyeStartX - 10, eyeStartY - 10, eyeStartX + eyeWidth + 10, eyeStartY + eyeHeight + 10);
        }

    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mEditTextView = (EditText)this.findViewById(R.id.et_password_input);
        this.mEyeImageView = (ImageView)this.findViewById(R.id.register_password_eye);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The fixed 250 by 40 dp input size goes through dip2px, and the group's height then
        // follows the input's measured height.
        this.mEditTextView.measure(MeasureSpec.makeMeasureSpec(dip2px(this.getContext(), 250.0F), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dip2px(this.getContext(), 40.0F), MeasureSpec.EXACTLY));
        this.mEyeImageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int allViewHeight = this.mEditTextView.getMeasuredHeight();
        this.setMeasuredDimension(widthSize, allViewHeight);
    }

    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before the int
     * cast, so positive values round to the nearest pixel. At density 1.5, 250 dp gives 375.5,
     * cast to 375, and 40 dp gives 60.5, cast to 60.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5F);
    }
}
