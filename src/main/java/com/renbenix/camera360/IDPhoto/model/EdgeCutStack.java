/*
 * Keeps an undo/redo history of brush strokes over a base bitmap, where each stroke is a path or a
 * single point marked erase or recover. mStackIndex marks the last applied stroke. push drops any
 * strokes after it, appends the new one and moves the index to the end, while prev and next only
 * move the index. After each move the image is rebuilt by copying the base bitmap and replaying
 * strokes 0 through mStackIndex with one shared Paint. setOrgBitmap supplies the base and clears
 * the history, so it must come before any rebuild can return a bitmap.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.renbenix.lib.log.GLogger;

import java.util.ArrayList;
import java.util.LinkedList;

public class EdgeCutStack {

    /**
     * When the list holds this many strokes, push draws the oldest one permanently into the base
     * bitmap before dropping it.
     */
    private final static int MAX_STACK_SIZE = Integer.MAX_VALUE;

    /**
     * Created lazily by ensurePaint and shared by every stroke; each EdgeCutEntity.draw overwrites
     * its width and mask filter, and for erase or recover its color too.
     */
    private Paint mPaint;

    private Bitmap mOrgBitmap;
    /**
     * Canvas over the base bitmap, kept only when that bitmap is mutable; it is null otherwise, so
     * no stroke can be folded into the base.
     */
    private Canvas mOrgCanvas;

    private LinkedList<EdgeCutEntity> mEdgeCuts = new LinkedList<EdgeCutEntity>();
    /**
     * Index of the last applied stroke, or -1 when none is applied; entries after it are redo
     * entries that next can reapply.
     */
    private int mStackIndex = -1;


    public void setOrgBitmap(Bitmap orgBitmap) {
        if (orgBitmap != null) {
            mOrgBitmap = orgBitmap;
            mOrgCanvas = mOrgBitmap.isMutable() ? new Canvas(mOrgBitmap) : null;
        } else {
            mOrgBitmap = null;
            mOrgCanvas = null;
        }
        // Old strokes belong to the previous base, so the history is dropped whenever the base
        // changes, including when it is set to null.
        discardAll();
    }

    /**
     * Returns a new list holding only the applied strokes (0 through mStackIndex) and leaving out
     * redo entries; the stroke objects themselves are shared with the stack.
     */
    public LinkedList<EdgeCutEntity> doneGetAll() {
        LinkedList<EdgeCutEntity> thisTimeAllEntity = new LinkedList<EdgeCutEntity>();
        for (int i = 0; i <= mStackIndex; i++) {
            thisTimeAllEntity.add(mEdgeCuts.get(i));
        }
        return thisTimeAllEntity;
    }

    public void discardAll() {
        mEdgeCuts.clear();
        mStackIndex = -1;
    }


    public boolean canPrev() {
        // True when at least one stroke is applied and the index lies inside the list.
        return mStackIndex >= 0 && mStackIndex <= mEdgeCuts.size() - 1;
    }

    public boolean canNext() {
        // True when an entry exists after mStackIndex: with 3 entries, index 1 gives true and
        // index 2 gives false, and index -1 gives true for any non-empty list.
        return mStackIndex >= -1 && mStackIndex <= mEdgeCuts.size() - 2;
    }

    /**
     * Undoes one stroke and returns the rebuilt image. Returns null when nothing can be undone,
     * when no base bitmap is set or when memory runs out; in the last two cases the index has
     * already moved back.
     */
    public Bitmap prev() {
        Bitmap bitmap = null;
        EdgeCutEntity edgeCutEntity = getPrev();
        if (edgeCutEntity != null) {
            try {
                bitmap = refreshBitmap();
            }
            catch (OutOfMemoryError e) {
                // out of memory: no bitmap is returned
            }
        }
        return bitmap;
    }

    /**
     * Redo counterpart of prev, with the same null cases.
     */
    public Bitmap next() {
        Bitmap bitmap = null;
        EdgeCutEntity edgeCutEntity = getNext();
        if (edgeCutEntity != null) {
            try {
                bitmap = refreshBitmap();
            }
            catch (OutOfMemoryError e) {
                // out of memory: no bitmap is returned
            }
        }
        return bitmap;
    }

    private void push(EdgeCutEntity edgeCutEntity) {
        // Discards the redo tail first; with 5 entries and index 2, entries 3 and 4 go and the new
        // stroke lands at index 3.
        ArrayList<EdgeCutEntity> needDel = new ArrayList<EdgeCutEntity>();
        for (int i = 0; i < mEdgeCuts.size(); i++) {
            if (i > mStackIndex) {
                needDel.add(mEdgeCuts.get(i));
            }
        }
        mEdgeCuts.removeAll(needDel);

        ensurePaint();
        // Replay always starts from the base, so the oldest stroke is folded into it before
        // removal; without a mutable canvas the stroke is removed without being drawn.
        if (mEdgeCuts.size() >= MAX_STACK_SIZE) {
            EdgeCutEntity edgeCutEntityPop = mEdgeCuts.removeFirst();
            if (mOrgCanvas != null && mOrgBitmap.isMutable()) {
                edgeCutEntityPop.draw(mOrgCanvas, mPaint);
            } else {
                GLogger.d("cx", "can't change org bitmap,fail..fail");
            }
        }

        mEdgeCuts.addLast(edgeCutEntity);
        mStackIndex = mEdgeCuts.size() - 1;
    }

    public void push(PointF pointf, AlphaPicMaker.Brush brush, float paintStrokeWidth, int paintBlurRadius) {
        EdgeCutEntity edgeCutEntity = new EdgeCutEntity(pointf, brush, paintStrokeWidth, paintBlurRadius);
        push(edgeCutEntity);
    }

    public void push(Path path, AlphaPicMaker.Brush brush, float paintStrokeWidth, int paintBlurRadius) {
        EdgeCutEntity edgeCutEntity = new EdgeCutEntity(path, brush, paintStrokeWidth, paintBlurRadius);
        push(edgeCutEntity);
    }

    /**
     * Returns the stroke being undone, the one at the current index, and only then steps back.
     */
    private EdgeCutEntity getPrev() {
        EdgeCutEntity edgeCutEntity = null;
        if (canPrev()) {
            edgeCutEntity = mEdgeCuts.get(mStackIndex);
            mStackIndex--;
        }
        return edgeCutEntity;
    }

    /**
     * Steps forward first, then returns the stroke that is now applied.
     */
    private EdgeCutEntity getNext() {
        EdgeCutEntity edgeCutEntity = null;
        if (canNext()) {
            mStackIndex++;
            edgeCutEntity = mEdgeCuts.get(mStackIndex);
        }
        return edgeCutEntity;
    }

    private Bitmap refreshBitmap() {
        Bitmap bitmap = null;
        if (mOrgBitmap != null) {
            // A fresh mutable RGB_565 copy on every call, so the base stays untouched and any
            // alpha is dropped; replay cost grows with the number of applied strokes.
            bitmap = mOrgBitmap.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(bitmap);
            ensurePaint();
            for (int i = 0; i <= mStackIndex; i++) {
                EdgeCutEntity edgeCutEntity = mEdgeCuts.get(i);
                edgeCutEntity.draw(canvas, mPaint);
            }
        }

        return bitmap;
    }

    private void ensurePaint() {
        if (mPaint == null) {
            // White is the starting color; FILL_AND_STROKE with round caps makes a point stroke
            // draw as a round dot whose diameter is the stroke width.
            mPaint = new Paint(Paint.DITHER_FLAG);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    /**
     * One recorded stroke: the constructor used sets either path or pointf, and draw uses path
     * when it is present.
     */
    public static class EdgeCutEntity {

        public Path  path;
        public PointF pointf;

        public AlphaPicMaker.Brush brush;
        public float paintStrokeWidth;
        public int  paintBlurRadius;


        EdgeCutEntity(Path path, AlphaPicMaker.Brush brush, float paintStrokeWidth, int paintBlurRadius) {
            this.path = path;
            this.brush = brush;
            this.paintStrokeWidth = paintStrokeWidth;
            this.paintBlurRadius = paintBlurRadius;
        }

        EdgeCutEntity(PointF pointf, AlphaPicMaker.Brush brush, float paintStrokeWidth, int paintBlurRadius) {
            this.pointf = pointf;
            this.brush = brush;
            this.paintStrokeWidth = paintStrokeWidth;
            this.paintBlurRadius = paintBlurRadius;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setStrokeWidth(paintStrokeWidth);
            // Clearing the filter when the radius is 0 stops a blur set by an earlier stroke from
            // carrying over on the shared paint.
            if (paintBlurRadius > 0) {
                paint.setMaskFilter(new BlurMaskFilter(paintBlurRadius, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(null);
            }
            // Erase paints black and recover paints white; any other brush keeps whatever color
            // the paint already has.
            if (brush == AlphaPicMaker.Brush.erase) {
                paint.setColor(Color.BLACK);
            } else if (brush == AlphaPicMaker.Brush.recover) {
                paint.setColor(Color.WHITE);
            }
            if (path != null) {
                canvas.drawPath(path, paint);
            } else {
                // Point strokes rely on pointf, which the PointF constructor sets.
                canvas.drawPoint(pointf.x, pointf.y, paint);
            }
        }
    }

}
