/*
 * Draws a horizontal row of order progress steps: one icon per status label with the label
 * underneath, joined by line drawables. mCurStep counts the steps already reached; icons, labels
 * and connecting lines with indexes below it use the finished look. Labels come from the
 * order_status array or from setData. The step is set either from a numeric status code or by
 * matching a label, and both routes end in changeView, which clamps the step and redraws. Sizes
 * come from the intrinsic icon sizes and one sample string measured once in init.
 */
package com.renbenix.camera360.order.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import us.renbenix.idcamera.R;

public class ExpressInfoView extends View {


    private Drawable finishIcon, unStartIcon;
    private Drawable finishLineIcon, unStartLineIcon;
    private Paint mTextPaint;

    private int textColors[];

    private int lineWidth, lineHeight;

    private int childCount;
    private int textWidth, textHeight;
    private int iconWidth, iconHeight;
    private int baseline;

    /**
     * Extra width used when the sample text is wider than an icon. Half of it goes left of the
     * first icon, so each label can start at its icon's left edge minus that half.
     */
    private int widthOffset;
    private int mVerticalAlign;//文字与图标纵向偏移
    private int mIconAlign; //横向图标偏移

    /**
     * Sample string measured for textWidth and textHeight; its width stands in for every label.
     */
    private String text = "已发货";
    private String[] mTexts;

    /**
     * Number of reached steps: 0 shows every step unstarted, and n marks the first n icons
     * finished.
     */
    private int mCurStep = -1;

    public ExpressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressInfoView(Context context) {
        this(context, null);
    }

    public ExpressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Rounds to the nearest pixel; for example, 13sp at scaledDensity 3 gives 39 + 0.5, truncated
     * to 39. In init the result is only logged.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private void init(AttributeSet attrs) {
        mTexts = getResources().getStringArray(R.array.order_status);
        float textSize = getResources().getDimension(R.dimen.textsize_13sp);
        mVerticalAlign = (int)getResources().getDimension(R.dimen.order_express_info_align);
        mIconAlign = (int)getResources().getDimension(R.dimen.order_express_info_icon_align);
        int i = sp2px(getContext(),13f);
        Log.i("123","textSize"+textSize+" ;code = "+i);

        //初始化绘制文字画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(textSize);
        //初始化图标
        finishIcon = getContext().getResources().getDrawable(R.drawable.img_order_step_finished);
        finishLineIcon = getContext().getResources().getDrawable(R.drawable.img_order_step_finished_line);
        unStartIcon = getContext().getResources().getDrawable(R.drawable.img_order_step_unstart);
        unStartLineIcon = getContext().getResources().getDrawable(R.drawable.img_order_step_unstart_line);

        // Icon sizes must be read before mesureText, whose baseline uses iconWidth.
        iconWidth = finishIcon.getIntrinsicWidth();
        iconHeight = finishIcon.getIntrinsicHeight();
        lineWidth = finishLineIcon.getIntrinsicWidth();
        lineHeight = finishLineIcon.getIntrinsicHeight();
        //初始化文字颜色
        textColors = new int[]{0xFF29AF96, 0xFF8F8F8F};
        //初始化子元素数量
        childCount = mTexts.length;
        //计算文字和图标的宽度
        mesureText();
        // Example: with a 40 px icon and 60 px text the offset is 20, so icons start 10 px in and
        // each label starts 10 px left of its icon, centring it.
        widthOffset = iconWidth < textWidth ? textWidth - iconWidth : 0;//如果icon比文字小就用这个值偏移icon绘制，否则绘制文字时别对齐中间

    }

    public void setCurStep(int statusCode) {
        // Maps status codes to step counts. 3 and 108 leave the current step untouched; -1, 110 or
        // any unlisted code gives -1, which changeView turns into 0.
        switch (statusCode) {
            case 100:
            case 102:
            case 103:
            case 106:
                mCurStep = 3;
                break;
            case 104:
            case 107:
                mCurStep = 4;
                break;
            case 105:
            case 109:
                // With fewer than five labels this value is out of range and is also reset to 0.
                mCurStep = 5;
                break;
            case 3:
            case 108:
                break;
            case -1:
            case 110:
            default:
                mCurStep = -1;
                break;
        }
        changeView();
    }

    /**
     * A match at index i means steps 0 through i are reached, so the step becomes i + 1; no match
     * keeps the previous step. status must be non-null.
     */
    public void setCurStep(String status) {
        for (int i = 0; i < mTexts.length; i++) {
            if (status.equals(mTexts[i])) {
                mCurStep = i + 1;
                break;
            }
        }
        changeView();
    }

    private void changeView() {
        // Any step outside 0 to the label count is reset to 0, for example 5 with four labels.
        if (mCurStep < 0 || mCurStep > mTexts.length) {
            mCurStep = 0;
            invalidate();
        } else {
            invalidate();
        }
    }

    /**
     * Labels are replaced before status is matched against them. onMeasure reads childCount, so
     * the new width takes effect only once a layout pass runs.
     */
    public void setData(String[] data, String status) {
        mTexts = data;
        childCount = mTexts.length;
        setCurStep(status);
        invalidate();
    }

    private void mesureText() {
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();
        mTextPaint.setColor(textColors[0]);
        Rect textBounds = new Rect(0, 0, textWidth, textHeight);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Centres the text box on the font metrics, then shifts it down by iconWidth plus
        // mVerticalAlign so labels sit below the icons.
        baseline = textBounds.top + (textBounds.bottom - textBounds.top - fontMetrics.bottom +
                fontMetrics.top) / 2 - fontMetrics.top + iconWidth+mVerticalAlign;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;

        // Height honours the spec, while the width set below ignores it and is always the content
        // width.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(iconHeight + mVerticalAlign + textHeight+3, heightSize);
        } else {
            height = iconHeight + mVerticalAlign + textHeight+3;
        }
        setMeasuredDimension(iconHeight * childCount + (childCount - 1) * lineWidth + widthOffset +(childCount-1)*2*mIconAlign+3, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        int right = 0;

        for (int i = 0; i < childCount; i++) {
            int width = (iconWidth + lineWidth);
            //计算当前图标的左右侧位置
            left = widthOffset / 2 + width * i+mIconAlign*2*i;
            right = left + iconWidth;
            Drawable drawable = i < mCurStep ? finishIcon : unStartIcon;
            // The line after icon i is finished only when step i + 1 is also reached.
            Drawable lineDrawable = (i < mCurStep - 1 ) ? finishLineIcon : unStartLineIcon;
            drawable.setBounds(left, 0, right, iconHeight);
            drawable.draw(canvas);
            int textLeft = left - widthOffset / 2;
            mTextPaint.setColor(i < mCurStep ? textColors[0] : textColors[1]);
            canvas.drawText(mTexts[i], textLeft, baseline, mTextPaint);
            // No connector follows the last icon. Each line starts mIconAlign past its icon's
            // right edge and is centred on the icon height.
            if(i < childCount-1){
                left += mIconAlign;
                int l = left + iconWidth;
                int r = l+lineWidth;
                lineDrawable.setBounds(l, (iconHeight - lineHeight) / 2, r,
                        (iconHeight + lineHeight) / 2);
                lineDrawable.draw(canvas);
            }
        }
    }
}
