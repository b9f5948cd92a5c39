/*
 * Draws a camera framing guide from a detected face: a curved head outline, a line joining the
 * eyes and a vertical center line. The first makeGuideBitmap form draws over a copy of a photo.
 * The size-only form draws on a gray canvas and adds a black band above the head and a white oval
 * cut off at the bottom. Each makeGuideBitmap call stores the size, face and eye midpoint in
 * fields that the draw helpers then read, so the helpers only work after one of these calls. One
 * Paint is shared, and each helper sets its own color and style first.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class IDCameraGuideMaker {
    private Paint mPaint;

    private int mWidth;
    private int mHeight;

    private static final int GUIDE_LINE_STROKE_WIDTH = 10;
    /**
     * Pixels by which the outline and the top band sit above the estimated head top.
     */
    private static final int EVALUATE_HEAD_TOP_ERROR = 50;

    private us.renbenix.facedetector.FaceInfoRate mFace;

    /**
     * Horizontal pixel midpoint of the eyes; with eyes at 0.32 and 0.68 on a 600-wide image it is
     * (0.32 + 0.18) * 600 = 300.
     */
    private float mFaceCenterX;

    public IDCameraGuideMaker() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(GUIDE_LINE_STROKE_WIDTH);
    }

    public Bitmap makeGuideBitmap(Bitmap originBitmap, us.renbenix.facedetector.FaceInfoRate face) {
        // Drawing on a copy leaves the source bitmap unchanged.
        Bitmap resultBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mWidth = resultBitmap.getWidth();
        mHeight = resultBitmap.getHeight();
        mFace = face;
        mFaceCenterX = (mFace.leftEyeX + (mFace.rightEyeX - mFace.leftEyeX) / 2f) * mWidth;

        Canvas canvas = new Canvas(resultBitmap);
        drawHeadArc(canvas);
        drawEyeCross(canvas);
        return resultBitmap;
    }

    public Bitmap makeGuideBitmap(int width, int height, us.renbenix.facedetector.FaceInfoRate face) {
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mWidth = width;
        mHeight = height;
        mFace = face;
        mFaceCenterX = (mFace.leftEyeX + (mFace.rightEyeX - mFace.leftEyeX) / 2f) * mWidth;

        Canvas canvas = new Canvas(resultBitmap);
        // Later drawings cover earlier ones, so the background goes first.
        drawBg(canvas);
        drawTopRect(canvas);
        drawHeadArc(canvas);
        drawEyeCross(canvas);
        drawBottom(canvas);
        return resultBitmap;
    }

    private void drawBg(Canvas canvas) {
        canvas.drawColor(Color.GRAY);
    }

    private void drawTopRect(Canvas canvas) {
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        // With headTop 0.33 and height 800 the band ends at 264 - 50 = 214.
        float evaluateTopRectBottom = mFace.headTop * mHeight - EVALUATE_HEAD_TOP_ERROR;
        canvas.drawRect(0, 0, mWidth, evaluateTopRectBottom, mPaint);
    }

    private void drawHeadArc(Canvas canvas) {
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        float evaluateHeadTop = mFace.headTop * mHeight - EVALUATE_HEAD_TOP_ERROR;
        // Clamped so the outline starts inside the image.
        evaluateHeadTop = evaluateHeadTop >= 0 ? evaluateHeadTop : 0;
        Path leftPath = new Path();
        // Two quadratic curves leave the top center: one bends toward the left edge and ends at
        // left-eye height, the other bends to the right edge and ends at right-eye height.
        leftPath.moveTo(mFaceCenterX, evaluateHeadTop);
        leftPath.quadTo(0, evaluateHeadTop, 0, mFace.leftEyeY * mHeight);
        leftPath.moveTo(mFaceCenterX, evaluateHeadTop);
        leftPath.quadTo(mWidth, evaluateHeadTop, mWidth, mFace.rightEyeY * mHeight);
        canvas.drawPath(leftPath, mPaint);
    }

    private void drawEyeCross(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(mWidth * mFace.leftEyeX, mHeight * mFace.leftEyeY,
                mWidth * mFace.rightEyeX, mHeight * mFace.rightEyeY, mPaint);
        // The center line starts at the unadjusted head top, 50 px below the outline's top, and
        // runs to the bottom edge.
        canvas.drawLine(mFaceCenterX, mHeight * mFace.headTop, mFaceCenterX, mHeight, mPaint);
    }

    private void drawBottom(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        float evaluateWidthRate = 0.9f;
        float evaluateHeightRate = 0.2f;
        int evaluateWidth = (int) (mWidth * evaluateWidthRate);
        int evaluateHeight = (int) (mHeight * evaluateHeightRate);
        int evaluateL = (mWidth - evaluateWidth) / 2;
        int evaluateT = mHeight - evaluateHeight;
        // The oval's center lies on the bottom edge, so only its upper half shows; for 600 by 800
        // it spans 30 to 570 across and 720 to 880 down.
        RectF evaluateBottom = new RectF(evaluateL, evaluateT + evaluateHeight / 2, evaluateL + evaluateWidth, mHeight + evaluateHeight / 2);
        canvas.drawOval(evaluateBottom , mPaint);
    }
}
