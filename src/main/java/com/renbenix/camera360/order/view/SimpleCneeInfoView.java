/*
 * Applies the same two-line fold as CneeInfoView to a RelativeLayout row. reLayout compares the
 * name width plus the phone width plus the phone's left margin against this view's width. On
 * overflow it writes both texts into the name view with 1.1 line spacing and clears the phone
 * view, leaving padding unchanged.
 */
package com.renbenix.camera360.order.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.idcamera.R;

public class SimpleCneeInfoView extends RelativeLayout {
    public SimpleCneeInfoView(Context context) {
        super(context);
    }

    public SimpleCneeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCneeInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private TextView mConsignee;

    private TextView mConsigneeMobile;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mConsignee = (TextView) findViewById(R.id.order_cnee_name);
        mConsigneeMobile = (TextView) findViewById(R.id.order_cnee_phone);
    }

    /**
     * Call after layout, because with width 0 any text overflows. For example, name 250 plus
     * margin 20 plus phone 40 gives 310 against a width of 300, so the row folds.
     */
    public void reLayout() {
        int maxWidth = getWidth();
        String consignee = mConsignee.getText().toString();
        String consigneeMobile = mConsigneeMobile.getText().toString();
        float consigneeWidth = getTextWidth(mConsignee, consignee);
        float consigneeMobileWidth = getTextWidth(mConsigneeMobile, consigneeMobile);
        // The cast requires the phone view's parent to be a RelativeLayout.
        int mobileMarginLeft = ((RelativeLayout.LayoutParams) mConsigneeMobile.getLayoutParams
                ()).leftMargin;
        float total = consigneeWidth + consigneeMobileWidth + mobileMarginLeft;
        if (total > maxWidth) {
            mConsignee.setLineSpacing(0.0f, 1.1f);
            mConsignee.setText(consignee + "\n" + consigneeMobile);
            mConsigneeMobile.setText("");
        }
    }

    /**
     * Only measureText decides the returned width; the bounds rectangle is not used in the result.
     */
    private float getTextWidth(TextView tv, String text) {
        Paint textPaint = tv.getPaint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        return textPaint.measureText(text);
    }
}
