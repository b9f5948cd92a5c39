/*
 * Holds the state shared by eraser indicators: a brush mode, a selected flag, a center point and
 * an integer radius. Subclasses supply touch handling and drawing, and copyFrom lets one eraser
 * take on another's four values.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

public abstract class AbsEdgeCutEraser implements Cloneable {
    protected AlphaPicMaker.Brush brush;
    protected boolean isSelected = false;
    /**
     * getCenter hands out this PointF itself, so later setCenter calls show through a returned
     * reference, and edits made to that reference move this eraser.
     */
    protected PointF center = new PointF();
    protected int radius;
    public AbsEdgeCutEraser(AlphaPicMaker.Brush brush, int radius) {
        this.brush = brush;
        this.setRadius(radius);
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public AlphaPicMaker.Brush getBrush() {
        return brush;
    }

    public void setBrush(AlphaPicMaker.Brush brush) {
        this.brush = brush;
    }

    public void setCenter(float x, float y) {
        center.set(x, y);
    }

    public PointF getCenter() {
        return center;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public abstract void onTouch(MotionEvent event);

    public abstract void draw(Canvas canvas);

    public abstract void drawWithCenter(Canvas canvas, PointF center);

    /**
     * Null input is ignored. The center is copied by value through setCenter, so the two erasers
     * never share a PointF; radius is assigned directly, so a subclass override of setRadius does
     * not run.
     */
    public void copyFrom(AbsEdgeCutEraser entity) {
        if (entity != null) {
            brush = entity.getBrush();
            radius = entity.getRadius();
            isSelected = entity.isSelected();
            PointF center = entity.getCenter();
            setCenter(center.x, center.y);
        }
    }
}
