/*
 * An EditText that draws a white hairline along its bottom pixel row, under the normal text
 * rendering. Each constructor calls init, so the paint exists before the first onDraw.
 */
package com.renbenix.camera360.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithLine extends EditText {
    private Paint mPaint;

    public EditTextWithLine(Context context) {
        super(context);
        this.init();
    }

    public EditTextWithLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public EditTextWithLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(Color.WHITE);
    }

    protected void onDraw(Canvas canvas) {
        // The line spans x 0 to the full width at y height minus 1, the last visible row. It is
        // drawn before super.onDraw, so the text and cursor are painted over it.
        canvas.drawLine(0.0F, (float) (this.getHeight() - 1), (float) this.getWidth(), (float) (this.getHeight() - 1), this.mPaint);
        super.onDraw(canvas);
    }
}
