/*
 * Holds one face's detection result as coordinates that are fractions of image width and height,
 * plus nested eye and mouth landmark sets, head pose angles and a check-success flag.
 * createDefault builds a centered default in this ratio form, getFaceRect turns it into a pixel
 * rectangle, and movePosition shifts the nested landmarks when the eye and mouth anchors are
 * moved. It is Java-serializable; the transient nosePoint is written by hand after the default
 * fields, and readObject must read in that same order.
 */
package us.renbenix.facedetector;

import android.graphics.PointF;
import android.graphics.Rect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import us.renbenix.facedetector.landmarks.FaceLandmarks;

/**
 * 人脸信息
 */
public class FaceInfoRate implements Serializable {
    /**
     * Changing this makes streams written under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 默认人脸矩形框宽度占据示例图的百分比
     */
    public static final float DEFAULT_FACE_WIDTH = 0.56f;
    /**
     * The 0.56 width above equals createDefault's faceRight − faceLeft, 0.78 − 0.22.
     */
    public static final float DEFAULT_FACE_HEIGHT = 0.6f;

    /**
     * 评判五官位置的粗略标准----五官偏离人脸矩形框的百分比
     */
    public static final float EVALUATE_EYE_TO_FACE_TOP = 0.1f;
    /**
     * createDefault uses literal 0.1 offsets equal to these three values for the eye inset and the
     * head top.
     */
    public static final float EVALUATE_EYE_TO_FACE_BOARDER = 0.1f;
    public static final float EVALUATE_FACE_TOP_TO_HEAD_TOP = 0.1f;

    // 以下的数据均是图片高度占比/宽度占比
    public int trackId;// 当前人脸跟踪的id
    public float[] allFacePoint;//返回的所有五官的坐标数据

    public float headTop;// 头顶的高度占比
    public float faceLeft;// 人脸最左边位置
    public float faceTop;// 人脸最顶部位置
    public float faceRight;// 人脸最右边位置
    public float faceBottom;// 人脸最底部位置
    public float leftEyeX;// 左眼珠X轴高度占比
    public float leftEyeY;// 左眼珠Y轴高度占比
    public float rightEyeX;// 右眼珠X轴高度占比
    public float rightEyeY;// 右眼珠Y轴高度占比
    public float noseX;// 鼻子中间X轴高度占比
    public float noseY;// 鼻子中间Y轴高度占比
    public float mouthLeftX;// 嘴巴的X轴最左边高度占比
    public float mouthLeftY;// 嘴巴的Y轴最左边高度占比
    public float mouthRightX;// 嘴巴的X轴最右边高度占比
    public float mouthRightY;// 嘴巴的Y轴最右边高度占比
    public float mouthCenterX;// 嘴巴的X轴中间位置高度占比
    public float mouthCenterY;// 嘴巴的Y轴中间位置高度占比
    public float upperLipTopX;
    public float upperLipTopY;
    public float upperLipBottomX;
    public float upperLipBottomY;
    public float lowerLipTopX;
    public float lowerLipTopY;
    public float lowerLipBottomX;
    public float lowerLipBottomY;
    public float contourChinX;
    public float contourChinY;
    /**
     * These eyelid, face-edge and nasion points are set neither by createDefault nor by the
     * default template, and movePosition and toString do not touch them, so they stay 0 unless
     * filled elsewhere.
     */
    public float leftTopEyeLidx;
    public float leftTopEyeLidy;
    public float rightTopEyeLidx;
    public float rightTopEyeLidy;
    public float faceLeftX;
    public float faceLeftY;
    public float faceRightX;
    public float faceRightY;
    public float faceTopX;
    public float faceTopY;
    public float faceBottomX;
    public float faceBottomY;
    public float nasionX;
    public float nasionY;


    // 是否检测通过
    private boolean mIsCheckSuccess;

    //以下是五官检测的数据
    public Eye leftEye;
    public Eye rightEye;
    public Mouth mouth;

    public float noseScale;
    public float noseRotation;
    /**
     * readObject restores this from the first element that SerialPoints.read returns.
     */
    public transient PointF nosePoint;


    // 关于人脸的深度信息
    public float scale;
    public float headPitch;// 上下俯仰角
    public float headYaw;// 左右摇摆角
    public float headRoll;// 左右侧头角
    public float faceDegree;//睁眼度

    public void setIsCheckSuccess(boolean isCheckSuccess) {
        this.mIsCheckSuccess = isCheckSuccess;
    }

    public boolean getIsCheckSuccess() {
        return mIsCheckSuccess;
    }

    /**
     * Not transient, so default serialization writes it with the other fields.
     */
    public FaceLandmarks faceLandmarks;

    /**
     * 创建默认的人脸参数
     */
    public static FaceInfoRate createDefault() {
        // Ratios for a centered face: leftEyeX 0.22 + 0.1 = 0.32, eye y 0.43 + 0.1 = 0.53, headTop
        // 0.43 − 0.1 = 0.33. The nested eye and mouth objects stay null and must be set before
        // movePosition is called.
        FaceInfoRate filterFaceInfo = new FaceInfoRate();
        filterFaceInfo.faceLeft = 0.22f;
        filterFaceInfo.faceRight = 0.78f;
        filterFaceInfo.faceTop = 0.43f;
        filterFaceInfo.faceBottom = 0.8f;
        filterFaceInfo.leftEyeX = filterFaceInfo.faceLeft + 0.1f;
        filterFaceInfo.leftEyeY = filterFaceInfo.faceTop + 0.1f;
        filterFaceInfo.rightEyeX = filterFaceInfo.faceRight - 0.1f;
        filterFaceInfo.rightEyeY = filterFaceInfo.faceTop + 0.1f;
        filterFaceInfo.headTop = filterFaceInfo.faceTop - 0.1f;
        return filterFaceInfo;
    }

    @Override
    public String toString() {
        // Prints only the main anchors, the flag and the nested objects, which rely on their own
        // toString; lip, chin, eyelid, pose and landmark fields are left out.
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

    /**
     * Each anchor moves to its new position and the nested points shift by that anchor's delta:
     * left-eye points follow the left eye, right-eye points follow the right eye, and all mouth
     * points, nose and chin included, follow the mouth center. Example: leftEyeX moved from 0.32
     * to 0.35 adds 0.03 to the x of every left-eye point.
     */
    public void movePosition(float newLeftEyeX, float newLeftEyeY, float newRightEyeX, float newRightEyeY, float newCenterMouthX, float newCenterMouthY) {
        // Each offset is taken before its anchor field is overwritten; reversing the order would
        // make every offset zero.
        float leftEyeXOffset = newLeftEyeX - leftEyeX;
        float leftEyeYOffset = newLeftEyeY - leftEyeY;
        leftEyeX = newLeftEyeX;
        leftEyeY = newLeftEyeY;

        float rightEyeXOffset = newRightEyeX - rightEyeX;
        float rightEyeYOffset = newRightEyeY - rightEyeY;
        rightEyeX = newRightEyeX;
        rightEyeY = newRightEyeY;

        float mouthCenterXOffset = newCenterMouthX - mouthCenterX;
        float mouthCenterYOffset = newCenterMouthY - mouthCenterY;
        mouthCenterX = newCenterMouthX;
        mouthCenterY = newCenterMouthY;


        // Points are changed in place, so any other holder of these PointF objects sees the move
        // too.
        leftEye.innerEye.x = leftEye.innerEye.x + leftEyeXOffset;
        leftEye.innerEye.y = leftEye.innerEye.y + leftEyeYOffset;
        leftEye.outerEye.x = leftEye.outerEye.x + leftEyeXOffset;
        leftEye.outerEye.y = leftEye.outerEye.y + leftEyeYOffset;
        leftEye.upEyeLine.x = leftEye.upEyeLine.x + leftEyeXOffset;
        leftEye.upEyeLine.y = leftEye.upEyeLine.y + leftEyeYOffset;
        leftEye.downEyeLine.x = leftEye.downEyeLine.x + leftEyeXOffset;
        leftEye.downEyeLine.y = leftEye.downEyeLine.y + leftEyeYOffset;
        leftEye.eye.x = leftEye.eye.x + leftEyeXOffset;
        leftEye.eye.y = leftEye.eye.y + leftEyeYOffset;
        leftEye.innerBrow.x = leftEye.innerBrow.x + leftEyeXOffset;
        leftEye.innerBrow.y = leftEye.innerBrow.y + leftEyeYOffset;
        leftEye.midBrow.x = leftEye.midBrow.x + leftEyeXOffset;
        leftEye.midBrow.y = leftEye.midBrow.y + leftEyeYOffset;
        leftEye.outerBrow.x = leftEye.outerBrow.x + leftEyeXOffset;
        leftEye.outerBrow.y = leftEye.outerBrow.y + leftEyeYOffset;


        rightEye.innerEye.x = rightEye.innerEye.x + rightEyeXOffset;
        rightEye.innerEye.y = rightEye.innerEye.y + rightEyeYOffset;
        rightEye.outerEye.x = rightEye.outerEye.x + rightEyeXOffset;
        rightEye.outerEye.y = rightEye.outerEye.y + rightEyeYOffset;
        rightEye.upEyeLine.x = rightEye.upEyeLine.x + rightEyeXOffset;
        rightEye.upEyeLine.y = rightEye.upEyeLine.y + rightEyeYOffset;
        rightEye.downEyeLine.x = rightEye.downEyeLine.x + rightEyeXOffset;
        rightEye.downEyeLine.y = rightEye.downEyeLine.y + rightEyeYOffset;
        rightEye.eye.x = rightEye.eye.x + rightEyeXOffset;
        rightEye.eye.y = rightEye.eye.y + rightEyeYOffset;
        rightEye.innerBrow.x = rightEye.innerBrow.x + rightEyeXOffset;
        rightEye.innerBrow.y = rightEye.innerBrow.y + rightEyeYOffset;
        rightEye.midBrow.x = rightEye.midBrow.x + rightEyeXOffset;
        rightEye.midBrow.y = rightEye.midBrow.y + rightEyeYOffset;
        rightEye.outerBrow.x = rightEye.outerBrow.x + rightEyeXOffset;
        rightEye.outerBrow.y = rightEye.outerBrow.y + rightEyeYOffset;


        // Only the points inside mouth move; the flat fields noseX/Y, mouthLeftX/Y, mouthRightX/Y
        // and the lip and chin fields keep their old values.
        mouth.noseTop.x = mouth.noseTop.x + mouthCenterXOffset;
        mouth.noseTop.y = mouth.noseTop.y + mouthCenterYOffset;
        mouth.noseTip.x = mouth.noseTip.x + mouthCenterXOffset;
        mouth.noseTip.y = mouth.noseTip.y + mouthCenterYOffset;
        mouth.noseBottom.x = mouth.noseBottom.x + mouthCenterXOffset;
        mouth.noseBottom.y = mouth.noseBottom.y + mouthCenterYOffset;
        mouth.noseLeft.x = mouth.noseLeft.x + mouthCenterXOffset;
        mouth.noseLeft.y = mouth.noseLeft.y + mouthCenterYOffset;
        mouth.noseRight.x = mouth.noseRight.x + mouthCenterXOffset;
        mouth.noseRight.y = mouth.noseRight.y + mouthCenterYOffset;
        mouth.upperLipTop.x = mouth.upperLipTop.x + mouthCenterXOffset;
        mouth.upperLipTop.y = mouth.upperLipTop.y + mouthCenterYOffset;
        mouth.upperLipBottom.x = mouth.upperLipBottom.x + mouthCenterXOffset;
        mouth.upperLipBottom.y = mouth.upperLipBottom.y + mouthCenterYOffset;
        mouth.lowerLipTop.x = mouth.lowerLipTop.x + mouthCenterXOffset;
        mouth.lowerLipTop.y = mouth.lowerLipTop.y + mouthCenterYOffset;
        mouth.lowerLipBottom.x = mouth.lowerLipBottom.x + mouthCenterXOffset;
        mouth.lowerLipBottom.y = mouth.lowerLipBottom.y + mouthCenterYOffset;
        mouth.mouthLeft.x = mouth.mouthLeft.x + mouthCenterXOffset;
        mouth.mouthLeft.y = mouth.mouthLeft.y + mouthCenterYOffset;
        mouth.mouthRight.x = mouth.mouthRight.x + mouthCenterXOffset;
        mouth.mouthRight.y = mouth.mouthRight.y + mouthCenterYOffset;
        mouth.contourChin.x = mouth.contourChin.x + mouthCenterXOffset;
        mouth.contourChin.y = mouth.contourChin.y + mouthCenterYOffset;

    }


    /**
     * SerializeUtil saves this object; PointF is not Serializable, so nosePoint is written by hand.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes all non-transient fields first; nosePoint follows so that readObject finds it in
        // the same position.
        out.defaultWriteObject();
        SerialPoints.write(out, nosePoint);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        nosePoint = SerialPoints.read(in)[0];
    }

    /**
     * Scales each ratio by the parent size and truncates toward zero: parentWid 1000 with faceLeft
     * 0.22 gives left 220, and parentHeight 800 with faceTop 0.43 gives top 344.
     */
    public static Rect getFaceRect(float parentWid, float parentHeight, FaceInfoRate mFaceInfoRate) {
        Rect defaultFaceRect = new Rect();
        defaultFaceRect.left = (int) (parentWid * mFaceInfoRate.faceLeft);
        defaultFaceRect.top = (int) (parentHeight * mFaceInfoRate.faceTop);
        defaultFaceRect.right = (int) (parentWid * mFaceInfoRate.faceRight);
        defaultFaceRect.bottom = (int) (parentHeight * mFaceInfoRate.faceBottom);
        return defaultFaceRect;
    }

}
