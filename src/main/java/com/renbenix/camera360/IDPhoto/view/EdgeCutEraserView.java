/*
 * A plain View that draws nothing until an AbsEdgeCutEraser is set; after that, each onDraw asks
 * the eraser to draw itself centred on this view. setEraser only stores the reference and does not
 * invalidate the view, so the new eraser appears at the next redraw.
 */
package com.renbenix.camera360.IDPhoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.renbenix.camera360.IDPhoto.model.AbsEdgeCutEraser;

/**
 * 自写辅助橡皮，用于界面中间的蒙板
 */
public class EdgeCutEraserView extends View {

    private AbsEdgeCutEraser mEraser;

    public EdgeCutEraserView(Context context) {
        super(context);
    }

    public EdgeCutEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdgeCutEraserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEraser(AbsEdgeCutEraser eraser) {
        mEraser = eraser;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mEraser) {
            int width = getWidth();
            int height = getHeight();
            // Float division keeps odd sizes exact; for example, a 300×201 view is centred at
            // (150.0, 100.5).
            mEraser.drawWithCenter(canvas, new PointF(width / 2.0f, height / 2.0f));
        }
    }
}
