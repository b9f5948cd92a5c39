/*
 * Shows a horizontal name-and-phone row that folds onto two lines when both texts do not fit.
 * After the texts are set and the view has a width, reLayout measures them. On overflow it moves
 * the phone number onto a second line of the name view, clears the phone view and enlarges the row
 * padding.
 */
package com.renbenix.camera360.order.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.renbenix.idcamera.R;

public class CneeInfoView extends LinearLayout {
    public CneeInfoView(Context context) {
        super(context);
    }

    public CneeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CneeInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private TextView mConsignee;

    private TextView mConsigneeMobile;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mConsignee = (TextView) findViewById(R.id.order_detail_consignee);
        mConsigneeMobile = (TextView) findViewById(R.id.order_detail_consignee_mobile);
    }

    /**
     * Needs a completed layout, because getWidth() is 0 before that and any non-empty text would
     * then count as overflowing. For example, width 300 with name 180, margin 20 and phone 110
     * gives 310, so the row folds.
     */
    public void reLayout() {
        int maxWidth = getWidth();
        String consignee = mConsignee.getText().toString();
        String consigneeMobile = mConsigneeMobile.getText().toString();
        float consigneeWidth = getTextWidth(mConsignee, consignee);
        float consigneeMobileWidth = getTextWidth(mConsigneeMobile, consigneeMobile);
        // The cast requires the phone view to sit in a LinearLayout.
        int mobileMarginLeft = ((LinearLayout
                .LayoutParams) mConsigneeMobile.getLayoutParams()).leftMargin;
        float total = consigneeWidth + consigneeMobileWidth + mobileMarginLeft;
        if (total > maxWidth) {
            mConsignee.setLineSpacing(0.0f, 1.3f);
            mConsignee.setText(consignee + "\n" + consigneeMobile);
            mConsigneeMobile.setText("");
            beautifyLayout();
        }
    }

    private void beautifyLayout() {
        int lrPading = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int tbPading = getResources().getDimensionPixelSize(R.dimen.dp_8);
        setPadding(lrPading, tbPading, lrPading, tbPading);
    }

    /**
     * Returns the advance width from measureText; the bounds rectangle does not affect the result.
     */
    private float getTextWidth(TextView tv, String text) {
        Paint textPaint = tv.getPaint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        return textPaint.measureText(text);
    }
}
