/*
 * Draws a camera overlay that guides head placement: a head silhouette, two vertical lines at ear
 * distance from the centre, a horizontal reference line, and optionally a horizontal eye line the
 * user can drag. setImageSize stores the source image size and requests layout; onMeasure then
 * fits that aspect ratio into the view and caches the shown image size and top offset. onDraw uses
 * those cached sizes. Dragging the eye line writes its height back into the shared FaceInfoRate as
 * a fraction of the shown image height, which getFaceInfo exposes to callers.
 */
package com.renbenix.camera360.IDPhoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renbenix.camera360.IDPhoto.model.FaceInfoRate;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public class IDCameraGuideLineView extends View {

    private static final String TAG = IDCameraGuideLineView.class.getSimpleName();

    /**
     * Also sets the head drawable's shown width as a fraction of the view width; its height
     * follows from the drawable's own aspect ratio.
     */
    private static final float HEAD_RATE = 0.613f;  // 头像宽度占取景框宽度的比例
    /**
     * Distance of each ear line from the horizontal centre, as a fraction of the head's shown
     * width.
     */
    private static final float EAR_TO_CENTER_RATE = 0.29f;

    /**
     * Source image size from setImageSize; while either value is 0, the shown image fills the
     * whole view.
     */
    private int mImageOriWidth;
    private int mImageOriHeight;
    private int mImageShowWidth;    // 取景窗中图像显示宽
    private int mImageShowHeight;   // 取景窗中图像显示高
    /**
     * Vertical letterbox offset of the shown image inside the view.
     */
    private int mImageShowTop;

    /**
     * Holds face positions as fractions (0..1) of the shown image size, so they stay valid when
     * the view is resized.
     */
    private FaceInfoRate mFace;
    private Paint mLinePaint;
    private Drawable mDashedLineVertical;
    private Drawable mDashedLineHorrizontal;
    private Drawable mHead;                 // 头像
    private int mHeadImageShowWidth;
    private int mHeadImageShowHeight;

    private boolean mIsShowEyeLine;
    /**
     * Absolute view y, already including mImageShowTop, which is why onDraw does not add the
     * vertical letterbox offset again.
     */
    private float mEyeLineY;                // 眼睛位置线的纵坐标
    /**
     * Pointer y at the previous touch event, so each move adds only the delta since then.
     */
    private float mLastY;



    public IDCameraGuideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IDCameraGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        init();
    }

    public IDCameraGuideLineView(Context context) {
        super(context, null, -1);
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setColor(0x99ffe049);
        mLinePaint.setStrokeWidth(dpToPixel(1));
        mFace = FaceInfoRate.createDefault();
        mDashedLineVertical = getResources().getDrawable(R.drawable.dashed_line_vertical_bitmap);
        mDashedLineHorrizontal = getResources().getDrawable(R.drawable.dashed_line_horizontal_bitmap);

        mHead = getResources().getDrawable(R.drawable.id_photo_head);
    }

    /**
     * Stores the size only; the shown size is recomputed during the measure pass that
     * requestLayout triggers.
     */
    public void setImageSize(int width, int height) {
        mImageOriWidth = width;
        mImageOriHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so that getMeasuredWidth/Height hold this pass's values.
        measureGuideLineSize();
    }

    private void measureGuideLineSize() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 测量头像大小
        mHeadImageShowWidth = (int)(width * HEAD_RATE);
        // Scales the drawable's intrinsic height by the same factor as its width to keep its
        // proportions.
        mHeadImageShowHeight = (int)(mHead.getIntrinsicHeight() * ((float)mHeadImageShowWidth / mHead.getIntrinsicWidth()));
        mHead.setBounds(0, 0, mHeadImageShowWidth, mHeadImageShowHeight);


        GLogger.i(TAG, "mImageOriWidth = " + mImageOriWidth);
        GLogger.i(TAG, "mImageOriHeight = " + mImageOriHeight);
        GLogger.i(TAG, "mHeadImageShowWidth = " + mHeadImageShowWidth);
        GLogger.i(TAG, "mHeadImageShowHeight = " + mHeadImageShowHeight);

        GLogger.i(TAG, "width = " + width);
        GLogger.i(TAG, "height = " + height);


        // Fits the image inside the view without cropping: the wider ratio is bound by width,
        // otherwise by height. Example: a 1080x1920 view (0.5625) and a 1200x1600 image (0.75)
        // give shown size 1080x1440 and top offset (1920-1440)/2 = 240.
        float viewRate = (float) width / height;

        if (mImageOriWidth == 0 || mImageOriHeight == 0) {
            mImageShowWidth = width;
            mImageShowHeight = height;
        } else {
            float imageRate = (float) mImageOriWidth / mImageOriHeight;
            if (imageRate > viewRate) {
                mImageShowWidth = width;
                mImageShowHeight = (int)(mImageShowWidth / imageRate);
            } else {
                mImageShowHeight = height;
                mImageShowWidth = (int)(mImageShowHeight * imageRate);
            }
        }
        GLogger.i(TAG, "mImageShowWidth = " + mImageShowWidth);
        GLogger.i(TAG, "mImageShowHeight = " + mImageShowHeight);
        mImageShowTop = (height - mImageShowHeight) / 2;

        GLogger.i(TAG, "mImageShowTop = " + mImageShowTop);
        // Rebuilt from the stored fraction on each measure, so a dragged position follows the
        // image through a relayout.
        mEyeLineY = mFace.leftEyeY * mImageShowHeight + mImageShowTop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true only while the eye line is shown keeps the MOVE events coming after DOWN;
        // otherwise touches pass to views beneath.
        if (mIsShowEyeLine) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curY = event.getY();
                    float moveY = curY - mLastY;
                    mEyeLineY += moveY;
                    // Converts the absolute y back to a fraction of the shown image height; both
                    // eyes get the same value because the line is horizontal.
                    mFace.leftEyeY = (mEyeLineY - mImageShowTop) / mImageShowHeight;
                    mFace.rightEyeY = (mEyeLineY - mImageShowTop) / mImageShowHeight;
                    mLastY = curY;

                    invalidate();
                    break;
            }
            return true;
        }
        return false;
    }

    public void setShowEyeLine(boolean isShow) {
        mIsShowEyeLine = isShow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the top-left of the centred image area so guide drawing uses
        // image-local coordinates.
        canvas.translate((getWidth() - mImageShowWidth) / 2f, (getHeight() - mImageShowHeight) / 2f);
        drawGuideLine(canvas);
        canvas.restore();

        if (mIsShowEyeLine) {
            canvas.save();
            // The x offset matches the horizontal letterbox; y is mEyeLineY directly because it is
            // already an absolute view coordinate.
            canvas.translate((getWidth() - mImageShowWidth) / 2f, mEyeLineY);
            drawEyeLine(canvas, mImageShowWidth);
            canvas.restore();
        }
    }

    /**
     * 绘制面部框
     * @param canvas
     */
    private void drawGuideBox(Canvas canvas) {
        // Draws the top edge and the two side edges from the face fractions; there is no bottom
        // edge.
        float boxWith = (mFace.faceRight - mFace.faceLeft) * mImageShowWidth;
        float boxHeight = (mFace.faceBottom - mFace.headTop) * mImageShowHeight;

        canvas.save();
        canvas.translate(mFace.faceLeft * mImageShowWidth, mFace.headTop * mImageShowHeight);
        canvas.drawLine(0, 0, boxWith, 0, mLinePaint);
        canvas.drawLine(0, 0, 0, boxHeight, mLinePaint);
        canvas.drawLine(boxWith, 0, boxWith, boxHeight, mLinePaint);
        canvas.restore();
    }

    /**
     * 绘制参考线
     * @param canvas
     */
    private void drawGuideLine(Canvas canvas) {
        canvas.save();
        // Origin moved to the image's horizontal centre for the symmetric head and ear lines.
        canvas.translate(mImageShowWidth / 2, 0);

        canvas.save();
        // Centres the head horizontally and vertically, then raises it by 10% of the image height.
        canvas.translate(-mHeadImageShowWidth / 2, (mImageShowHeight - mHeadImageShowHeight) / 2f - mImageShowHeight * 0.1f);
        mHead.draw(canvas);
        canvas.restore();

        canvas.save();
        // Example: a head width of 662 px gives (int)(662 * 0.29) = 191 px on each side of the
        // centre.
        int distanceToCenter = (int)(mHeadImageShowWidth * EAR_TO_CENTER_RATE);
        canvas.translate(-distanceToCenter, 0);
        canvas.drawLine(0, 0, dpToPixel(1), mImageShowHeight, mLinePaint);
        canvas.restore();

        canvas.save();
        canvas.translate(distanceToCenter, 0);
        canvas.drawLine(0, 0, dpToPixel(1), mImageShowHeight, mLinePaint);
        canvas.restore();

        canvas.restore();

        canvas.save();
        // Placed back at the image's left edge, 13 dp above the point 10% of the image height
        // above centre, so it spans the full image width.
        canvas.translate(0, mImageShowHeight / 2f - mImageShowHeight * 0.1f - dpToPixel(13));
        // FILL makes drawRect paint a solid 1 dp strip rather than an outline.
        mLinePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, mImageShowWidth, dpToPixel(1), mLinePaint);
        canvas.restore();
    }

    /**
     * 绘制面部框的参考线
     * @param canvas
     */
    private void drawGuideFrame(Canvas canvas) {
        // Positions two vertical dashed lines at faceLeft and faceRight, and a horizontal one at
        // faceTop, all in image-local coordinates.
        float frameWith = (mFace.faceRight - mFace.faceLeft) * mImageShowWidth;

        canvas.save();
        canvas.translate(mFace.faceLeft * mImageShowWidth, 0);
        mDashedLineVertical.setBounds(0, 0, dpToPixel(1), mImageShowHeight);
        mDashedLineVertical.draw(canvas);
        mDashedLineVertical.setBounds((int)frameWith, 0, (int)frameWith + dpToPixel(1), mImageShowHeight);
        mDashedLineVertical.draw(canvas);
        canvas.restore();

        canvas.translate(0, mFace.faceTop * mImageShowHeight);
        mDashedLineHorrizontal.setBounds(0, 0, mImageShowWidth, dpToPixel(1));
        mDashedLineHorrizontal.draw(canvas);
        canvas.restore();
    }

    private void drawEyeLine(Canvas canvas, float widthtt) {
        // Extends 15 px past each side of the image width.
        canvas.drawLine(- 15, 0, widthtt + 15, 0, mLinePaint);
    }

    private int dpToPixel(float dp) {
        // Rounds density times dp; for example, density 3.0 turns 1 dp into 3 px.
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }

    public FaceInfoRate getFaceInfo() {
        return mFace;
    }

}
