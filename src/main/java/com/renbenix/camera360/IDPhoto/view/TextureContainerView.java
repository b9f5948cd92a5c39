/*
 * Shows one overlay bitmap over a content rectangle, with a dotted outline and a corner drag icon,
 * lets the user drag and scale it, and can burn it into a background bitmap. Callers load a bitmap
 * by resource id. The inner TextureView wraps it and owns its matrix and on-screen rectangle, and
 * onDraw paints it clipped to the content rect. Touches only act in clothes mode: a press on the
 * corner icon scales around the texture centre, a press on the texture drags it, and a second
 * finger pinches. After all fingers lift, a delayed runnable fades the outline out on a pool
 * thread, and a new press shows it again. When a texture is cleared its matrix is kept, so the
 * next texture gets the same placement.
 */
package com.renbenix.camera360.IDPhoto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.renbenix.lib.UIContants;

import java.io.IOException;
import java.io.InputStream;

import us.renbenix.androidsdk.PGThreadPool;
import us.renbenix.idcamera.R;

/**
 * 贴图处理view.
 */
public class TextureContainerView extends View {
    /**
     * Delay in milliseconds from a touch release to the outline hide; startTimeCounting posts it.
     */
    public static int NO_ACTION_CANCEL_SINGLE_ZOOM_TIME = 1500; // 无操作后会一段时间自动取消控制选择框绘制.
    private TextureView mCurTextureView; // 当前加载的贴图.
    /**
     * The same Matrix object is handed to the next TextureView, not a copy, so later moves change
     * it in place.
     */
    private Matrix mLastTextureViewMatrix; // 切换贴图的时候, 保存上一个贴图的矩阵位置, 用于提供给当前换上的贴图.

    /**
     * Also the clip in onDraw and the source rectangle when burning the texture into a bitmap;
     * null means no clip and no burn-in.
     */
    private RectF mContentRectF; // 贴图绘制区域.

    /**
     * Outline paint; only its colour is changed to show, fade and hide the outline.
     */
    private Paint dottedPaint;
    private Path dottedPath;
    private Bitmap zoomBitmap; // 缩放icon图片.
    /**
     * Set each time the icon is drawn; containsZoom hit-tests against its last value, so the icon
     * must have been drawn before a press can select it.
     */
    private Matrix zoomMatrix;
    private int zoomWidth;
    private int zoomHeight;

    /**
     * True once a hide starts. It stops onDraw from painting the icon, and each hide method acts
     * only while it is false; showSingleZoom resets it.
     */
    private boolean isHideSingleZoom; // 收起放大缩小.
    /**
     * Zero means no baseline yet, so the first move of a corner-icon drag only records a distance.
     */
    private float mSingleLastDistance; // 单点触摸上次距离.
    private float mLastDistance; // 上次两个点之间的距离.

    /**
     * Holds one of NONE, DRAG, ZOOM or SINGLE_ZOOM, and also decides whether the hide timer is
     * posted or cancelled.
     */
    private int mCurMode = NONE; // 滑动模式, 拖动, 放大缩小.
    /**
     * Anchor of a DRAG; each move translates by the change from it.
     */
    private PointF mLastPoint = new PointF();

    private boolean mGestureEnabled = true;
    private boolean isClothesMode; // 衫衫得有趣.

    public TextureContainerView(Context context) {
        super(context);
        init();
    }

    public TextureContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public TextureContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the icon bitmap and the outline paint exist before any draw
     * or hit test.
     */
    private void init() {
        // 加载缩放图片.
        zoomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_clothes_drag);

        zoomMatrix = new Matrix();
        zoomWidth = zoomBitmap.getWidth();
        zoomHeight = zoomBitmap.getHeight();

        // 绘制边框画笔.
        dottedPaint = new Paint();
        dottedPaint.setStyle(Paint.Style.STROKE);
        dottedPaint.setStrokeWidth(4);
        dottedPaint.setColor(Color.parseColor("#8020b8a4"));

        // 虚线矩形路径和画笔路径.
        dottedPath = new Path();

        // Five-pixel dashes and gaps with phase 1; the compose applies the dot effect first and
        // the dash effect to its result.
        PathEffect pathEffectDash = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        PathEffect pathEffectDot = new PathDashPathEffect(dottedPath, 0, 0, PathDashPathEffect.Style.TRANSLATE);
        PathEffect pathEffectDashToDot = new ComposePathEffect(pathEffectDash, pathEffectDot);
        dottedPaint.setPathEffect(pathEffectDashToDot);
    }

    public void setContentRectF(RectF rectF) {
        mContentRectF = rectF;
    }

    public void setGestureEnabled(boolean isEnabled) {
        mGestureEnabled = isEnabled;
    }

    /**
     * 重置所有状态.
     */
    public void release() {
        // Clearing the texture saves its matrix in mLastTextureViewMatrix, so the saved matrix is
        // discarded afterwards. In the other order the next texture would inherit the old
        // placement.
        mContentRectF = null;
        setTexture(null);
        restLastMatrix();
    }

    /**
     * 是否有贴图在显示.
     *
     * @return
     */
    public boolean hasTexture() {
        return mCurTextureView != null;
    }

    /**
     * 加载资源id贴图.
     *
     * @param resId
     */
    public void setTextureRes(int resId) {
        // A negative id clears the texture and schedules no hide.
        if (resId < 0) {
            setTexture(null);
        } else {
            Bitmap tempBitmap = null; // 贴图.
            InputStream is = null;
            Resources r = getContext().getResources();
            // The raw stream is decoded first; any failure leaves tempBitmap null and falls
            // through to the regular decode below.
            try {
                TypedValue value = new TypedValue();
                is = r.openRawResource(resId, value); // 打开贴图资源.
                tempBitmap = BitmapFactory.decodeStream(is, null, null); // 加载资源.
            } catch (Exception e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (tempBitmap == null) {
                tempBitmap = BitmapFactory.decodeResource(r, resId); // 重新使用常规资源加载.
            }

            // If the fallback decode also yields null, setTexture clears the texture instead.
            setTexture(tempBitmap);
            if (mCurTextureView != null) {
                // Set after setTexture because the TextureView may only just have been created
                // there.
                mCurTextureView.bitmapResId = resId; // 保存原始资源id.
            }

            // Starts the hide countdown if no gesture is in progress.
            startTimeCounting();
        }
    }

    /**
     * 重置上一次保存的矩阵
     */
    private void restLastMatrix() {
        mLastTextureViewMatrix = null;
    }

    /**
     * 显示贴图. <br>
     * bitmap为null表示清空贴图
     *
     * @param tempBitmap
     */
    private void setTexture(Bitmap tempBitmap) {
        // Clearing keeps the old matrix for the next texture. Replacing a shown texture swaps only
        // the bitmap, so its matrix and position stay.
        if (tempBitmap == null) {
            if (mCurTextureView != null) {
                mLastTextureViewMatrix = mCurTextureView.matrix; // 保存上一次的矩阵.
            }
            mCurTextureView = null;
            postInvalidate();
        } else {
            if (mCurTextureView != null) {
                // 切换当前贴图.
                mCurTextureView.bitmap = tempBitmap;
            } else {
                mCurTextureView = new TextureView(tempBitmap);
            }
            postInvalidate();
        }
    }

    /**
     * 获取当前贴图资源id.
     *
     * @return
     */
    public int getCurTextureResId() {
        // -1 means no texture, the same negative id that setTextureRes treats as a clear.
        return mCurTextureView != null ? mCurTextureView.bitmapResId : -1;
    }

    /**
     * 附加一个背景图.
     *
     * @param tempBitmap
     * @return 最终生成的bitmap.
     */
    public Bitmap addTexture2BgBitmap(Bitmap tempBitmap) {
        // Any missing piece returns the input unchanged, so callers always get a bitmap back.
        if (mCurTextureView == null || mContentRectF == null || tempBitmap == null
                || tempBitmap.isRecycled()) {
            return tempBitmap;
        }

        try {
            // For an immutable input the copy is what gets drawn on and returned; the input itself
            // is left untouched.
            Bitmap bitmap = tempBitmap.isMutable() ? tempBitmap : tempBitmap.copy(Bitmap.Config.ARGB_8888, true); // bitmap容器有可能是只读, 需要转一次.
            if (bitmap == null) {
                return tempBitmap;
            }

            Canvas canvas = new Canvas(bitmap);
            // 抗锯齿
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);


            // Maps the on-screen content rect onto the whole bitmap, stretching each axis
            // separately, so the texture lands at the same relative place. Example: content
            // 0,0,500,400 on a 1000x800 bitmap scales by 2, and a texture at view x=100 lands at
            // x=200.
            RectF mTempDst = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF mTempSrc = mContentRectF;
            Matrix contactMatrix = new Matrix();
            contactMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.FILL);
            canvas.concat(contactMatrix);
            canvas.drawBitmap(mCurTextureView.bitmap, mCurTextureView.matrix, null);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return tempBitmap;
        }
    }

    /**
     * 设置当前贴图矩阵.
     */
    public void setMatrix(Matrix matrix) {
        if (hasTexture() && matrix != null) {
            // Values are copied into the existing Matrix object, so any sharing with
            // mLastTextureViewMatrix remains. With no texture or a null matrix, nothing happens.
            mCurTextureView.matrix.set(matrix); // 直接修改当前贴图矩阵.
            postInvalidate();
        }
    }

    /**
     * 获取当前贴图矩阵.
     * <br>清空贴图会返回null
     *
     * @return
     */
    public Matrix getCurTextureMatrix() {
        Matrix matrix = null;
        if (mCurTextureView != null) {
            // Returns a copy, so callers can change it without moving the texture.
            matrix = new Matrix();
            matrix.set(mCurTextureView.matrix);
        }
        return matrix;
    }

    /**
     * 获取当前贴图的bitmap, 不包含位置关系, 仅所显示的图片.
     *
     * @return
     */
    public Bitmap getCurTextureBitmap() {
        // The live bitmap, not a copy.
        return mCurTextureView != null ? mCurTextureView.bitmap : null;
    }

    /**
     * 计算当前点与贴图中心点的距离.
     *
     * @param event
     * @return
     */
    public float getSingleDistance(MotionEvent event) {
        // Requires a texture, and reads the rectangle as contains, scale or translate last
        // computed it.
        float textureCenterX = mCurTextureView.textureRect.centerX();
        float textureCenterY = mCurTextureView.textureRect.centerY();

        float x = event.getX() - textureCenterX;
        float y = event.getY() - textureCenterY;
        float endDistance = (float) Math.sqrt(x * x + y * y);
        return endDistance;
    }

    /**
     * 设置是否为衫衫得有趣模式
     *
     * @param isClothesMode
     */
    public void setIsClothesMode(boolean isClothesMode) {
        this.isClothesMode = isClothesMode;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // ACTION_MASK strips the pointer index so that secondary-finger events match the POINTER
        // cases.
        switch (event.getAction() & android.view.MotionEvent.ACTION_MASK) {
            case android.view.MotionEvent.ACTION_DOWN:
                // Returning false on DOWN means this view gets none of the gesture's later events.
                // So touches pass on unless a texture is shown, gestures are enabled and clothes
                // mode is on.
                if (mCurTextureView != null && mGestureEnabled) {
                    boolean isContainTexture = mCurTextureView.contains(event);
                    boolean isContainZoom = mCurTextureView.containsZoom(event);
                    if (isClothesMode) {
                        // The icon wins where it overlaps the texture. A press on neither leaves
                        // mCurMode as it was, which is NONE after a release.
                        if (isContainZoom) {
                            mCurMode = SINGLE_ZOOM;
                        } else if (isContainTexture) {
                            mCurMode = DRAG;
                        }
                        mLastPoint.set(event.getX(), event.getY()); // 记录拖动,放大缩小按得的位置.
                        // Shows the outline and cancels a pending hide, but only if a gesture
                        // began.
                        endTimeCounting();
                    } else {
                        mCurMode = NONE;
                        return false;
                    }
                } else {
                    mCurMode = NONE;
                    return false;
                }
                break;
            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_POINTER_UP:
            case android.view.MotionEvent.ACTION_CANCEL: {
                // Lifting any finger ends the gesture, so a pinch does not fall back to a drag.
                // The single-zoom baseline is cleared for the next press.
                if (mCurMode == SINGLE_ZOOM) {
                    mSingleLastDistance = 0;
                }
                mCurMode = NONE;
                break;
            }
            case android.view.MotionEvent.ACTION_POINTER_DOWN:
                // Needs two pointers; the starting finger distance is the base for pinch ratios.
                mCurMode = ZOOM;
                mLastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move translates by the change since the previous move, and the anchor is
                // updated only when a texture exists.
                if (mCurMode == DRAG) {
                    float dx = event.getX() - mLastPoint.x; // 得到x轴的偏移.
                    float dy = event.getY() - mLastPoint.y; // 得到y轴的偏移.
                    if (mCurTextureView != null) {
                        mCurTextureView.translate(dx, dy);
                        mLastPoint.set(event.getX(), event.getY());
                    }
                } else if (mCurMode == ZOOM) {
                    float newDistance = distance(event);
                    // A ratio to the previous move, so steps compound: 100 to 110 to 121 pixels
                    // scales by 1.1 twice.
                    float scale = newDistance / mLastDistance;
                    if (mCurTextureView != null) {
                        mCurTextureView.scale(scale);
                        mLastDistance = newDistance;
                    }
                } else if (mCurMode == SINGLE_ZOOM) {
                    if (mCurTextureView != null) {
                        float newDistance = getSingleDistance(event);
                        // Example: moving from 100 to 120 pixels away from the texture centre
                        // scales by 1.2.
                        if (mSingleLastDistance > 0) {
                            float scale = newDistance / mSingleLastDistance;
                            mCurTextureView.scale(scale);
                        }
                        mSingleLastDistance = newDistance;
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every handled event, but posts only when the mode is NONE, which is after a
        // release.
        startTimeCounting();
        return true;
    }

    /**
     * 开始放大缩小时, 移除倒计时接触收缩动画.
     */
    public void endTimeCounting() {
        if (mCurMode != NONE) {
            showSingleZoom();
            removeCallbacks(hideSingleZoom);
        }
    }

    public void removeCallback() {
        removeCallbacks(hideSingleZoom);
    }

    /**
     * 开始收缩倒计时.
     */
    public void startTimeCounting() {
        // Any pending hide is removed by removeCallbacks when a gesture starts, and the hide flag
        // makes repeated runs harmless.
        if (mCurMode == NONE) {
            postDelayed(hideSingleZoom, NO_ACTION_CANCEL_SINGLE_ZOOM_TIME);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a texture; save and restore keep the clip to this draw.
        if (mCurTextureView != null) {
            canvas.save();
            {
                if (mContentRectF != null) {
                    canvas.clipRect(mContentRectF);
                }
                // 画贴图.
                canvas.drawBitmap(mCurTextureView.bitmap, mCurTextureView.matrix, null);
                if (!isHideSingleZoom) {
                    drawZoomIcon(canvas);
                }
                // Drawn even when hidden, because hiding works by fading the paint colour.
                drawDottedRect(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Gesture modes held in mCurMode.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1; // 拖动.
    private static final int ZOOM = 2; // 缩放.
    private static final int SINGLE_ZOOM = 3; // 单侧放大缩小.

    private Runnable hideSingleZoom = new Runnable() {
        @Override
        public void run() {
            hideSingleZoomWithAnim();
        }
    };

    /**
     * 有动画的隐藏放大镜.
     */
    public void hideSingleZoomWithAnim() {
        // Sets the flag at once, so the icon stops drawing on the next frame while the outline
        // fades on a pool thread.
        if (!isHideSingleZoom) {
            isHideSingleZoom = true;
            PGThreadPool.getInstance().execute(getRunnable());
        }
    }

    /**
     * 无动画的隐藏.
     */
    public void hideSingleZoom() {
        // Jumps straight to a fully transparent outline.
        if (!isHideSingleZoom) {
            isHideSingleZoom = true;
            String colorStr = "#00000000";
            dottedPaint.setColor(Color.parseColor(colorStr));
            postInvalidate();
        }
    }

    /**
     * The fade halves ratio each step and uses its decimal digits as the alpha hex pair, padding a
     * single digit with a zero. From 80 this gives 40, 20, 10, 05, 02, 01 and 00, each held for
     * 120 ms. Once ratio reaches zero, the remaining three of the ten passes do nothing.
     */
    private Runnable getRunnable() {
        return new Runnable() {
            int ratio = 0x50;
            String colorStr = null;

            @Override
            public void run() {
                int MAX_COUNT = 10;
                for (int i = 0; i < MAX_COUNT; i++) {
                    try {
                        if (ratio > 0) {
                            ratio /= 2;
                            if (ratio < 10){
                                colorStr = "#0" + ratio + "20b8a4";
                            }
                            else{
                                colorStr = "#" + ratio + "20b8a4";
                            }
                            dottedPaint.setColor(Color.parseColor(colorStr));
                            postInvalidate();
                            Thread.sleep(120);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public void showSingleZoom() {
        // Restores the outline colour and re-enables the icon. It uses invalidate rather than
        // postInvalidate, so it must be called on the UI thread.
        isHideSingleZoom = false;
        String colorStr = "#8020b8a4";
        dottedPaint.setColor(Color.parseColor(colorStr));
        invalidate();
    }

    /**
     * 绘制缩放图标
     */
    private void drawZoomIcon(Canvas canvas) {
        // Centres the icon on the texture's top-right corner; containsZoom tests against the
        // matrix set here.
        zoomMatrix.setTranslate(mCurTextureView.textureRect.right - zoomWidth / 2, mCurTextureView.textureRect.top - zoomHeight / 2);
        canvas.drawBitmap(zoomBitmap, zoomMatrix, null);
    }

    /**
     * 绘制虚线矩形
     */
    private void drawDottedRect(Canvas canvas) {
        // Reset first because the path is refilled on every draw.
        dottedPath.reset();
        dottedPath.addRect(mCurTextureView.textureRect, Path.Direction.CCW);
        canvas.drawPath(dottedPath, dottedPaint);
    }

    /**
     * 根据图片大小生成矩阵 <br>
     * 生成的图片在背景图水平居中, 底部对齐 <br>
     * 图片本身与背景宽度已匹配(按背景参数缩放)
     *
     * @param bitmapWidth
     * @param bitmapHeight
     * @return
     */
    private Matrix generateTextureViewMatrix(int bitmapWidth, int bitmapHeight) {
        // Example: content 0,0,1000,800 and a 500x400 bitmap scales by 2. The mapped bottom point
        // (0,400) becomes (0,800), so tranY is 0: the bitmap fills the width with its bottom on
        // the content bottom. With equal widths and a height of 300, tranY is 500.
        Matrix matrix = new Matrix();
        if (mContentRectF != null) {
            float contentWidth = mContentRectF.width();
            float contentHeight = mContentRectF.height();

            // A zero-sized content rect returns the identity matrix.
            if (contentWidth == 0 || contentHeight == 0) {
                return matrix;
            }

            float tranX = mContentRectF.left + (contentWidth - bitmapWidth) / 2;
            float tranY = mContentRectF.top + contentHeight - bitmapHeight;
            if (contentWidth != bitmapWidth) {
                float scale = contentWidth / bitmapWidth;
                matrix.postScale(scale, scale);
                float[] tempPoint = new float[]{0, bitmapHeight};
                matrix.mapPoints(tempPoint); // 得到图片底部的矩阵位置在缩放后的所在点.
                tranX = mContentRectF.left;
                tranY = mContentRectF.top + contentHeight - tempPoint[1];
            }
            matrix.postTranslate(tranX, tranY); // 居中, 对齐底部.
        }
        return matrix;
    }

    /**
     * 衫衫的中心点是否在视图内.
     *
     * @return
     */
    private boolean isClothesCenterInView() {
        // translate calls this after storing the proposed rectangle in textureRect, so it tests
        // where the centre would land, against the view bounds.
        float textureCenterX = mCurTextureView.textureRect.centerX();
        float textureCenterY = mCurTextureView.textureRect.centerY();

        RectF rect = new RectF();
        rect.set(0, 0, getWidth(), getHeight());
        return rect.contains(textureCenterX, textureCenterY);
    }

    /**
     * 计算两个触摸点之间的距离
     *
     * @param event
     * @return
     */
    private static float distance(MotionEvent event) {
        // Reads pointer indices 0 and 1, so at least two pointers must be down.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 贴图类.
     */
    private class TextureView {
        Bitmap bitmap; // 显示的bitmap.
        int bitmapResId; // 贴图来源的原始资源id.
        Matrix matrix; // 显示bitmap的矩阵.

        /**
         * Recomputed from the bitmap size and the matrix before each hit test or limit check.
         */
        RectF textureRect; // 保存经过矩阵计算后, bitmap实际显示的矩形位置.

        /**
         * Scratch matrix and value array, used to test a scale or a move before applying it.
         */
        Matrix tempMatrixForCal;
        float[] tempMatrixValuesForCal;

        public TextureView(Bitmap bitmap) {
            this.bitmap = bitmap;
            textureRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Reuses the kept placement if there is one; otherwise the bitmap is centred and
            // bottom-aligned in the content rect.
            if (mLastTextureViewMatrix != null) {
                matrix = mLastTextureViewMatrix;
            } else {
                matrix = generateTextureViewMatrix(bitmap.getWidth(), bitmap.getHeight());
            }
            matrix.mapRect(textureRect);

            tempMatrixForCal = new Matrix();
            tempMatrixValuesForCal = new float[9];
        }

        /**
         * 贴图是否包含当前点, 包含是可进行相应的拖动和放大缩小操作.
         *
         * @param ev
         * @return
         */
        public boolean contains(MotionEvent ev) {
            textureRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(textureRect); // 动态计算矩阵位置.
            return textureRect.contains(ev.getX(), ev.getY());
        }

        /**
         * 贴图的放大缩小图标是否包含
         *
         * @param ev
         * @return
         */
        public boolean containsZoom(MotionEvent ev) {
            RectF zoomRect = new RectF();
            // Tests against the icon where it was last drawn, through zoomMatrix.
            zoomRect.set(0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight());
            zoomMatrix.mapRect(zoomRect);
            return zoomRect.contains(ev.getX(), ev.getY());
        }

        /**
         * 放大缩小贴图.
         *
         * @param scale
         */
        @SuppressLint("FloatMath")
        public void scale(float scale) {
            // 计算是否超出限制之缩放.
            textureRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(textureRect); // 当前矩阵下的矩形位置.

            // The proposed matrix scales about the current centre, so the texture grows or shrinks
            // in place.
            tempMatrixForCal.set(matrix);
            tempMatrixForCal.postScale(scale, scale,
                    textureRect.centerX(), textureRect.centerY()); // 预缩放后的矩阵.
            tempMatrixForCal.getValues(tempMatrixValuesForCal);
            // Length of the mapped x axis, which is the matrix's scale factor even under rotation.
            // Example: values[0]=1.0 and values[3]=0 with a 1.1 step give 1.1.
            float scaleWillBe = (float) Math.sqrt((float) Math.pow(tempMatrixValuesForCal[0], 2) + (float) Math.pow(tempMatrixValuesForCal[3], 2));

            float scaleMinLimit = UIContants.getClothesMinScale();
            float scaleMaxLimit = UIContants.getClothesMaxScale();

            // 限制缩放比例.
            if (scaleWillBe < scaleMinLimit || scaleWillBe > scaleMaxLimit) {
                // A step outside the limits is dropped entirely, not clamped.
                return;
            }

            matrix.postScale(scale, scale, textureRect.centerX(), textureRect.centerY());
            postInvalidate();
        }

        /**
         * 移动贴图.
         *
         * @param dx
         * @param dy
         */
        public void translate(float dx, float dy) {
            // 计算是否超出限制之定位.
            tempMatrixForCal.set(matrix);
            // The proposed rectangle stays in textureRect for isClothesCenterInView to read.
            tempMatrixForCal.postTranslate(dx, dy);
            textureRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            tempMatrixForCal.mapRect(textureRect);

            // The move is applied only if it keeps the centre inside the view; otherwise the whole
            // move is dropped.
            if (isClothesCenterInView()) {
                matrix.postTranslate(dx, dy);
                postInvalidate();
            }
        }
    }
}
