/*
 * Draws the eraser as a ring of the inherited radius that follows the finger. onTouch moves the
 * center to the event position, and draw renders the ring there through drawWithCenter, which
 * builds its paint on first use.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renbenix.lib.util.Util;

public class CircleEdgeCutEraser extends AbsEdgeCutEraser {

    protected Paint circlePaint;
    /**
     * Ring thickness, computed once when the class loads.
     */
    private static final float DEFAULT_PAINT_STROKE_W = Util.dpToPixel(3f);

    public CircleEdgeCutEraser(AlphaPicMaker.Brush brush, int radius) {
        super(brush, radius);

    }

    @Override
    public void onTouch(MotionEvent event) {
        setCenter(event.getX(), event.getY());
    }

    @Override
    public void draw(Canvas canvas) {
        drawWithCenter(canvas, center);
    }

    @Override
    public void drawWithCenter(Canvas canvas, PointF center) {
        ensurePaint();
        // This colour is set on every draw, overriding the white chosen in ensurePaint.
        circlePaint.setColor(0xff20b8a4);
        canvas.save();
        canvas.drawCircle(center.x, center.y, radius, circlePaint);
        canvas.restore();
    }

    /**
     * The instanceof test fails only for null. Clearing circlePaint makes the next draw build a
     * fresh paint.
     */
    @Override
    public void copyFrom(AbsEdgeCutEraser entity) {
        if (entity instanceof AbsEdgeCutEraser) {
            super.copyFrom(entity);
            circlePaint = null;
        }
    }

    private void ensurePaint() {
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setColor(0xffffffff);
            circlePaint.setAntiAlias(true);
            circlePaint.setStrokeWidth(DEFAULT_PAINT_STROKE_W);
            circlePaint.setStyle(Paint.Style.STROKE);
        }
    }
}
