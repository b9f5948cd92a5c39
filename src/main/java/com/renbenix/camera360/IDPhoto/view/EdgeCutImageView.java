/*
 * Draws a bitmap through two matrices: a fit-center base matrix and a gesture-driven supplementary
 * matrix applied after it. In edge-cut mode, one finger becomes an eraser stroke and two fingers
 * become pinch zoom and pan. Each stroke event goes to the eraser in view coordinates and to the
 * AlphaPicMaker after being mapped back through both inverse matrices into bitmap pixels. onDraw
 * composites the source bitmap, an optional path and an optional clothes bitmap into an off-screen
 * cache, then draws the eraser and a square magnifier in a top corner. On release the image is
 * zoomed back to scale 1 or slid back to a centered or edge-filling position. Touches are only
 * handled after enterEdgeCutMode has supplied a maker and setEraser has supplied an eraser.
 */
package com.renbenix.camera360.IDPhoto.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.renbenix.camera360.IDPhoto.IDPhotoMainFragment;
import com.renbenix.camera360.IDPhoto.controller.EdgeCutController;
import com.renbenix.camera360.IDPhoto.model.AbsEdgeCutEraser;
import com.renbenix.camera360.IDPhoto.model.AlphaPicMaker;
import com.renbenix.camera360.IDPhoto.model.CircleEdgeCutEraser;
import com.renbenix.lib.util.Util;

public class EdgeCutImageView extends View {

    /**
     * Both callbacks come from onTouchEvent: begin on ACTION_DOWN, end on ACTION_UP or
     * ACTION_CANCEL. A second finger going down or up fires neither.
     */
    public interface TouchListener {
        /**
         * touch事件的开始、结束通知
         */
        void onTouchBegin();

        void onTouchEnd();
    }

    /**
     * Scale bounds for the supplementary matrix, relative to the fit-center base. Above the max,
     * setScale only accepts shrinking steps. Below the min, releasing the touch animates back to
     * 1.
     */
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final float DEFAULT_MIN_SCALE = 1.0f;

    /**
     * Integer division gives a 16 ms delay between animation frames.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;
    private static final int DEFAULT_ZOOM_DURATION = 200;
    /**
     * How far an image edge may be dragged inside the view border while panning with two fingers.
     */
    private static final float MAX_TRANSLATE_DURING_TOUCH = Util.dpToPixel(50f);
    // need change with magnifier layout tag
    private static final int MAGNIFIER_RADIUS = Util.dpToPixel(50f);
    /**
     * Border width of the magnifier square. Half of it is used as an inset so the whole stroke
     * lands inside the magnifier bitmap.
     */
    private static final float MAGNIFIER_RECT_STROKE = Util.dpToPixel(2f);

    /**
     * Thickness of the shadow strips along the magnifier's right, left and bottom edges. The
     * corner size below is for the two bottom corners.
     */
    private static final int SHADOW_DEF_LENGTH = Util.dpToPixel(3f);
    private static final int SHADOW_CONNER_DEF_LENGTH = Util.dpToPixel(2f);

    /**
     * Values of mCurMode: no gesture, single-finger erasing, or two-finger zoom and pan.
     */
    private static final int NONE = 0;
    private static final int ERASER = 1;
    private static final int ZOOM_TRANSLATE = 2;

    /**
     * Each drawable fades from a translucent dark grey to transparent in its own direction to
     * shadow one side or corner of the magnifier.
     */
    private GradientDrawable mRLSlideShadowDrawable;
    private GradientDrawable mLRSlideShadowDrawable;
    private GradientDrawable mTBSlideShadowDrawable;
    private GradientDrawable mTLBRSlideShadowDrawable;
    private GradientDrawable mTRBLSlideShadowDrawable;

    private TouchListener mTouchListener;

    /**
     * Only records the last hide or show call; drawing does not read it.
     */
    private boolean isHide;

    /**
     * Fit-center mapping from bitmap pixels to the padded content area. Its inverse is used by
     * getTouchToOrgBitmap.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mBaseInverseMatrix = new Matrix();

    /**
     * 这个矩阵引起是图片每一步矩阵的变化 <br>
     * 最原始的图片对应的矩阵是{@link #mBaseMatrix}
     * 在这个基础上 mSuppMatrix的变换就产生现时的图片移动、缩放等效果
     * mSuppInverseMatrix与mSuppMatrix是一对可逆矩阵
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Refreshed from mSuppMatrix in dispatchTouchEraserAndMaker just before any point mapping, and
     * reset together with it in resetMatrix.
     */
    private final Matrix mSuppInverseMatrix = new Matrix();

    /**
     * Base then supplementary transform, rebuilt by getDrawMatrix. onDraw uses whatever value was
     * last built.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Shared result of getRect. Every call overwrites it, so a returned rect must be used before
     * the next call.
     */
    private final RectF mDisplayRect = new RectF();
    /** Matrix tmp value */
    private final float[] mMatrixValues = new float[9];

    /** Bitmap property */
    private Bitmap mBitmap;
    /**
     * The magnifier and cache bitmaps are created lazily on first draw and recycled in
     * releaseEdgeCutResource.
     */
    private Bitmap mMagnifierBitmap;
    private Canvas mMagnifierCanvas;
    private Bitmap mCacheBitmap;
    private Canvas mCacheCanvas;

    private EdgeCutController mEdgeCutController;

    /** interpolator */
    private final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * True means edge-cut mode; isEdgeCutMode reports this flag.
     */
    private boolean mGestureEnabled;
    private int mCurMode = NONE;
    private TranslateBackRunnable mCurTranslateRunnable;

    /** eraser property */
    private PointF mLastEventPointer0 = new PointF();
    /**
     * Last positions of pointers 0 and 1 during a pinch, used to compute the per-move change in
     * distance and midpoint. Zeroed whenever a gesture starts or ends.
     */
    private PointF mLastEventPointer1 = new PointF();
    private AbsEdgeCutEraser mEraser;
    /**
     * Set by setEraser and cleared on release. While false, onTouchEvent ignores all touches.
     */
    private boolean mIsEraserInit;

    private AlphaPicMaker mAlphaPicMaker;

    /**
     * Path drawn onto the cache canvas, whose coordinates are bitmap pixels.
     */
    private Path mPath;
    private Paint mPathPaint;
    private Paint mMagnifierRectPaint;

    private Bitmap mClothesBitmap;
    /**
     * Maps the display rect captured in setClothesTexture onto bitmap pixels, so the clothes
     * matrix places the clothes in those view coordinates.
     */
    private Matrix mClothesBaseMatrix;
    private Matrix mClothesMatrix;

    // the flag for the first measure callback
    private boolean isFirst = true;

    /**
     * X scale of the base matrix. setEraser divides the eraser radius by it to get a radius in
     * bitmap pixels.
     */
    private float mBaseScale = 1f;

    private IDPhotoMainFragment mainFt;

    public EdgeCutImageView(Context context) {
        super(context);
        init();
    }

    public EdgeCutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdgeCutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setEdgeCutController(EdgeCutController controller) {
        mEdgeCutController = controller;
    }

    /**
     * Starts with a circular erase eraser of radius 10 and builds the five shadow drawables.
     * mIsEraserInit stays false, so touches are ignored until setEraser is called.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init() {
        mEraser = new CircleEdgeCutEraser(AlphaPicMaker.Brush.erase, 10);
        int[] color = { 0x50333333, 0x00333333 };
        mLRSlideShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        mLRSlideShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mRLSlideShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, color);
        mRLSlideShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mTBSlideShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
        mTBSlideShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mTLBRSlideShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color);
        mTLBRSlideShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mTRBLSlideShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, color);
        mTRBLSlideShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // No bitmap exists yet, so updateBaseMatrix returns at once. This call mainly clears
        // edge-cut resources and disables gestures.
        enterNormalMode();
    }

    public void setTouchListener(TouchListener listener) {
        this.mTouchListener = listener;
    }

    /**
     * Enables touch handling. Strokes still need an eraser from setEraser before any event is
     * processed.
     */
    public void enterEdgeCutMode(AlphaPicMaker alphaPicMaker) {
        setGestureEnabled(true);
        mAlphaPicMaker = alphaPicMaker;
    }

    public void enterEdgeCutMode(AlphaPicMaker alphaPicMaker, Bitmap clothes,
            Matrix clothesMatrix) {
        enterEdgeCutMode(alphaPicMaker);
        setClothesTexture(clothes, clothesMatrix);
    }

    /**
     * Needs a current bitmap; otherwise, or when either argument is null, the overlay is cleared.
     * The display rect is captured once, so later zooming does not change mClothesBaseMatrix.
     * Example: display rect (0,100)-(1000,1100) over a 2000x2000 bitmap gives scale 2, so view
     * point (500,600) maps to bitmap pixel (1000,1000).
     */
    public void setClothesTexture(Bitmap clothes, Matrix clothesMatrix) {
        if (mBitmap != null && clothes != null && clothesMatrix != null) {
            mClothesBitmap = clothes;
            RectF mTempDst = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // getDisplayRect returns the shared mDisplayRect. setRectToRect reads it immediately,
            // before any other call can overwrite it.
            RectF mTempSrc = getDisplayRect();
            mClothesBaseMatrix = new Matrix();
            mClothesBaseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.FILL);
            mClothesMatrix = clothesMatrix;
        } else {
            mClothesBitmap = null;
            mClothesBaseMatrix = null;
            mClothesMatrix = null;
        }
    }

    /**
     * Frees edge-cut resources, stops gesture handling, refits the base matrix and resets any zoom
     * or pan.
     */
    public void enterNormalMode() {
        releaseEdgeCutResource();
        setGestureEnabled(false);
        mCurMode = NONE;
        updateBaseMatrix();
    }

    public boolean isEdgeCutMode() {
        return mGestureEnabled;
    }

    /**
     * Copies the new settings into the existing mEraser rather than replacing it. The incoming
     * eraser is first given the current centre, so copyFrom keeps the on-screen position. A null
     * argument is ignored.
     */
    public void setEraser(AbsEdgeCutEraser eraser) {
        if (eraser != null) {
            if (mEraser != null) {
                eraser.setCenter(mEraser.getCenter().x, mEraser.getCenter().y);
            }
            this.mEraser.copyFrom(eraser);
            mIsEraserInit = true;
            if (mAlphaPicMaker != null) {
                mAlphaPicMaker.setBrush(mEraser.getBrush());
                // The eraser radius is in view pixels, while the maker works in bitmap pixels.
                // With mBaseScale 0.5, radius 20 becomes 40.
                mAlphaPicMaker.setRadius(Math.round(mEraser.getRadius() / mBaseScale));
            }
            postInvalidate();
        }
    }

    /**
     * Drops the bitmap reference without recycling it and leaves edge-cut mode.
     */
    public void release() {
        releaseEdgeCutResource();
        mBitmap = null;
        setGestureEnabled(false);
    }

    /**
     * Returns the view to a state where a new edge-cut session can start. The cache and magnifier
     * bitmaps are recycled; the source and clothes bitmaps are only dereferenced.
     */
    private void releaseEdgeCutResource() {
        mIsEraserInit = false;
        mPath = null;
        mClothesBitmap = null;
        mClothesBaseMatrix = null;
        mClothesMatrix = null;
        mAlphaPicMaker = null;
        if (mCacheBitmap != null) {
            mCacheBitmap.recycle();
            mCacheBitmap = null;
        }
        mCacheCanvas = null;
        if (mMagnifierBitmap != null) {
            mMagnifierBitmap.recycle();
            mMagnifierBitmap = null;
        }
        mMagnifierCanvas = null;
    }

    /** 获取图片的显示区域 */
    public RectF getDisplayRect() {
        return getDisplayRect(getDrawMatrix());
    }

    /**
     * Stores the path, copies the relevant attributes of the given paint into mPathPaint, and
     * redraws on the next animation frame.
     */
    public void updateDrawPath(Path path, Paint paint) {
        this.mPath = path;
        updatePathPaint(paint);
        postInvalidateOnAnimation();
    }

    /**
     * Fires centerImageCallback once, only when a fragment is set and the view already has a
     * width. Measure passes that run before layout report width 0 and are skipped.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mainFt != null) {
            if (isFirst && getWidth() > 0) {
                mainFt.centerImageCallback();
                isFirst = false;
            }
        }
    }

    /**
     * Keeps the current zoom and pan and only re-clamps bounds, unlike setImageBitmap which refits
     * the base matrix. A null bitmap is stored as is.
     */
    public void updateBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        checkAndDisplayMatrix();
        mPath = null;
    }

    /**
     * A null bitmap is ignored. A new one refits the base matrix, resets zoom and drops any
     * previous path.
     */
    public void setImageBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            this.mBitmap = bitmap;
            updateBaseMatrix();
            mPath = null;
        }

    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    /**
     * Draws the image through mDrawMatrix. While erasing, it also draws the eraser and a magnifier
     * of the area around it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        Bitmap realDraw = getRealDrawBitmap();
        canvas.save();
        // Adds anti-aliasing and bitmap filtering so the scaled bitmap draws smoothly.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Matrices map into the content area, so padding is applied first.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(mDrawMatrix);
        canvas.drawBitmap(realDraw, 0, 0, null);
        canvas.restore();

        if (mCurMode == ERASER) {
            // getDisplayRect returns the shared rect, which is widened in place by the eraser
            // radius. The eraser still draws when its centre is just off the image. Example:
            // (0,100,1000,1100) with radius 20 becomes (-20,80,1020,1120).
            RectF workSpace = getDisplayRect(mDrawMatrix);
            workSpace.set(workSpace.left - mEraser.getRadius(), workSpace.top - mEraser.getRadius(),
                    workSpace.right + mEraser.getRadius(), workSpace.bottom + mEraser.getRadius());
            if (workSpace.contains(mEraser.getCenter().x, mEraser.getCenter().y)) {
                mEraser.draw(canvas);
                float curX = mEraser.getCenter().x;
                float curY = mEraser.getCenter().y;
                Canvas magnifierCanvas = getMagnifierCanvas();
                magnifierCanvas.save();
                magnifierCanvas.drawColor(Color.WHITE);
                // Moves the eraser centre to the middle of the magnifier bitmap. The content is
                // copied at the view's own scale.
                magnifierCanvas.translate(-curX + MAGNIFIER_RADIUS, -curY + MAGNIFIER_RADIUS);
                magnifierCanvas.save();
                magnifierCanvas.concat(mDrawMatrix);
                magnifierCanvas.drawBitmap(realDraw, 0, 0, null);
                magnifierCanvas.restore();
                mEraser.draw(magnifierCanvas);
                magnifierCanvas.restore();
                // Insets the border rectangle by half the stroke so the full border width stays
                // inside the 2R square.
                float offset = MAGNIFIER_RECT_STROKE / 2f;
                magnifierCanvas.drawRect(offset, offset, MAGNIFIER_RADIUS * 2 - offset, MAGNIFIER_RADIUS * 2
                        - offset, mMagnifierRectPaint);
                float left = 0;
                float top = 0;
                // need change with magnifier layout tag
                if ((curX < MAGNIFIER_RADIUS * 3 && curY < MAGNIFIER_RADIUS * 3)
                        && !(curX >= getImageViewWidth() - 2.2 * MAGNIFIER_RADIUS && curY <= 2.2 * MAGNIFIER_RADIUS)) {
                    left = getImageViewWidth() - MAGNIFIER_RADIUS * 2;
                }
                canvas.drawBitmap(mMagnifierBitmap, left, top, null);
                // Shadows go outside the right, left and bottom edges plus the two bottom corners.
                // The top edge has none because the magnifier touches the top of the view.
                int mLeft = (int) left;
                int mRight = (int) (left + MAGNIFIER_RADIUS * 2);
                int mTop = (int) top;
                int mBottom = (int) (top + MAGNIFIER_RADIUS * 2);
                mLRSlideShadowDrawable.setBounds(mRight, mTop, mRight + SHADOW_DEF_LENGTH, mBottom);
                mRLSlideShadowDrawable.setBounds(mLeft - SHADOW_DEF_LENGTH, mTop, mLeft, mBottom);
                mTBSlideShadowDrawable.setBounds(mLeft, mBottom, mRight, mBottom + SHADOW_DEF_LENGTH);
                mTLBRSlideShadowDrawable.setBounds(mRight, mBottom, mRight + SHADOW_CONNER_DEF_LENGTH, mBottom
                        + SHADOW_CONNER_DEF_LENGTH);
                mTRBLSlideShadowDrawable.setBounds(mLeft - SHADOW_CONNER_DEF_LENGTH, mBottom, mLeft, mBottom
                        + SHADOW_CONNER_DEF_LENGTH);
                canvas.save();
                mLRSlideShadowDrawable.draw(canvas);
                mRLSlideShadowDrawable.draw(canvas);
                mTBSlideShadowDrawable.draw(canvas);
                mTLBRSlideShadowDrawable.draw(canvas);
                mTRBLSlideShadowDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Returns the source bitmap itself when there is neither a drawable path nor a clothes
     * overlay. Otherwise it returns a cache of the same size.
     */
    private Bitmap getRealDrawBitmap() {
        Bitmap returnBitmap = null;
        if (mBitmap != null) {
            if ((mPathPaint == null || mPath == null || mPath.isEmpty()) && mClothesBitmap == null) {
                returnBitmap = mBitmap;
            } else {
                if (mCacheBitmap == null || mCacheCanvas == null) {
                    mCacheBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    mCacheCanvas = new Canvas(mCacheBitmap);
                    mCacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                            | Paint.FILTER_BITMAP_FLAG));
                }
                // The cache is cleared and redrawn from the source every frame, so strokes never
                // accumulate in it; the path holds the whole edit.
                mCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mCacheCanvas.drawBitmap(mBitmap, 0, 0, null);

                if (mPathPaint != null && mPath != null && !mPath.isEmpty()) {
                    // A paint carrying a transfer mode is drawn into an offscreen layer from
                    // saveLayer, which restore then composites onto the cache.
                    if (mPathPaint.getXfermode() != null) {
                        mCacheCanvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
                        mCacheCanvas.drawPath(mPath, mPathPaint);
                        mCacheCanvas.restore();
                    } else {
                        mCacheCanvas.drawPath(mPath, mPathPaint);
                    }
                }

                // Clothes are drawn last, above the path. The base clothes matrix converts from
                // captured display coordinates into bitmap pixels.
                if (mClothesBitmap != null) {
                    mCacheCanvas.save();
                    mCacheCanvas.concat(mClothesBaseMatrix);
                    mCacheCanvas.drawBitmap(mClothesBitmap, mClothesMatrix, null);
                    mCacheCanvas.restore();
                }
                returnBitmap = mCacheBitmap;
            }
        }
        return returnBitmap;
    }

    /**
     * Returns false, letting the event pass on, unless in edge-cut mode with an eraser set and a
     * bitmap present. Otherwise every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (!mGestureEnabled || !mIsEraserInit || mBitmap == null || mEraser == null) {
            return ret;
        }
        ret = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            // One finger starts an erase stroke and clears any pinch state.
            mLastEventPointer0.set(0, 0);
            mLastEventPointer1.set(0, 0);
            mCurMode = ERASER;
            dispatchTouchEraserAndMaker(event);
            postInvalidateDelayed(1000);
            if (mTouchListener != null) {
                mTouchListener.onTouchBegin();
            }
        }
            break;
        // A second finger cancels the current stroke by dispatching the same event relabelled
        // ACTION_CANCEL. The original action is restored because the caller still owns the event.
        // Pointer 0 and 1 positions then seed the pinch.
        case MotionEvent.ACTION_POINTER_DOWN:
            if (mCurMode == ERASER) {
                int action = event.getAction();
                event.setAction(MotionEvent.ACTION_CANCEL);
                dispatchTouchEraserAndMaker(event);
                event.setAction(action);
            }
            mCurMode = ZOOM_TRANSLATE;
            mLastEventPointer0.set(event.getX(0), event.getY(0));
            mLastEventPointer1.set(event.getX(1), event.getY(1));
            postInvalidate();
            break;
        // Lifting either finger ends the pinch. The remaining finger does nothing until a new
        // ACTION_DOWN, since moves in NONE mode are ignored.
        case MotionEvent.ACTION_POINTER_UP:
            mCurMode = NONE;
            mLastEventPointer0.set(0, 0);
            mLastEventPointer1.set(0, 0);
            postInvalidate();
            break;
        // Ends any stroke, then restores a valid view. Below scale 1 it animates a zoom back to 1
        // around the image centre; otherwise it animates a slide into bounds. The slide method
        // returns false only without a bitmap, in which case a plain redraw is requested.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mCurMode == ERASER) {
                dispatchTouchEraserAndMaker(event);
            }
            if (getScale() < DEFAULT_MIN_SCALE) {
                RectF rect = getDisplayRect();

                if (null != rect) {
                    post(new AnimatedZoomRunnable(getScale(), DEFAULT_MIN_SCALE, rect.centerX(), rect.centerY()));
                }
            } else {
                boolean checkFlag = checkAndDisplayMatrixWithAnim();
                if (!checkFlag) {
                    postInvalidate();
                }

            }
            mCurMode = NONE;
            mLastEventPointer0.set(0, 0);
            mLastEventPointer1.set(0, 0);
            if (mTouchListener != null) {
                mTouchListener.onTouchEnd();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Erase moves also stop the controller's wiping animation, so mEdgeCutController must
            // be set before erasing.
            if (mCurMode == ERASER) {
                dispatchTouchEraserAndMaker(event);
                postInvalidate();
                mEdgeCutController.stopWipingAnimation();
            } else if (mCurMode == ZOOM_TRANSLATE) {
                float lastDistance = distance(mLastEventPointer0, mLastEventPointer1);
                float distance = distance(event);

                float scale = distance / lastDistance;
                float nowc_x = (event.getX(1) + event.getX(0)) / 2;
                float nowc_y = (event.getY(1) + event.getY(0)) / 2;
                float lastc_x = (mLastEventPointer0.x + mLastEventPointer1.x) / 2;
                float lastc_y = (mLastEventPointer0.y + mLastEventPointer1.y) / 2;

                float dx = nowc_x - lastc_x;
                float dy = nowc_y - lastc_y;
                // factor compares midpoint movement with the change in finger spread. Example:
                // dx=30, dy=5 and a spread change of 10 give factor 3, so the scale is dropped but
                // the pan still applies. An unchanged spread gives MAX_VALUE; no change at all
                // gives 0, applying a harmless scale of 1.
                float factor = 0;
                if (distance - lastDistance != 0 || dx != 0 || dy != 0) {
                    if (distance - lastDistance == 0)
                        factor = Float.MAX_VALUE;
                    else
                        factor = Math.max(Math.abs(dx), Math.abs(dy)) / Math.abs(distance - lastDistance);
                }
                // 简单处理下多点触点时的问题，当也就是在dx，dy很大，而distance-lastDistance很小的情况下抛弃掉这次scale
                if (factor < 2.0f) {
                    setScale(scale, nowc_x, nowc_y);
                }
                // Pans only when both dx and dy are non-zero, so a purely horizontal or vertical
                // midpoint move does not pan.
                if (dx != 0 && dy != 0) {
                    setTranslate(dx, dy);
                }
                setImageMatrix();
                // Stores this event's pointers so the next move measures only its own change.
                mLastEventPointer0.set(event.getX(0), event.getY(0));
                mLastEventPointer1.set(event.getX(1), event.getY(1));
            }
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Slides the image back with a Scroller. Scroller reports absolute offsets from 0, so each
     * frame posts only the difference from the previous frame onto mSuppMatrix.
     */
    private class TranslateBackRunnable implements Runnable {
        private final Scroller mScroller;
        private int mCurrentX, mCurrentY;

        public TranslateBackRunnable() {
            mScroller = new Scroller(getContext());
        }

        public void cancelTranslateBack() {
            mScroller.forceFinished(true);
        }

        /**
         * Must run before the runnable is posted. The deltas are cast to int, dropping any
         * fraction of a pixel.
         */
        public void start(float dx, float dy) {
            mCurrentX = mCurrentY = 0;
            mScroller.startScroll(mCurrentX, mCurrentY, (int) dx, (int) dy);
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) {
                // This can only happen if one calls {@link #cancelTranslateBack()} after {@link #start(float, float)}
                return;
            }

            // Returns false once the scroll has reached its end, which stops the repost loop.
            if (!mScroller.computeScrollOffset()) {
                return;
            }

            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();

            mSuppMatrix.postTranslate(newX - mCurrentX, newY - mCurrentY);
            setImageMatrix();

            mCurrentX = newX;
            mCurrentY = newY;

            EdgeCutImageView.this.postDelayed(this, SIXTY_FPS_INTERVAL);
        }
    }

    /**
     * At or above the max scale, only shrinking factors are accepted. Below it any factor applies,
     * so one step can overshoot: 2.9 times 1.1 gives 3.19.
     */
    private void setScale(float scale, float focusX, float focusY) {
        if (getScale() < DEFAULT_MAX_SCALE || scale < 1.0f) {
            mSuppMatrix.postScale(scale, scale, focusX, focusY);
        }
    }

    /**
     * Translates the image while zoomed in, keeping it within MAX_TRANSLATE_DURING_TOUCH of the view borders.
     *
     * @return true if the translate was applied, otherwise false
     */
    private boolean setTranslate(float dx, float dy) {
        boolean ret = false;
        // Panning applies only when zoomed past 1.1. After the move, an edge pulled more than
        // MAX_TRANSLATE_DURING_TOUCH inside the view is shifted back. Example: limit 150 and top
        // 200 give deltaY -50.
        if (getScale() > 1.1f) {
            mSuppMatrix.postTranslate(dx, dy);
            RectF displayRect = getDisplayRect(getDrawMatrix());
            if (null != displayRect) {
                float deltaY = 0, deltaX = 0;
                final int viewHeight = getImageViewHeight();
                if (displayRect.top > MAX_TRANSLATE_DURING_TOUCH) {
                    deltaY = MAX_TRANSLATE_DURING_TOUCH - displayRect.top;
                } else if (displayRect.bottom < (viewHeight - MAX_TRANSLATE_DURING_TOUCH)) {
                    deltaY = (viewHeight - MAX_TRANSLATE_DURING_TOUCH) - displayRect.bottom;
                }
                final int viewWidth = getImageViewWidth();
                if (displayRect.left > MAX_TRANSLATE_DURING_TOUCH) {
                    deltaX = MAX_TRANSLATE_DURING_TOUCH - displayRect.left;
                } else if (displayRect.right < (viewWidth - MAX_TRANSLATE_DURING_TOUCH)) {
                    deltaX = (viewWidth - MAX_TRANSLATE_DURING_TOUCH) - displayRect.right;
                }
                mSuppMatrix.postTranslate(deltaX, deltaY);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Refreshes the inverse supplementary matrix first because getTouchToOrgBitmap reads it. The
     * maker sees the event in bitmap coordinates; the location is restored afterwards so later
     * code sees view coordinates again.
     */
    private void dispatchTouchEraserAndMaker(MotionEvent event) {
        mSuppMatrix.invert(mSuppInverseMatrix);
        mEraser.onTouch(event);
        float tempX = event.getX();
        float tempY = event.getY();
        PointF cur = getTouchToOrgBitmap(event);
        event.setLocation(cur.x, cur.y);
        mAlphaPicMaker.onTouchEvent(event, getScale());
        event.setLocation(tempX, tempY);
    }

    /**
     * Lazily creates the 2R square magnifier bitmap, its canvas and the white stroke paint used
     * for its border.
     */
    private Canvas getMagnifierCanvas() {
        if (mMagnifierBitmap == null) {
            mMagnifierBitmap = Bitmap.createBitmap(MAGNIFIER_RADIUS * 2, MAGNIFIER_RADIUS * 2, Bitmap.Config.ARGB_8888);
            mMagnifierCanvas = new Canvas(mMagnifierBitmap);

            mMagnifierRectPaint = new Paint();
            mMagnifierRectPaint.setStrokeWidth(MAGNIFIER_RECT_STROKE);
            mMagnifierRectPaint.setColor(Color.WHITE);
            mMagnifierRectPaint.setAntiAlias(true);
            mMagnifierRectPaint.setStyle(Paint.Style.STROKE);
        }
        return mMagnifierCanvas;
    }

    /**
     * mPathPaint is created once with fixed fill, dither, round join and cap settings. Each call
     * copies only color, stroke width, transfer mode and mask filter from the given paint.
     */
    public void updatePathPaint(Paint paint) {
        if (mPathPaint == null) {
            mPathPaint = new Paint(Paint.DITHER_FLAG);
            mPathPaint.setAntiAlias(true);
            mPathPaint.setDither(true);
            mPathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPathPaint.setStrokeJoin(Paint.Join.ROUND);
            mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        float newStrokeWidth = paint.getStrokeWidth();

        mPathPaint.setColor(paint.getColor());
        mPathPaint.setStrokeWidth(newStrokeWidth);
        mPathPaint.setXfermode(paint.getXfermode());
        mPathPaint.setMaskFilter(paint.getMaskFilter());
    }

    /**
     * Rebuilds mDrawMatrix, which onDraw reads, then redraws on the next animation frame.
     */
    private void setImageMatrix() {
        getDrawMatrix();
        postInvalidateOnAnimation();
    }

    /**
     * Same rule as checkMatrixBounds, but applied as an animated slide. An axis smaller than the
     * view is centred; otherwise a gap at one edge is closed. Example: view height 1000, image
     * height 800 and top 300 give deltaY -200.
     */
    private boolean checkAndDisplayMatrixWithAnim() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }

        final float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;

        final int viewHeight = getImageViewHeight();
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        final int viewWidth = getImageViewWidth();
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        mCurTranslateRunnable = new TranslateBackRunnable();
        mCurTranslateRunnable.start(deltaX, deltaY);
        post(mCurTranslateRunnable);

        return true;
    }

    /**
     * Applies the bounds correction immediately and redraws, without animation.
     */
    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageMatrix();
        }
    }

    /**
     * Fits the bitmap inside the content area with Matrix.ScaleToFit.CENTER, keeps its inverse and
     * x scale, then clears all zoom and pan.
     */
    private void updateBaseMatrix() {
        if (mBitmap == null) {
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        final int drawableWidth = mBitmap.getWidth();
        final int drawableHeight = mBitmap.getHeight();
        final Matrix mBaseMatrix = this.mBaseMatrix;

        mBaseMatrix.reset();

        RectF mTempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
        RectF mTempDst = new RectF(0, 0, viewWidth, viewHeight);
        mBaseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
        mBaseMatrix.invert(mBaseInverseMatrix);
        float[] tempValues = new float[9];
        mBaseMatrix.getValues(tempValues);
        // Index 0 is MSCALE_X; uniform fit-center scaling makes it the scale on both axes.
        mBaseScale = tempValues[0];
        resetMatrix();
    }

    /**
     * Builds the same fit-center matrix for the current view size without storing it in
     * mBaseMatrix.
     */
    private Matrix getBaseMatrix() {
        if (mBitmap == null) {
            return null;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        final int drawableWidth = mBitmap.getWidth();
        final int drawableHeight = mBitmap.getHeight();
        Matrix temp = new Matrix();
        RectF mTempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
        RectF mTempDst = new RectF(0, 0, viewWidth, viewHeight);
        temp.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
        return temp;
    }

    /**
     * Clears zoom and pan, then centres the image with a bounds correction on mSuppMatrix.
     */
    private void resetMatrix() {
        mSuppMatrix.reset();
        mSuppInverseMatrix.reset();
        setImageMatrix();
        checkMatrixBounds();
    }

    /**
     * Adds the correcting translation to mSuppMatrix but does not rebuild mDrawMatrix, so callers
     * must call getDrawMatrix or setImageMatrix to draw it. Returns false without a bitmap.
     */
    private boolean checkMatrixBounds() {
        final RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }

        final float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;

        final int viewHeight = getImageViewHeight();
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        final int viewWidth = getImageViewWidth();
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    /**
     * Returns the shared mDrawMatrix instance, which the next call overwrites.
     */
    public Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** 获取图片一开始的显示区域 , 相对于view的 */
    public RectF getFirstDisplayRect() {
        return getRect(getBaseMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        return getRect(matrix);
    }

    /**
     * Maps the bitmap bounds through the given matrix into the shared mDisplayRect. Returns null
     * without a bitmap.
     */
    private RectF getRect(Matrix matrix) {
        if (null != mBitmap) {
            mDisplayRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            matrix.mapRect(mDisplayRect);
            return mDisplayRect;
        }
        return null;
    }

    private void setGestureEnabled(boolean value) {
        mGestureEnabled = value;
    }

    /**
     * Content width excluding padding, the space the base matrix fits into.
     */
    private int getImageViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getImageViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Undoes the supplementary matrix, then the base matrix, to turn a view touch into a bitmap
     * pixel. With base scale 0.5, offset (0,100) and no zoom, touch (250,350) maps to (500,500).
     * mSuppInverseMatrix must be current first.
     */
    public PointF getTouchToOrgBitmap(MotionEvent motionEventView) {
        float[] ret = new float[] { motionEventView.getX(), motionEventView.getY() };
        mSuppInverseMatrix.mapPoints(ret);
        mBaseInverseMatrix.mapPoints(ret);
        return new PointF(ret[0], ret[1]);
    }

    /**
     * Length of the first column of mSuppMatrix, so the result ignores the fit-center base. After
     * postScale(2) it returns 2.
     */
    public float getScale() {
        return (float) Math.sqrt((float) Math.pow(getValue(mSuppMatrix, Matrix.MSCALE_X), 2)
                + (float) Math.pow(getValue(mSuppMatrix, Matrix.MSKEW_Y), 2));
    }

    private float distance(PointF pf1, PointF pf2) {
        float x = pf2.x - pf1.x;
        float y = pf2.y - pf1.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Reads through the shared mMatrixValues buffer, so the result must be used before the next
     * call.
     */
    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /**
     * The Runnable that animates the zoom to a target scale
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX, mFocalY;
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;

        public AnimatedZoomRunnable(final float currentZoom, final float targetZoom, final float focalX, final float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // Computes the scale for this frame and divides by the current scale to get the step.
            // Example: 0.6 to 1 at t=0.5 targets 0.8; from a current 0.7 the step is about 1.143.
            final float t = interpolate();
            final float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            final float deltaScale = scale / getScale();
            mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
            // Clamps after each step so the image stays centred or edge-filled as it grows.
            checkAndDisplayMatrix();

            /*
             * We haven't hit our target scale yet, so post ourselves again.
             */
            if (t < 1f) {
                EdgeCutImageView.this.postDelayed(this, SIXTY_FPS_INTERVAL);
            }
        }

        private float interpolate() {
            // t reaches 1 after DEFAULT_ZOOM_DURATION ms and is capped there, so the last frame
            // lands exactly on the target and stops reposting.
            float t = 1f * (System.currentTimeMillis() - mStartTime) / DEFAULT_ZOOM_DURATION;
            t = Math.min(1f, t);
            t = sInterpolator.getInterpolation(t);
            return t;
        }
    }

    /**
     * A zero-duration alpha animation with fillAfter leaves the view drawn at alpha 0 while its
     * visibility and layout are unchanged.
     */
    public void hideViewForAnimation() {
        isHide = true;
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(0);
        animation.setFillAfter(true);
        animation.setFillBefore(false);
        startAnimation(animation);
    }

    /**
     * Reverses hideViewForAnimation with the same zero-duration, fill-after technique, ending at
     * full alpha.
     */
    public void showViewForAnimation() {
        isHide = false;
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(0);
        animation.setFillAfter(true);
        animation.setFillBefore(false);
        startAnimation(animation);
    }

    public boolean isHide() {
        return isHide;
    }

    /**
     * The fragment is only used for the one-time centerImageCallback from onMeasure.
     */
    public void setIDPhotoMainFt(IDPhotoMainFragment fragment) {
        this.mainFt = fragment;
    }

}
