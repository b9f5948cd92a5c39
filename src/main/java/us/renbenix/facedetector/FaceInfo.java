/*
 * Keeps one source bitmap and a display copy that is rebuilt by rotating and scaling the source
 * about a pivot, with an optional white frame for a selected state. initBitmap must run first, and
 * setMaxSize must run before RotateScaleBitmap, which only stages a new scale and rotation; update
 * commits them, and select and unSelect redraw from the source using the committed values. Every
 * redraw starts from mInitBitmap, so transforms never compound on an already resampled image.
 */
package us.renbenix.facedetector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public class FaceInfo {

    /**
     * Frame thickness in px; drawFrame grows the canvas by twice this, 6 px per axis.
     */
    private static final int FRAME_STROKE = 3;
    /**
     * -1 as an ARGB int is 0xFFFFFFFF, opaque white.
     */
    private static final int STROKE_COLOR = -1;

    public Bitmap bitmap;
    private float mScale = 1.0f;
    /**
     * Staged values from the last accepted RotateScaleBitmap, waiting for update to copy them into
     * mScale and mRotate.
     */
    private float mTempScale = 1.0f;
    private float mRotate;
    private float mTempRotate;
    private PointF mPoint;
    private Bitmap mInitBitmap;
    private int mWidth;
    private int mHeight;
    private int mMaxWidth;
    private int mMaxHeight;

    public void initBitmap(Bitmap bitmap) {
        mInitBitmap = bitmap;
        mWidth = mInitBitmap.getWidth();
        mHeight = mInitBitmap.getHeight();
        this.bitmap = mInitBitmap.copy(mInitBitmap.getConfig(), false);
    }

    public void setMaxSize(int w, int h) {
        mMaxWidth = w;
        mMaxHeight = h;
    }

    /**
     * The gesture factor becomes an additive step on the committed scale: with mScale 1.5, an
     * input of 1.2 gives 1.7 and 0.8 gives 1.3.
     */
    public void RotateScaleBitmap(float scale, float rotate, PointF piont) {
        if (scale >= 1) {
            scale = mScale + (scale - 1);
        } else {
            scale = mScale - (1 - scale);
        }

        // Drops the step if the result would exceed the bounds from setMaxSize or fall under 0.3;
        // if setMaxSize was never called the bounds are 0, so every positive scale is rejected.
        if (mWidth * scale > mMaxWidth || mHeight * scale > mMaxHeight || scale < 0.3) {
            return;
        }

        rotate = rotate + mRotate;
        // Keeps the angle within 0..360; exactly 360 is left as it is.
        if (rotate > 360) {
            rotate = rotate - 360;
        } else if (rotate < 0) {
            rotate = rotate + 360;
        }

        Bitmap sub = null;
        this.bitmap = null;
        sub = mInitBitmap.copy(mInitBitmap.getConfig(), false);

        Matrix matrix;
        matrix = new Matrix();
        // Rotates first, then scales, both about the same pivot in source pixel coordinates.
        matrix.postRotate(rotate, piont.x, piont.y);
        matrix.postScale(scale, scale, piont.x, piont.y);
        this.bitmap = Bitmap.createBitmap(sub, 0, 0, sub.getWidth(), sub.getHeight(),
                matrix, true);

        // Scale and rotation are only staged here until update runs, while mPoint is replaced at
        // once.
        mTempScale = scale;
        mTempRotate = rotate;
        mPoint = piont;
    }

    /**
     * Reports the display bitmap's size, which after a rotation is its bounding box and can exceed
     * the source; falls back to the source when bitmap is null.
     */
    public int getWidth() {
        return this.bitmap != null ? this.bitmap.getWidth() : mInitBitmap.getWidth();
    }

    public int getHeight() {
        return this.bitmap != null ? this.bitmap.getHeight() : mInitBitmap.getHeight();
    }

    public void update() {
        mScale = mTempScale;
        mRotate = mTempRotate;
    }

    /**
     * Without a pivot no transform was ever staged, so only the frame is added; otherwise the
     * frame is drawn first and then rotated and scaled with the image, so it grows by the same
     * factor.
     */
    public void select() {
        if (mPoint == null) {
            Bitmap sub = mInitBitmap.copy(mInitBitmap.getConfig(), false);
            this.bitmap = drawFrame(sub);
        } else {
            Bitmap sub = null;
            this.bitmap = null;
            sub = mInitBitmap.copy(mInitBitmap.getConfig(), false);
            Bitmap newBitmap = drawFrame(sub);
            Matrix matrix;
            matrix = new Matrix();
            matrix.postRotate(mRotate, mPoint.x, mPoint.y);
            matrix.postScale(mScale, mScale, mPoint.x, mPoint.y);
            this.bitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(),
                    matrix, true);
        }
    }

    /**
     * Same as select without the frame: it restores the unframed image while keeping the committed
     * transform.
     */
    public void unSelect() {
        if (mPoint == null) {
            this.bitmap = mInitBitmap.copy(mInitBitmap.getConfig(), false);
        } else {
            Bitmap sub = null;
            this.bitmap = null;
            sub = mInitBitmap.copy(mInitBitmap.getConfig(), false);
            Matrix matrix;
            matrix = new Matrix();
            matrix.postRotate(mRotate, mPoint.x, mPoint.y);
            matrix.postScale(mScale, mScale, mPoint.x, mPoint.y);
            this.bitmap = Bitmap.createBitmap(sub, 0, 0, sub.getWidth(), sub.getHeight(), matrix, true);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap 6 px wider and taller than newbmp, with a white 3 px outline
     * at its edge and the image drawn 2 px in from the top left.
     */
    private Bitmap drawFrame(Bitmap newbmp) {
        //设定单位
        int width = newbmp.getWidth();
        int height = newbmp.getHeight();
        int outerWidth = width + FRAME_STROKE * 2;
        int outerHeight = height + FRAME_STROKE * 2;

        //创建背景图的bitmap
        Bitmap returnBmp = Bitmap.createBitmap(outerWidth, outerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(returnBmp);//创建空白画布
        //准备画笔
        Paint p = new Paint();
        p.setAntiAlias(true);                                        //去掉锯齿
        p.setColor(STROKE_COLOR);                                //画笔白色
        p.setStrokeWidth(FRAME_STROKE);                        //定制线宽
        p.setStyle(Paint.Style.STROKE);                            //只描边

        //绘制边框
        canvasTemp.drawRect(new Rect(0, 0, outerWidth, outerHeight), p);        //空心矩形（长方形描边）
        //绘制图片
        canvasTemp.drawBitmap(newbmp, 2, 2, null);
        canvasTemp.save(Canvas.ALL_SAVE_FLAG);//保存
        canvasTemp.restore();//恢复

        return returnBmp;
    }

    public float getInitWidth() {
        return mInitBitmap.getWidth();
    }

    public float getInitHeight() {
        return mInitBitmap.getHeight();
    }

    public float getRotate() {
        return mRotate;
    }

    public float getScale() {
        return mScale;
    }

    public PointF getPonit() {
        return mPoint;
    }


}
