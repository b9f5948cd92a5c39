/*
 * Holds one face's geometry as fractions of the image size, together with eye and mouth landmark
 * groups. createDefault fills a fixed face box and derives the eye and head positions from it, and
 * getFaceRect scales any box to a pixel Rect. movePosition shifts each eye group and the mouth
 * group by however far that group's stored centre moves, which keeps the stored centres and the
 * grouped points in step. getFacePointList converts the groups to pixels and flattens them into
 * three lists of PGFaceMakeUp.PGMakeUpPoint.
 */
package com.c360.test.pg_render_sdk.sdk.face;

import android.graphics.PointF;
import android.graphics.Rect;

import com.c360.test.pg_render_sdk.sdk.PGFaceMakeUp;
import com.c360.test.pg_render_sdk.sdk.face.landmarks.FaceLandmarks;

import java.util.ArrayList;
import java.util.List;

public class FaceInfoRate {
    public static final float DEFAULT_FACE_WIDTH = 0.56f;
    public static final float DEFAULT_FACE_HEIGHT = 0.6f;
    /**
     * The three EVALUATE offsets use the same 0..1 fractions as the box fields. createDefault uses
     * them to put the head top above faceTop and to place the eyes inward from the box sides and
     * down from its top.
     */
    public static final float EVALUATE_FACE_TOP_TO_HEAD_TOP = 0.1f;
    public static final float EVALUATE_EYE_TO_FACE_TOP = 0.1f;
    public static final float EVALUATE_EYE_TO_FACE_BOARDER = 0.1f;

    /**
     * The box edges are fractions of the image, as the landmark fields are; getFaceRect multiplies
     * them by the image width and height.
     */
    public float headTop;
    public float faceLeft;
    public float faceTop;
    public float faceRight;
    public float faceBottom;
    public float leftEyeX, leftEyeY;//左眼位置x 0是像素左上角，1是像素右下角
    public float rightEyeX, rightEyeY;//右眼位置x 0是像素左上角，1是像素右下角
    public float noseX, noseY;//鼻子位置x 0是像素左上角，1是像素右下角
    public float mouthLeftX, mouthLeftY;//嘴左位置x 0是像素左上角，1是像素右下角
    public float mouthRightX, mouthRightY;//嘴右位置x 0是像素左上角，1是像素右下角
    public float mouthCenterX, mouthCenterY;
    private boolean mIsCheckSuccess;

    /**
     * movePosition and getFacePointList use these three groups without null checks, so all three
     * must be assigned before either method is called.
     */
    public Eye leftEye;
    public Eye rightEye;
    public Mouth mouth;
    public float noseScale;
    public float noseRotation;
    public PointF nosePoint;
    public FaceLandmarks faceLandmarks;
    public float[] allFacePoint;

    public float faceLeftX, faceLeftY;
    public float faceRightX, faceRightY;
    public float leftTopEyeLidx, leftTopEyeLidy;//左上眼眶
    public float rightTopEyeLidx, rightTopEyeLidy;//右上眼眶


    public float scale;

    public boolean getIsCheckSuccess() {
        return mIsCheckSuccess;
    }

    public void setIsCheckSuccess(boolean mIsCheckSuccess) {
        this.mIsCheckSuccess = mIsCheckSuccess;
    }

    /**
     * Builds a fixed box 0.56 wide and about 0.37 tall. The eyes sit 0.1 in from each side and 0.1
     * below faceTop, so the left eye lands at about (0.32, 0.53), the right eye at about (0.68,
     * 0.53), and headTop at about 0.33. All other fields keep their defaults, so leftEye, rightEye
     * and mouth stay null.
     */
    public static FaceInfoRate createDefault() {
        FaceInfoRate info = new FaceInfoRate();
        info.faceLeft = 0.22f;
        info.faceRight = 0.78f;
        info.faceTop = 0.43f;
        info.faceBottom = 0.8f;
        //设定默认的眼睛位置
        info.leftEyeX = info.faceLeft + EVALUATE_EYE_TO_FACE_BOARDER;
        info.leftEyeY = info.faceTop + EVALUATE_EYE_TO_FACE_TOP;
        info.rightEyeX = info.faceRight - EVALUATE_EYE_TO_FACE_BOARDER;
        info.rightEyeY = info.faceTop + EVALUATE_EYE_TO_FACE_TOP;
        //设定默认的头顶偏向faceTop
        info.headTop = info.faceTop - EVALUATE_FACE_TOP_TO_HEAD_TOP;
        return info;
    }

    /**
     * A null rate falls back to createDefault. Each edge is the fraction times the matching
     * dimension, truncated toward zero by the int cast; for a 1000 by 1000 image the default box
     * gives left 220, top 430, right 780, bottom 800.
     */
    public static Rect getFaceRect(float width, float height, FaceInfoRate rate) {
        Rect rect = new Rect();
        if (rate == null) {
            rate = FaceInfoRate.createDefault();
        }
        rect.left = (int) (rate.faceLeft * width);
        rect.top = (int) (rate.faceTop * height);
        rect.right = (int) (rate.faceRight * width);
        rect.bottom = (int) (rate.faceBottom * height);
        return rect;
    }

    /**
     * The arguments are new centres, in the units of the stored centre fields. For each group, the
     * delta is the new centre minus the stored one; the stored centre is then replaced and every
     * point of the group is shifted by that delta. For example, a stored leftEyeX of 0.32 and a
     * new one of 0.35 add 0.03 to all eight left-eye x values. The face box, the nose fields,
     * mouthLeft/mouthRight, nosePoint, faceLandmarks and allFacePoint are left as they are.
     */
    public void movePosition(float leftEyeX, float leftEyeY, float rightEyeX, float rightEyeY, float mouthCenterX, float mouthCenterY) {
        float dx, dy;
        {
            // The delta must be taken before the stored centre is overwritten; taken afterwards it
            // would be zero, and the points would not move.
            dx = leftEyeX - this.leftEyeX;
            dy = leftEyeY - this.leftEyeY;
            this.leftEyeX = leftEyeX;
            this.leftEyeY = leftEyeY;
            Eye eye = this.leftEye;
            eye.innerEye.x += dx;
            eye.innerEye.y += dy;

            eye.outerEye.x += dx;
            eye.outerEye.y += dy;

            eye.upEyeLine.x += dx;
            eye.upEyeLine.y += dy;

            eye.downEyeLine.x += dx;
            eye.downEyeLine.y += dy;

            eye.eye.x += dx;
            eye.eye.y += dy;

            eye.innerBrow.x += dx;
            eye.innerBrow.y += dy;

            eye.midBrow.x += dx;
            eye.midBrow.y += dy;

            eye.outerBrow.x += dx;
            eye.outerBrow.y += dy;

        }
        {
            dx = rightEyeX - this.rightEyeX;
            dy = rightEyeY - this.rightEyeY;
            this.rightEyeX = rightEyeX;
            this.rightEyeY = rightEyeY;
            Eye eye = this.rightEye;
            eye.innerEye.x += dx;
            eye.innerEye.y += dy;

            eye.outerEye.x += dx;
            eye.outerEye.y += dy;

            eye.upEyeLine.x += dx;
            eye.upEyeLine.y += dy;

            eye.downEyeLine.x += dx;
            eye.downEyeLine.y += dy;

            eye.eye.x += dx;
            eye.eye.y += dy;

            eye.innerBrow.x += dx;
            eye.innerBrow.y += dy;

            eye.midBrow.x += dx;
            eye.midBrow.y += dy;

            eye.outerBrow.x += dx;
            eye.outerBrow.y += dy;
        }
        {
            // Mouth also holds the nose and chin points, so moving the mouth centre carries them
            // along with the lips.
            dx = mouthCenterX - this.mouthCenterX;
            dy = mouthCenterY - this.mouthCenterY;
            this.mouthCenterX = mouthCenterX;
            this.mouthCenterY = mouthCenterY;
            Mouth mouth = this.mouth;
            mouth.noseTop.x += dx;
            mouth.noseTop.y += dy;

            mouth.noseTip.x += dx;
            mouth.noseTip.y += dy;

            mouth.noseBottom.x += dx;
            mouth.noseBottom.y += dy;

            mouth.noseLeft.x += dx;
            mouth.noseLeft.y += dy;

            mouth.noseRight.x += dx;
            mouth.noseRight.y += dy;

            mouth.upperLipTop.x += dx;
            mouth.upperLipTop.y += dy;

            mouth.upperLipBottom.x += dx;
            mouth.upperLipBottom.y += dy;

            mouth.lowerLipTop.x += dx;
            mouth.lowerLipTop.y += dy;

            mouth.lowerLipBottom.x += dx;
            mouth.lowerLipBottom.y += dy;

            mouth.mouthLeft.x += dx;
            mouth.mouthLeft.y += dy;

            mouth.mouthRight.x += dx;
            mouth.mouthRight.y += dy;

            mouth.contourChin.x += dx;
            mouth.contourChin.y += dy;
        }

    }

    /**
     * Converts each group to pixels with convert(width, height, false), so nothing is mirrored,
     * and truncates every coordinate to int. The eye lists hold eight points each, in the order
     * innerEye, outerEye, upEyeLine, downEyeLine, eye, innerBrow, midBrow, outerBrow. The mouth
     * list holds twelve: the five nose points first, then the four lip points, mouthLeft,
     * mouthRight and contourChin.
     */
    public static List<PGFaceMakeUp.PGMakeUpPoint>[] getFacePointList(FaceInfoRate faceInfo, int width, int height) {
        Eye leftEye = faceInfo.leftEye.convert(width, height, false);
        Eye rightEye = faceInfo.rightEye.convert(width, height, false);
        Mouth mouth = faceInfo.mouth.convert(width, height, false);
        List<PGFaceMakeUp.PGMakeUpPoint> leftPointList = new ArrayList<>();
        leftPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) leftEye.innerEye.x, (int) leftEye.innerEye.y));

        leftPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) leftEye.outerEye.x, (int) leftEye.outerEye.y));

        leftPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) leftEye.upEyeLine.x, (int) leftEye.upEyeLine.y));

        leftPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) leftEye.downEyeLine.x, (int) leftEye.downEyeLine.y));

        leftPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) leftEye.eye.x, (int) leftEye.eye.y));

        leftPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) leftEye.innerBrow.x, (int) leftEye.innerBrow.y));

        leftPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) leftEye.midBrow.x, (int) leftEye.midBrow.y));

        leftPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) leftEye.outerBrow.x, (int) leftEye.outerBrow.y));

        List<PGFaceMakeUp.PGMakeUpPoint> rightPointList = new ArrayList<>();
        rightPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) rightEye.innerEye.x, (int) rightEye.innerEye.y));

        rightPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) rightEye.outerEye.x, (int) rightEye.outerEye.y));

        rightPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) rightEye.upEyeLine.x, (int) rightEye.upEyeLine.y));

        rightPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) rightEye.downEyeLine.x, (int) rightEye.downEyeLine.y));

        rightPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) rightEye.eye.x, (int) rightEye.eye.y));

        rightPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) rightEye.innerBrow.x, (int) rightEye.innerBrow.y));

        rightPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) rightEye.midBrow.x, (int) rightEye.midBrow.y));

        rightPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) rightEye.outerBrow.x, (int) rightEye.outerBrow.y));

        List<PGFaceMakeUp.PGMakeUpPoint> mouthPointList = new ArrayList<>();

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.noseTop.x, (int) mouth.noseTop.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.noseTip.x, (int) mouth.noseTip.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.noseBottom.x, (int) mouth.noseBottom.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.noseLeft.x, (int) mouth.noseLeft.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.noseRight.x, (int) mouth.noseRight.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.upperLipTop.x, (int) mouth.upperLipTop.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.upperLipBottom.x, (int) mouth.upperLipBottom.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.lowerLipTop.x, (int) mouth.lowerLipTop.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.lowerLipBottom.x, (int) mouth.lowerLipBottom.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.mouthLeft.x, (int) mouth.mouthLeft.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.mouthRight.x, (int) mouth.mouthRight.y));

        mouthPointList.add(new PGFaceMakeUp.PGMakeUpPoint((int) mouth.contourChin.x, (int) mouth.contourChin.y));
        // Callers find the left eye at index 0, the right eye at 1 and the mouth group at 2.
        List<PGFaceMakeUp.PGMakeUpPoint>[] points = new List[3];
        points[0] = leftPointList;
        points[1] = rightPointList;
        points[2] = mouthPointList;
        return points;
    }

    @Override
    public String toString() {
        // Leaves out the contour and eyelid fields, scale, faceLandmarks and allFacePoint;
        // leftEye, rightEye and mouth print through their own toString.
        return "FaceInfoRate{" +
                "headTop=" + headTop +
                ", faceLeft=" + faceLeft +
                ", faceTop=" + faceTop +
                ", faceRight=" + faceRight +
                ", faceBottom=" + faceBottom +
                ", leftEyeX=" + leftEyeX +
                ", leftEyeY=" + leftEyeY +
                ", rightEyeX=" + rightEyeX +
                ", rightEyeY=" + rightEyeY +
                ", noseX=" + noseX +
                ", noseY=" + noseY +
                ", mouthLeftX=" + mouthLeftX +
                ", mouthLeftY=" + mouthLeftY +
                ", mouthRightX=" + mouthRightX +
                ", mouthRightY=" + mouthRightY +
                ", mouthCenterX=" + mouthCenterX +
                ", mouthCenterY=" + mouthCenterY +
                ", mIsCheckSuccess=" + mIsCheckSuccess +
                ", leftEye=" + leftEye +
                ", rightEye=" + rightEye +
                ", mouth=" + mouth +
                ", noseScale=" + noseScale +
                ", noseRotation=" + noseRotation +
                ", nosePoint=" + nosePoint +
                '}';
    }
}
