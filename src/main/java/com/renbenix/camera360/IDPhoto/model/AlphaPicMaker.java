/*
 * Turns touch events into erase and recover brush strokes on a mutable bitmap and pushes each
 * finished stroke onto mEdgeCutStack, whose prev and next return bitmaps that replace the current
 * one. onTouchEvent scales the paints and dispatches to the touch_* helpers. Those helpers build
 * the current path and report live segments through onPathInvalidate; on up or cancel they draw
 * into mCanvas, push the stroke and fire onBitmapInvalidate. setBitmap must run before a stroke
 * ends, because only it creates mCanvas.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.renbenix.lib.util.Util;

import java.util.LinkedList;

public class AlphaPicMaker {

    /**
     * Colours of the live stroke preview handed to onPathInvalidate; what is drawn into the bitmap
     * uses mPaint instead, which is black for erase and white for recover.
     */
    private static final int ERASE_COLOR = 0xfff0f0f0;
    private static final int RECOVER_COLOR = 0x80ffe116;

    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * Holds only the stroke in progress; touch_start resets it on each down.
     */
    private Path mCurrentPath;
    /**
     * Receives the same points as mCurrentPath, but no method here resets it, so it keeps growing
     * across strokes.
     */
    private Path mHistoryPath;
    private Paint mPaint;
    /**
     * Points at mPathErasePaint or mPathRecoverPaint, as chosen by setBrush.
     */
    private Paint mCurrentPathPaint;
    private Paint mPathErasePaint;
    private Paint mPathRecoverPaint;
    private Paint mClearPaint;

    private Brush mBrush = Brush.erase;

    public enum Brush {
        erase, recover
    }

    private float mRadius;

    /**
     * A move is kept only when it travels at least this many pixels on one axis from the last kept
     * point.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private float mX, mY, mDownX, mDownY;

    private EdgeCutStack mEdgeCutStack;
    /**
     * Collects entities across doneGetEdgeCutList calls until clearEdgeCutList empties it.
     */
    private LinkedList<EdgeCutStack.EdgeCutEntity> mAllEntityList;

    public AlphaPicMaker() {
        initPaint();
        mCurrentPath = new Path();
        mHistoryPath = new Path();
        mEdgeCutStack = new EdgeCutStack();
        mAllEntityList = new LinkedList<EdgeCutStack.EdgeCutEntity>();
    }

    public boolean canPrev(){
        return mEdgeCutStack.canPrev();
    }

    public boolean canNext() {
        return mEdgeCutStack.canNext();
    }

    /**
     * The listener is notified even when the stack returns null, in which case it receives the
     * unchanged bitmap.
     */
    public void prev() {
        Bitmap bitmap = mEdgeCutStack.prev();
        if (bitmap != null) {
            setBitmap(bitmap);
        }
        makeBitmapAndCallListener(1);

    }

    public void next() {
        Bitmap bitmap = mEdgeCutStack.next();
        if (bitmap != null) {
            setBitmap(bitmap);
        }
        makeBitmapAndCallListener(1);
    }

    /**
     * A null brush is stored but leaves both paints as they were.
     */
    public void setBrush(Brush brush) {
        mBrush = brush;
        if (mBrush == Brush.erase) {
            mPaint.setColor(Color.BLACK);
            mCurrentPathPaint = mPathErasePaint;
        } else if (mBrush == Brush.recover) {
            mPaint.setColor(Color.WHITE);
            mCurrentPathPaint = mPathRecoverPaint;
        }
    }

    public Brush getBrush() {
        return mBrush;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * For radius 20, radiusPaint sets a bitmap stroke width of 20*2*0.8 = 32 and a blur of
     * floor(32*0.08) = 2.
     */
    public void setRadius(int radius) {
        mRadius = radius;
        radiusPaint();
    }

    /**
     * The width of 30 on each stroke paint lasts only until radiusPaint or scalePaint derives it
     * from mRadius.
     */
    private void initPaint() {
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(30);

        mPathErasePaint = new Paint(Paint.DITHER_FLAG);
        mPathErasePaint.setAntiAlias(true);
        mPathErasePaint.setDither(true);
        mPathErasePaint.setColor(ERASE_COLOR);
        mPathErasePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPathErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mPathErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mPathErasePaint.setStrokeWidth(30);

        mPathRecoverPaint = new Paint(Paint.DITHER_FLAG);
        mPathRecoverPaint.setAntiAlias(true);
        mPathRecoverPaint.setDither(true);
        mPathRecoverPaint.setColor(RECOVER_COLOR);
        mPathRecoverPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPathRecoverPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathRecoverPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathRecoverPaint.setStrokeWidth(30);
        // SRC mode makes the translucent recover colour replace the pixels under the preview
        // stroke instead of blending with them.
        mPathRecoverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mCurrentPathPaint = mPathErasePaint;
    }

    /**
     * Passing 0 restores ERASE_COLOR, so a fully transparent eraser colour cannot be set here.
     */
    public void setEraserColor(int color) {
        if (color == 0) {
            mPathErasePaint.setColor(ERASE_COLOR);
        } else {
            mPathErasePaint.setColor(color);
        }
    }

    public interface OnBitmapInvalidateListener {
        /**
         * Every call in this class passes action 1.
         */
        public void onBitmapInvalidate(Bitmap bitmap, int action);

        public void onPathInvalidate(Path path, Paint paint);
    }

    public OnBitmapInvalidateListener mListener;

    public void setOnBitmapInvalidateListener(OnBitmapInvalidateListener listener) {
        mListener = listener;
    }

    /**
     * The down point is kept in mDownX and mDownY so touch_up can tell a tap from a drag.
     */
    private void touch_start(float x, float y) {
        mCurrentPath.reset();
        mCurrentPath.moveTo(x, y);
        mHistoryPath.setLastPoint(x, y);
        mX = x;
        mY = y;
        mDownX = x;
        mDownY = y;
    }

    /**
     * With the last kept point at (0,0), a move to (3,2) is dropped and a move to (5,0) is kept,
     * since 5 >= 4. After each kept segment both paths move to the new point, so the preview
     * listener sees a chain of separate segments.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mCurrentPath.lineTo(x, y);
            mHistoryPath.lineTo(x, y);
            mX = x;
            mY = y;
            if (mListener != null) {
                mListener.onPathInvalidate(mCurrentPath, mCurrentPathPaint);
            }
            mCurrentPath.moveTo(mX, mY);
            mHistoryPath.moveTo(mX, mY);
        }
    }

    /**
     * A tap is an up point exactly equal to the down point; it draws one dot and records its
     * center. Any other stroke draws the whole path and records a copy, because mCurrentPath is
     * reused on the next down. The recorded width is the scaled one, since onTouchEvent calls
     * scalePaint before dispatching here.
     */
    private void touch_up(float x, float y) {
        mCurrentPath.lineTo(x, y);
        mHistoryPath.lineTo(x, y);
        mX = x;
        mY = y;
        if ((mDownX == mX) && (mDownY == mY)) {
            mCanvas.drawPoint(mX, mY, mPaint);
            PointF center = new PointF(mX, mY);
            mEdgeCutStack.push(center, mBrush, mPaint.getStrokeWidth(),
                    getBlurRadiusWFromStrokeW(mPaint.getStrokeWidth()));//record point
        } else {
            mCanvas.drawPath(mCurrentPath, mPaint);
            Path path = new Path(mCurrentPath);
            mEdgeCutStack.push(path, mBrush, mPaint.getStrokeWidth(),
                    getBlurRadiusWFromStrokeW(mPaint.getStrokeWidth()));
        }
        makeBitmapAndCallListener(1);

    }

    /**
     * A cancelled stroke is kept only if it strayed more than Util.dpToPixel(10f) on either axis
     * from the down point; the listener is notified either way.
     */
    private void touch_cancel(float x, float y) {
        mCurrentPath.lineTo(x, y);
        mHistoryPath.lineTo(x, y);
        mX = x;
        mY = y;
        float offset = Math.max(Math.abs(mDownX - mX), Math.abs(mDownY - mY));
        if (offset > Util.dpToPixel(10f)) {
            mCanvas.drawPath(mCurrentPath, mPaint);
            Path path = new Path(mCurrentPath);
            mEdgeCutStack.push(path, mBrush, mPaint.getStrokeWidth(),
                    getBlurRadiusWFromStrokeW(mPaint.getStrokeWidth()));//record path
        }
        makeBitmapAndCallListener(1);
    }

    /**
     * The paints carry the scaled width while the event is handled and return to radiusPaint's
     * unscaled width afterwards. Actions are compared unmasked, so pointer down and up events
     * reach the default branch and are ignored.
     */
    public boolean onTouchEvent(MotionEvent event, float scale) {
        float x = event.getX();
        float y = event.getY();
        scalePaint(scale);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                touch_cancel(x, y);
                break;
            default:
                break;
        }
        radiusPaint();
        return true;
    }


    /**
     * Hands the listener the current bitmap itself, not a copy.
     */
    private void makeBitmapAndCallListener(int action) {
        if (mListener != null) {
            Bitmap old = mBitmap;
            mListener.onBitmapInvalidate(old, action);
        }
    }

    /**
     * Returns early, keeping the current canvas, when given null or the same bitmap. An immutable
     * input is copied to a mutable RGB_565 bitmap, retrying up to three times on OutOfMemoryError.
     * A mutable input is drawn on directly, so strokes change the caller's bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        if (mBitmap == bitmap || bitmap == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            try {
                if (!bitmap.isMutable()) {
                    mBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                } else {
                    mBitmap = bitmap;
                }
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        mCanvas = new Canvas(mBitmap);
    }

    public void setOrgBitmap(Bitmap bitmap) {
        mEdgeCutStack.setOrgBitmap(bitmap);
    }

    /**
     * Appends the stack's entities to the list kept from earlier calls and returns that list
     * itself.
     */
    public LinkedList<EdgeCutStack.EdgeCutEntity> doneGetEdgeCutList() {
        mAllEntityList.addAll(mEdgeCutStack.doneGetAll());
        return mAllEntityList;
    }
    public void clearEdgeCutList() {
        mAllEntityList.clear();
    }

    /**
     * Detaches the canvas from the bitmap; until setBitmap runs again, touch_up and touch_cancel
     * have no canvas to draw into.
     */
    public void clear() {
        if (mCanvas != null) {
            mCanvas.setBitmap(null);
            mCanvas = null;
        }
        mBitmap = null;
    }

    /**
     * Width is mRadius*2*0.8, so radius 25 gives 40 and a blur of floor(3.2) = 3. The recover
     * paint gets the full 2*mRadius with no blur.
     */
    private void radiusPaint() {
        float radius;
        float scale = 0.8f;

        radius = mRadius * 2 * scale;
        int blur = getBlurRadiusWFromStrokeW(radius);
        mPaint.setStrokeWidth(radius);
        mPathErasePaint.setStrokeWidth(radius);
        if (blur > 0) {
            mPaint.setMaskFilter(new BlurMaskFilter(
                    blur, BlurMaskFilter.Blur.NORMAL));
            mPathErasePaint.setMaskFilter(new BlurMaskFilter(
                    blur, BlurMaskFilter.Blur.NORMAL));
        } else {
            mPaint.setMaskFilter(null);
            mPathErasePaint.setMaskFilter(null);
        }

        mPathRecoverPaint.setStrokeWidth(mRadius * 2);
    }

    /**
     * Width is mRadius*2*0.95/scale, so radius 20 at scale 2 gives 19 and a blur of floor(1.52) =
     * 1, while the recover paint gets 20*2/2 = 20.
     */
    private void scalePaint(float scale) {
        float radius = mRadius * 2 * 0.95f / scale;
        int blur = getBlurRadiusWFromStrokeW(radius);
        mPaint.setStrokeWidth(radius);
        mPathErasePaint.setStrokeWidth(radius);
        if (blur > 0) {
            mPaint.setMaskFilter(new BlurMaskFilter(
                    blur, BlurMaskFilter.Blur.NORMAL));
            mPathErasePaint.setMaskFilter(new BlurMaskFilter(
                    blur, BlurMaskFilter.Blur.NORMAL));
        } else {
            mPaint.setMaskFilter(null);
            mPathErasePaint.setMaskFilter(null);
        }

        mPathRecoverPaint.setStrokeWidth(mRadius * 2 / scale);
    }

    /**
     * Blur is 8% of the stroke width, floored; widths below about 12.5 give 0, which removes the
     * mask filter in radiusPaint and scalePaint.
     */
    public static int getBlurRadiusWFromStrokeW(float strokeWidth) {
        return (int) Math.floor(strokeWidth * 0.08f);
    }

}
