/*
 * Builds a fallback FaceInfoRate whose coordinates are fixed fractions of image width and height
 * (0 to 1), for use when face data is not found. getDefaultFaceInfoRate fills the flat anchor
 * fields and then attaches the nested left eye, right eye and mouth point sets built by the three
 * private helpers. Every call creates new objects, so a caller that moves or edits the result does
 * not change the template seen by other callers.
 */
package us.renbenix.facedetector;

import android.graphics.PointF;

/**
 * 设置默认的人脸信息得分人脸结构数据，如果有未识别到的人脸数据，就使用此类返回的默认数据模板
 */
public class BestieDefaultFaceInfo {

    /**
     * 获取默认的人脸信息
     */
    public static FaceInfoRate getDefaultFaceInfoRate() {
        // Coordinates are ratios, x against image width and y against image height: for a 900×600
        // image, faceLeft 0.15555556 maps to 140 px and faceTop 0.26666668 to 160 px.
        FaceInfoRate mFaceInfoRate = new FaceInfoRate();
        mFaceInfoRate.headTop = 0.16666669f;
        mFaceInfoRate.faceLeft = 0.15555556f;
        mFaceInfoRate.faceTop = 0.26666668f;
        mFaceInfoRate.faceRight = 0.7866667f;
        mFaceInfoRate.faceBottom = 0.74f;
        mFaceInfoRate.leftEyeX = 0.32444444f;
        mFaceInfoRate.leftEyeY = 0.39666668f;

        // The right eye shares the left eye's y, so the template face is level, and the two eye
        // centers lie 0.3 of the width apart (0.6244444 − 0.32444444).
        mFaceInfoRate.rightEyeX = 0.6244444f;
        mFaceInfoRate.rightEyeY = 0.39666668f;
        mFaceInfoRate.noseX = 0.48f;
        mFaceInfoRate.noseY = 0.54f;
        mFaceInfoRate.mouthLeftX = 0.38f;
        mFaceInfoRate.mouthLeftY = 0.675f;
        mFaceInfoRate.mouthRightX = 0.58f;
        mFaceInfoRate.mouthRightY = 0.6716667f;
        mFaceInfoRate.mouthCenterX = 0.48f;
        mFaceInfoRate.mouthCenterY = 0.67333335f;
        // These lip and chin values repeat those in getDefaultMouth; change both places together
        // so the flat fields and the nested points agree.
        mFaceInfoRate.upperLipTopX = 0.48222223f;
        mFaceInfoRate.upperLipTopY = 0.6566667f;
        mFaceInfoRate.upperLipBottomX = 0.48222223f;
        mFaceInfoRate.upperLipBottomY = 0.6766667f;
        mFaceInfoRate.lowerLipTopX = 0.48222223f;
        mFaceInfoRate.lowerLipTopY = 0.685f;
        mFaceInfoRate.lowerLipBottomX = 0.48222223f;
        mFaceInfoRate.lowerLipBottomY = 0.7216667f;
        mFaceInfoRate.contourChinX = 0.49333334f;
        mFaceInfoRate.contourChinY = 0.8283333f;
        // The nested eye points equal leftEyeX/Y and rightEyeX/Y above, and mouth.noseTip equals
        // noseX/Y; movePosition shifts nested points by how far these anchors move, so starting
        // them equal keeps them aligned after a move.
        mFaceInfoRate.leftEye = getDefaultLeftEye();
        mFaceInfoRate.rightEye = getDefaultRightEye();
        mFaceInfoRate.mouth = getDefaultMouth();
        mFaceInfoRate.noseScale = 0;
        mFaceInfoRate.noseRotation = 0;
        // Marks the result as not coming from a successful check, so callers reading
        // getIsCheckSuccess can tell this template from detected data.
        mFaceInfoRate.setIsCheckSuccess(false);
        return mFaceInfoRate;
    }

    /**
     * Builds the left eye's eight landmark points; inner points sit toward the face center with
     * larger x than the outer ones, and the brow points have smaller y, so they lie above the eye.
     */
    private static Eye getDefaultLeftEye() {
        Eye leftEye = new Eye();
        leftEye.innerEye = new PointF(0.37333333f, 0.39666668f);
        leftEye.outerEye = new PointF(0.25777778f, 0.38333333f);
        leftEye.upEyeLine = new PointF(0.31555554f, 0.37333333f);
        leftEye.downEyeLine = new PointF(0.31555554f, 0.40333334f);
        leftEye.eye = new PointF(0.32444444f, 0.39666668f);
        leftEye.innerBrow = new PointF(0.40444446f, 0.31166667f);
        leftEye.midBrow = new PointF(0.30222222f, 0.31166667f);
        leftEye.outerBrow = new PointF(0.19333333f, 0.32f);
        leftEye.scale = 0;
        leftEye.rotation = 0;
        return leftEye;
    }

    /**
     * Mirrors the left eye: here the inner points have smaller x than the outer ones, because this
     * eye lies on the image's right side.
     */
    private static Eye getDefaultRightEye() {
        Eye rightEye = new Eye();
        rightEye.innerEye = new PointF(0.56222224f, 0.395f);
        rightEye.outerEye = new PointF(0.6755555f, 0.37833333f);
        rightEye.upEyeLine = new PointF(0.61777776f, 0.37f);
        rightEye.downEyeLine = new PointF(0.62f, 0.4f);
        rightEye.eye = new PointF(0.6244444f, 0.39666668f);
        rightEye.innerBrow = new PointF(0.5288889f, 0.30833334f);
        rightEye.midBrow = new PointF(0.6288889f, 0.30666667f);
        rightEye.outerBrow = new PointF(0.74222225f, 0.31166667f);
        rightEye.scale = 0;
        rightEye.rotation = 0;
        return rightEye;
    }

    /**
     * Nose points are stored in Mouth too; noseTip repeats noseX/Y, and noseTop sits close to eye
     * height at y 0.39.
     */
    private static Mouth getDefaultMouth() {
        Mouth mouth = new Mouth();
        mouth.noseTop = new PointF(0.46444446f, 0.39166668f);
        mouth.noseTip = new PointF(0.48f, 0.54f);
        mouth.noseBottom = new PointF(0.48f, 0.58f);
        mouth.noseLeft = new PointF(0.37777779f, 0.55833334f);
        mouth.noseRight = new PointF(0.5688889f, 0.55333334f);
        mouth.upperLipTop = new PointF(0.48222223f, 0.6566667f);
        mouth.upperLipBottom = new PointF(0.48222223f, 0.6766667f);
        mouth.lowerLipTop = new PointF(0.48222223f, 0.685f);
        mouth.lowerLipBottom = new PointF(0.48222223f, 0.7216667f);
        mouth.mouthLeft = new PointF(0.38f, 0.675f);
        mouth.mouthRight = new PointF(0.58f, 0.6716667f);
        mouth.contourChin = new PointF(0.49333334f, 0.8283333f);
        return mouth;
    }

}
