/*
 * Turns face-detector output into a FaceInfoRate whose coordinates are fractions of the preview
 * size, by dividing every x by previewWidth and every y by previewHeight. Two input shapes are
 * handled. getFaceInfoRates takes a flat, interleaved float array of tracked landmarks, a box, an
 * orientation and a three-value pose array, and reads each point through getPointXAt and
 * getPointYAt. getBitmapFaceInfoRate takes one Facepp.Face and reads its points array directly; it
 * fills far more of the result, including the Eye and Mouth objects and every FaceLandmarks group,
 * while the tracking path fills only the flat named fields and the pose. All three methods are
 * static and share no state, so they can be called in any order.
 */
package us.renbenix.facedetector.refactor;

import android.graphics.PointF;
import android.graphics.RectF;

import com.megvii.facepp.sdk.Facepp;
import com.megvii.faceppapi.FaceApi;

import java.util.Arrays;

import us.renbenix.facedetector.Eye;
import us.renbenix.facedetector.FaceInfoRate;
import us.renbenix.facedetector.Mouth;
import us.renbenix.facedetector.landmarks.FaceLandmarks;

/**
 * Camera视频流实时检测的结果
 */
public class TrackFaceResult {
    /**
     * 对应的点的 X值
     */
    public static float getPointXAt(int faceNum, int postion, float[] extendedPoints) {
        // Each face occupies FaceApi.mFacePoints x,y pairs, so shifting left by one turns the
        // point count into a float count. Multiplying by faceNum then skips the blocks of all
        // earlier faces: with N points per face, face 0 starts at index 0 and face 1 starts at
        // index 2N.
        int tempPos = faceNum * (FaceApi.mFacePoints << 1);
        // Within the face block, the x of point postion sits at the even offset 2 * postion, so
        // face 1, point 3 reads index 2N + 6. No bounds check is made, so a faceNum or postion
        // past the end of the array throws ArrayIndexOutOfBoundsException.
        return extendedPoints[tempPos + (postion << 1)];
    }

    /**
     * 对应的点的 Y 值
     */
    public static float getPointYAt(int faceNum, int postion, float[] extendedPoints) {
        // This uses the same face-block offset as getPointXAt. The two methods must stay in step
        // so that an x and a y read with the same arguments come from the same point.
        int tempPos = faceNum * (FaceApi.mFacePoints << 1);
        // The extra 1 selects the y half of the pair, so face 1, point 3 reads index 2N + 7, the
        // slot right after the x that getPointXAt returns.
        return extendedPoints[tempPos + 1 + (postion << 1)];
    }

    /**
     * 获得相对坐标
     *
     * @param faceOrientation 角度
     * @param rect            人脸框
     * @param extendedPoints  特征点坐标
     * @param _3DPosePoints   头部角度
     */
    public static FaceInfoRate  getFaceInfoRates(float faceOrientation, RectF rect, float extendedPoints[],
                                                          float[] _3DPosePoints, int previewWidth, int previewHeight) {
        // Tracking-path builder: rect and extendedPoints are taken as preview pixels, and each
        // output is that value divided by previewWidth or previewHeight, so x 320 in a 640-wide
        // preview becomes 0.5. The division is floating-point, so a zero width or height gives
        // Infinity or NaN instead of throwing.
        FaceInfoRate faceInfoRate = new FaceInfoRate();
        // allFacePoint gets its own copy through Arrays.copyOf, so later writes to the caller's
        // buffer do not change this result. The copy keeps raw pixel values, unlike the scaled
        // fields that follow.
        faceInfoRate.allFacePoint = Arrays.copyOf(extendedPoints, extendedPoints.length);
        // Eye and Mouth objects are created, but this method sets none of their fields, and it
        // never assigns faceLandmarks; on this path only the flat fields carry landmark data.
        faceInfoRate.leftEye = new Eye();
        faceInfoRate.rightEye = new Eye();
        faceInfoRate.mouth = new Mouth();
        // num is fixed at 0, so only the first face block of extendedPoints is read, even when the
        // array holds several faces.
        int num = 0;
        // The box edges are scaled independently: left and right by width, top and bottom by
        // height. A box that reaches past the preview edge gives values below 0 or above 1, and
        // these are not clamped.
        faceInfoRate.faceLeft = rect.left / previewWidth;
        faceInfoRate.faceTop = rect.top / previewHeight;
        faceInfoRate.faceRight = rect.right / previewWidth;
        faceInfoRate.faceBottom = rect.bottom / previewHeight;
        // Each pair of lines reads the x and y of one landmark index and scales them separately.
        // Point 26 feeds faceLeft and point 6 feeds faceRight.
        faceInfoRate.faceLeftX = TrackFaceResult.getPointXAt(num, 26, extendedPoints) / previewWidth;
        faceInfoRate.faceLeftY = TrackFaceResult.getPointYAt(num, 26, extendedPoints) / previewHeight;
        faceInfoRate.faceRightX = TrackFaceResult.getPointXAt(num, 6, extendedPoints) / previewWidth;
        faceInfoRate.faceRightY = TrackFaceResult.getPointYAt(num, 6, extendedPoints) / previewHeight;
        // The eye centres read points 77 and 74. These fields are set here and in
        // getBitmapFaceInfoRate, so any change to the indices affects what consumers see for each
        // source.
        faceInfoRate.leftEyeX = TrackFaceResult.getPointXAt(num, 77, extendedPoints) / previewWidth;
        faceInfoRate.leftEyeY = TrackFaceResult.getPointYAt(num, 77, extendedPoints) / previewHeight;

        // The eyelid fields come from points 75 and 72. The bitmap path uses these same two
        // indices as the upper eye-line points of its two eyes.
        faceInfoRate.leftTopEyeLidx = TrackFaceResult.getPointXAt(num, 75, extendedPoints)/ previewWidth;
        faceInfoRate.leftTopEyeLidy = TrackFaceResult.getPointYAt(num, 75, extendedPoints) / previewHeight;
        faceInfoRate.rightTopEyeLidx = TrackFaceResult.getPointXAt(num, 72, extendedPoints)/ previewWidth;
        faceInfoRate.rightTopEyeLidy = TrackFaceResult.getPointYAt(num, 72, extendedPoints) / previewHeight;

        faceInfoRate.rightEyeX = TrackFaceResult.getPointXAt(num, 74, extendedPoints) / previewWidth;
        faceInfoRate.rightEyeY = TrackFaceResult.getPointYAt(num, 74, extendedPoints) / previewHeight;
        // The mouth corners read points 90 and 84. The centre x on the next lines depends on both
        // of them, so these assignments must stay above that line.
        faceInfoRate.mouthLeftX = TrackFaceResult.getPointXAt(num, 90, extendedPoints) / previewWidth;
        faceInfoRate.mouthLeftY = TrackFaceResult.getPointYAt(num, 90, extendedPoints) / previewHeight;
        faceInfoRate.mouthRightX = TrackFaceResult.getPointXAt(num, 84, extendedPoints) / previewWidth;
        faceInfoRate.mouthRightY = TrackFaceResult.getPointYAt(num, 84, extendedPoints) / previewHeight;
        // The centre x is the mean of the two corners after scaling; corners at 0.40 and 0.60 give
        // 0.50.
        faceInfoRate.mouthCenterX = (faceInfoRate.mouthLeftX + faceInfoRate.mouthRightX) / 2;
        // The centre y averages the raw y of points 98 and 102 before dividing, which gives the
        // same result as averaging after dividing: y 200 and 220 in a 400-high preview give 210 /
        // 400 = 0.525. The x and y of the centre therefore come from different point pairs.
        faceInfoRate.mouthCenterY = (TrackFaceResult.getPointYAt(num, 98, extendedPoints)+TrackFaceResult.getPointYAt(num, 102, extendedPoints))/2/ previewHeight;
        // Point 46 gives the nose fields. The bitmap path uses the same point for noseX/noseY,
        // mouth.noseTip and the last pair of the nose middle row.
        faceInfoRate.noseX = TrackFaceResult.getPointXAt(num, 46, extendedPoints) / previewWidth;
        faceInfoRate.noseY = TrackFaceResult.getPointYAt(num, 46, extendedPoints) / previewHeight;
        // The lip points 87, 98, 102 and 93 match the indices the bitmap path uses for the same
        // four fields.
        faceInfoRate.upperLipTopX = TrackFaceResult.getPointXAt(num, 87, extendedPoints) / previewWidth;
        faceInfoRate.upperLipTopY = TrackFaceResult.getPointYAt(num, 87, extendedPoints) / previewHeight;
        faceInfoRate.upperLipBottomX = TrackFaceResult.getPointXAt(num, 98, extendedPoints) / previewWidth;
        faceInfoRate.upperLipBottomY = TrackFaceResult.getPointYAt(num, 98, extendedPoints) / previewHeight;
        faceInfoRate.lowerLipTopX = TrackFaceResult.getPointXAt(num, 102, extendedPoints) / previewWidth;
        faceInfoRate.lowerLipTopY = TrackFaceResult.getPointYAt(num, 102, extendedPoints) / previewHeight;
        faceInfoRate.lowerLipBottomX = TrackFaceResult.getPointXAt(num, 93, extendedPoints) / previewWidth;
        faceInfoRate.lowerLipBottomY = TrackFaceResult.getPointYAt(num, 93, extendedPoints) / previewHeight;
        // The chin reads point 16, the middle point of the 33-point contour that the bitmap path
        // copies into its face outline.
        faceInfoRate.contourChinX = TrackFaceResult.getPointXAt(num, 16, extendedPoints) / previewWidth;
        faceInfoRate.contourChinY = TrackFaceResult.getPointYAt(num, 16, extendedPoints) / previewHeight;
        // The nasion fields are set only on this path; getBitmapFaceInfoRate leaves nasionX and
        // nasionY unassigned.
        faceInfoRate.nasionX = TrackFaceResult.getPointXAt(num, 43, extendedPoints) / previewWidth;
        faceInfoRate.nasionY = TrackFaceResult.getPointYAt(num, 43, extendedPoints) / previewHeight;

        // headTop is faceTop raised by a fixed 0.1 of the preview height. It can go negative,
        // since faceTop 0.05 gives -0.05, and it is not clamped.
        faceInfoRate.headTop = faceInfoRate.faceTop - 0.1f;// 额头高度
        // faceOrientation is stored unchanged, in whatever unit the caller passes. The bitmap path
        // never sets faceDegree.
        faceInfoRate.faceDegree = faceOrientation;
        // _3DPosePoints must hold at least three values in pitch, yaw, roll order, or the reads
        // throw ArrayIndexOutOfBoundsException. The angles are copied without any scaling.
        faceInfoRate.headPitch = _3DPosePoints[0];
        faceInfoRate.headYaw = _3DPosePoints[1];
        faceInfoRate.headRoll = _3DPosePoints[2];

        // Every call returns a new FaceInfoRate, so results from earlier frames are never changed
        // by later calls.
        return faceInfoRate;
    }

    /**
     * 获得相对坐标
     * 图片人脸检测的坐标
     */
    public static FaceInfoRate getBitmapFaceInfoRate(Facepp.Face detectFace,int previewWidth, int previewHeight) {
        // Still-image builder: every landmark is read from detectFace.points by index. The highest
        // index used is 103, so the array needs at least 104 points or
        // ArrayIndexOutOfBoundsException is thrown. Points and the box are taken as pixels of a
        // previewWidth by previewHeight image and scaled to fractions, as on the tracking path.
        FaceInfoRate faceInfoRate = new FaceInfoRate();
        // 填充所有特征点坐标, x0,y0,x1,y1....
        faceInfoRate.allFacePoint = new float[detectFace.points.length * 2];
        // allFacePoint is built from the Point objects and holds raw pixel values interleaved, x
        // then y, so point i lands at slots 2i and 2i + 1; point 5 goes to slots 10 and 11. The
        // array is always exactly twice the point count.
        for(int i=0;i<detectFace.points.length;i++){
            faceInfoRate.allFacePoint[i*2] = detectFace.points[i].x;
            faceInfoRate.allFacePoint[i*2+1] = detectFace.points[i].y;
        }
        // A new FaceLandmarks is created, and its groups such as landmarksLeftEye and
        // landmarksNose are then written field by field. FaceLandmarks must therefore build those
        // groups in its own construction, or these writes throw NullPointerException.
        faceInfoRate.faceLandmarks = new FaceLandmarks();
        faceInfoRate.leftEye = new Eye();
        faceInfoRate.rightEye = new Eye();
        faceInfoRate.mouth = new Mouth();
        // Multiplying by 1f makes the division floating-point, so an integer box coordinate such
        // as 100 in a 400-wide image gives 0.25 instead of 0.
        faceInfoRate.faceLeft = detectFace.rect.left * 1f / previewWidth;
        faceInfoRate.faceTop = detectFace.rect.top * 1f / previewHeight;
        faceInfoRate.faceRight = detectFace.rect.right * 1f / previewWidth;
        faceInfoRate.faceBottom = detectFace.rect.bottom * 1f / previewHeight;
        // On this path, rightEyeX/Y read point 77 and leftEyeX/Y read point 74. The same two
        // points later feed rightEye.eye, leftEye.eye and the two pupil centres.
        faceInfoRate.rightEyeX = detectFace.points[77].x / previewWidth;
        faceInfoRate.rightEyeY = detectFace.points[77].y / previewHeight;
        faceInfoRate.leftEyeX = detectFace.points[74].x / previewWidth;
        faceInfoRate.leftEyeY = detectFace.points[74].y / previewHeight;
        // mouthRight reads point 90 and mouthLeft reads point 84, matching mouth.mouthRight and
        // mouth.mouthLeft further down.
        faceInfoRate.mouthRightX = detectFace.points[90].x / previewWidth;
        faceInfoRate.mouthRightY = detectFace.points[90].y / previewHeight;
        faceInfoRate.mouthLeftX = detectFace.points[84].x / previewWidth;
        faceInfoRate.mouthLeftY = detectFace.points[84].y / previewHeight;
        // The nose tip is point 46, the same point the tracking path uses for noseX and noseY.
        faceInfoRate.noseX = detectFace.points[46].x / previewWidth;
        faceInfoRate.noseY = detectFace.points[46].y / previewHeight;
        faceInfoRate.upperLipTopX = detectFace.points[87].x / previewWidth;
        faceInfoRate.upperLipTopY = detectFace.points[87].y / previewHeight;
        faceInfoRate.upperLipBottomX = detectFace.points[98].x / previewWidth;
        faceInfoRate.upperLipBottomY = detectFace.points[98].y / previewHeight;
        faceInfoRate.lowerLipTopX = detectFace.points[102].x / previewWidth;
        faceInfoRate.lowerLipTopY = detectFace.points[102].y / previewHeight;
        // The centre x is the mean of the two scaled corners, so it is correct only because both
        // corners are assigned above it.
        faceInfoRate.mouthCenterX = (faceInfoRate.mouthLeftX + faceInfoRate.mouthRightX)/2;
        // The centre y averages the inner lip points, the bottom of the upper lip and the top of
        // the lower lip, so it must come after those fields are set. Values of 0.50 and 0.54 give
        // 0.52.
        faceInfoRate.mouthCenterY = (faceInfoRate.upperLipBottomY + faceInfoRate.lowerLipTopY)/2;
        faceInfoRate.lowerLipBottomX = detectFace.points[93].x / previewWidth;
        faceInfoRate.lowerLipBottomY = detectFace.points[93].y / previewHeight;
        // Point 16 is also written to mouth.contourChin and sits as the middle pair of the face
        // outline, so all three stay equal.
        faceInfoRate.contourChinX = detectFace.points[16].x / previewWidth;
        faceInfoRate.contourChinY = detectFace.points[16].y / previewHeight;

        //-----------------------------------------按部位填充---------------------------------------------------------------------------------------------------------------------------------
        faceInfoRate.leftEye.innerEye = new PointF((detectFace.points[55].x / previewWidth), (detectFace.points[55].y / previewHeight));//内眼角
        // Each PointF holds the scaled x and y of one landmark. Each brow point built from two
        // landmarks uses their midpoint, taken before scaling.
        faceInfoRate.leftEye.outerEye = new PointF((detectFace.points[52].x / previewWidth), (detectFace.points[52].y / previewHeight));//外眼角
        faceInfoRate.leftEye.upEyeLine = new PointF((detectFace.points[72].x / previewWidth), (detectFace.points[72].y / previewHeight));//上眼线
        faceInfoRate.leftEye.downEyeLine = new PointF((detectFace.points[73].x / previewWidth), (detectFace.points[73].y / previewHeight));//下眼线
        faceInfoRate.leftEye.eye = new PointF((detectFace.points[74].x / previewWidth), (detectFace.points[74].y / previewHeight));//眼球中心
        faceInfoRate.leftEye.outerBrow = new PointF((detectFace.points[33].x / previewWidth), (detectFace.points[33].y / previewHeight));//外眉角
        // midBrow is the midpoint of points 35 and 65, averaged in pixels and then scaled: x 100
        // and 120 in a 400-wide image give 110 / 400 = 0.275.
        faceInfoRate.leftEye.midBrow = new PointF((((detectFace.points[35].x+detectFace.points[65].x)/2) / previewWidth), (((detectFace.points[35].y + detectFace.points[65].y)/2) / previewHeight));//上眉角
        // innerBrow averages points 37 and 67 in the same way, so it lies between the end of the
        // upper brow row and the end of the lower brow row.
        faceInfoRate.leftEye.innerBrow = new PointF((((detectFace.points[37].x+detectFace.points[67].x)/2) / previewWidth), (((detectFace.points[37].y + detectFace.points[67].y)/2) / previewHeight));//内眉角

        //左眼
        faceInfoRate.leftEye.innerEye = new PointF((detectFace.points[55].x / previewWidth), (detectFace.points[55].y / previewHeight));//内眼角
        faceInfoRate.leftEye.outerEye = new PointF((detectFace.points[52].x / previewWidth), (detectFace.points[52].y / previewHeight));//外眼角
        faceInfoRate.leftEye.upEyeLine = new PointF((detectFace.points[72].x / previewWidth), (detectFace.points[72].y / previewHeight));//上眼线
        faceInfoRate.leftEye.downEyeLine = new PointF((detectFace.points[73].x / previewWidth), (detectFace.points[73].y / previewHeight));//下眼线
        faceInfoRate.leftEye.eye = new PointF((detectFace.points[74].x / previewWidth), (detectFace.points[74].y / previewHeight));//眼球中心
        //左眼
        faceInfoRate.faceLandmarks.landmarksLeftEye.leftX = detectFace.points[52].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.leftY = detectFace.points[52].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEye.upX = detectFace.points[72].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.upY = detectFace.points[72].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEye.rightX = detectFace.points[55].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.rightY = detectFace.points[55].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downX = detectFace.points[73].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downY = detectFace.points[73].y / previewHeight;
        // Row counts are numbers of floats, not points, so 6 means three x,y pairs. The count is
        // set before the array because the allocation reads it.
        faceInfoRate.faceLandmarks.landmarksLeftEye.upRowCount =6;
        faceInfoRate.faceLandmarks.landmarksLeftEye.upRow = new float[faceInfoRate.faceLandmarks.landmarksLeftEye.upRowCount];
        // The upper row runs 53, 72, 54, so the up extreme 72 also sits as the middle pair of the
        // row.
        faceInfoRate.faceLandmarks.landmarksLeftEye.upRow[0] = detectFace.points[53].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.upRow[1] = detectFace.points[53].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEye.upRow[2] = detectFace.points[72].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.upRow[3] = detectFace.points[72].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEye.upRow[4] = detectFace.points[54].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.upRow[5] = detectFace.points[54].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downRowCount = 6;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downRow = new float[faceInfoRate.faceLandmarks.landmarksLeftEye.downRowCount];
        // The lower row runs 57, 73, 56, so the down extreme 73 is its middle pair, mirroring the
        // upper row.
        faceInfoRate.faceLandmarks.landmarksLeftEye.downRow[0] = detectFace.points[57].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downRow[1] = detectFace.points[57].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downRow[2] = detectFace.points[73].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downRow[3] = detectFace.points[73].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downRow[4] = detectFace.points[56].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEye.downRow[5] = detectFace.points[56].y / previewHeight;

        // 左眉
        faceInfoRate.leftEye.outerBrow = new PointF((detectFace.points[33].x / previewWidth), (detectFace.points[33].y / previewHeight));//外眉角
        faceInfoRate.leftEye.midBrow = new PointF((((detectFace.points[35].x+detectFace.points[65].x)/2) / previewWidth), (((detectFace.points[35].y + detectFace.points[65].y)/2) / previewHeight));//上眉角
        faceInfoRate.leftEye.innerBrow = new PointF((((detectFace.points[37].x+detectFace.points[67].x)/2) / previewWidth), (((detectFace.points[37].y + detectFace.points[67].y)/2) / previewHeight));//内眉角
        // The left brow's left extreme is the outer point 33 and its right extreme is point 67. Up
        // and down come from 35 and 65, the pair whose midpoint feeds midBrow.
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.leftX = detectFace.points[33].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.leftY = detectFace.points[33].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upX = detectFace.points[35].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upY = detectFace.points[35].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.rightX = detectFace.points[67].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.rightY = detectFace.points[67].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downX = detectFace.points[65].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downY = detectFace.points[65].y / previewHeight;
        // Eight floats hold the four upper-edge points 34 to 37 in ascending index order; the
        // outer point 33 is not part of the row.
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRowCount = 8;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow = new float[faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRowCount];
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow[0] = detectFace.points[34].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow[1] = detectFace.points[34].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow[2] = detectFace.points[35].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow[3] = detectFace.points[35].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow[4] = detectFace.points[36].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow[5] = detectFace.points[36].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow[6] = detectFace.points[37].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.upRow[7] = detectFace.points[37].y / previewHeight;
        // The lower edge has only three points, 64 to 66, so its row is six floats while the upper
        // row is eight.
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRowCount = 6;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRow = new float[faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRowCount];
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRow[0] = detectFace.points[64].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRow[1] = detectFace.points[64].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRow[2] = detectFace.points[65].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRow[3] = detectFace.points[65].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRow[4] = detectFace.points[66].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksLeftEyeBrow.downRow[5] = detectFace.points[66].y / previewHeight;
        // 右眼
        faceInfoRate.rightEye.innerEye = new PointF((detectFace.points[58].x / previewWidth), (detectFace.points[58].y / previewHeight));//内眼角
        // The right eye uses 58 and 61 as its corners and 75 and 76 as its eye lines, the same
        // layout the left eye gets from 55/52 and 72/73.
        faceInfoRate.rightEye.outerEye = new PointF((detectFace.points[61].x / previewWidth), (detectFace.points[61].y / previewHeight));//外眼角
        faceInfoRate.rightEye.upEyeLine = new PointF((detectFace.points[75].x / previewWidth), (detectFace.points[75].y / previewHeight));//上眼线
        faceInfoRate.rightEye.downEyeLine = new PointF((detectFace.points[76].x / previewWidth), (detectFace.points[76].y / previewHeight));//下眼线
        faceInfoRate.rightEye.eye = new PointF((detectFace.points[77].x / previewWidth), (detectFace.points[77].y / previewHeight));//眼球中心
        // For this eye the left extreme is the inner corner 58 and the right extreme is the outer
        // corner 61, while for the left eye the left extreme is its outer corner 52. Extremes
        // follow image left and right, not inner and outer.
        faceInfoRate.faceLandmarks.landmarksRightEye.leftX = detectFace.points[58].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.leftY = detectFace.points[58].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEye.upX = detectFace.points[75].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.upY = detectFace.points[75].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEye.rightX = detectFace.points[61].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.rightY = detectFace.points[61].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEye.downX = detectFace.points[76].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.downY = detectFace.points[76].y / previewHeight;
        // The rows follow the left-eye pattern: the upper row is 59, 75, 60 and the lower row is
        // 63, 76, 62, each with the matching extreme as its middle pair.
        faceInfoRate.faceLandmarks.landmarksRightEye.upRowCount = 6;
        faceInfoRate.faceLandmarks.landmarksRightEye.upRow = new float[faceInfoRate.faceLandmarks.landmarksRightEye.upRowCount];
        faceInfoRate.faceLandmarks.landmarksRightEye.upRow[0] = detectFace.points[59].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.upRow[1] = detectFace.points[59].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEye.upRow[2] = detectFace.points[75].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.upRow[3] = detectFace.points[75].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEye.upRow[4] = detectFace.points[60].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.upRow[5] = detectFace.points[60].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEye.downRowCount = 6;
        faceInfoRate.faceLandmarks.landmarksRightEye.downRow = new float[faceInfoRate.faceLandmarks.landmarksRightEye.downRowCount];
        faceInfoRate.faceLandmarks.landmarksRightEye.downRow[0] = detectFace.points[63].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.downRow[1] = detectFace.points[63].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEye.downRow[2] = detectFace.points[76].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.downRow[3] = detectFace.points[76].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEye.downRow[4] = detectFace.points[62].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEye.downRow[5] = detectFace.points[62].y / previewHeight;
        //  右眉毛
        faceInfoRate.rightEye.innerBrow = new PointF((((detectFace.points[38].x+detectFace.points[68].x)/2) / previewWidth), (((detectFace.points[38].y + detectFace.points[68].y)/2) / previewHeight));//内眉角
        // The right brow midpoints pair 38 with 68 and 40 with 70, using the same pixel-space
        // averaging as the left brow.
        faceInfoRate.rightEye.midBrow = new PointF((((detectFace.points[40].x+detectFace.points[70].x)/2) / previewWidth), (((detectFace.points[40].y + detectFace.points[70].y)/2) / previewHeight));//上眉角
        faceInfoRate.rightEye.outerBrow = new PointF((detectFace.points[42].x / previewWidth), (detectFace.points[42].y / previewHeight));//外眉角
        // The right brow's left extreme is point 68, the lower member of the inner-brow pair, not
        // point 38, which starts upRow.
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.leftX = detectFace.points[68].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.leftY = detectFace.points[68].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upX = detectFace.points[40].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upY = detectFace.points[40].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.rightX = detectFace.points[42].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.rightY = detectFace.points[42].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downX = detectFace.points[70].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downY = detectFace.points[70].y / previewHeight;
        // The upper row lists points 38 to 41 in ascending order; point 42, the right extreme and
        // outer brow, is not included.
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRowCount = 8;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow = new float[faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRowCount];
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow[0] = detectFace.points[38].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow[1] = detectFace.points[38].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow[2] = detectFace.points[39].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow[3] = detectFace.points[39].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow[4] = detectFace.points[40].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow[5] = detectFace.points[40].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow[6] = detectFace.points[41].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.upRow[7] = detectFace.points[41].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRowCount = 6;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRow = new float[faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRowCount];
        // The lower row lists points 69, 70, 71 in ascending order, with the down extreme 70 as
        // its middle pair.
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRow[0] = detectFace.points[69].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRow[1] = detectFace.points[69].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRow[2] = detectFace.points[70].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRow[3] = detectFace.points[70].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRow[4] = detectFace.points[71].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightEyeBrow.downRow[5] = detectFace.points[71].y / previewHeight;
        //   嘴巴---------------------------
        faceInfoRate.mouth.noseTop = new PointF((detectFace.points[43].x / previewWidth), (detectFace.points[43].y / previewHeight));//鼻梁
        // The nose points are stored on the Mouth object: bridge 43, tip 46, bottom 49 and the
        // sides 82 and 83. Each of these also appears in a landmarksNose row below.
        faceInfoRate.mouth.noseTip = new PointF((detectFace.points[46].x / previewWidth), (detectFace.points[46].y / previewHeight));//鼻尖
        faceInfoRate.mouth.noseBottom = new PointF((detectFace.points[49].x / previewWidth), (detectFace.points[49].y / previewHeight));//鼻底
        faceInfoRate.mouth.noseLeft = new PointF((detectFace.points[82].x / previewWidth), (detectFace.points[82].y / previewHeight));//鼻左
        faceInfoRate.mouth.noseRight = new PointF((detectFace.points[83].x / previewWidth), (detectFace.points[83].y / previewHeight));//鼻右
        // The lip and corner points reuse the indices of the flat fields set earlier, so each
        // PointF holds the same numbers as the matching x and y fields.
        faceInfoRate.mouth.upperLipTop = new PointF((detectFace.points[87].x / previewWidth), (detectFace.points[87].y / previewHeight));//上唇上
        faceInfoRate.mouth.upperLipBottom = new PointF((detectFace.points[98].x / previewWidth), (detectFace.points[98].y / previewHeight));//上唇下
        faceInfoRate.mouth.lowerLipTop = new PointF((detectFace.points[102].x / previewWidth), (detectFace.points[102].y / previewHeight));//下唇上
        faceInfoRate.mouth.lowerLipBottom = new PointF((detectFace.points[93].x / previewWidth), (detectFace.points[93].y / previewHeight));//下唇下
        faceInfoRate.mouth.mouthLeft = new PointF((detectFace.points[84].x / previewWidth), (detectFace.points[84].y / previewHeight));//嘴左
        faceInfoRate.mouth.mouthRight = new PointF((detectFace.points[90].x / previewWidth), (detectFace.points[90].y / previewHeight));//嘴右
        faceInfoRate.mouth.contourChin = new PointF((detectFace.points[16].x / previewWidth), (detectFace.points[16].y / previewHeight));//下巴
        // The inner lip line has extremes 96 on the left, 98 up, 100 on the right and 102 down.
        // Points 98 and 102 are the same two that give mouthCenterY.
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.leftX = detectFace.points[96].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.leftY = detectFace.points[96].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upX = detectFace.points[98].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upY = detectFace.points[98].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.rightX = detectFace.points[100].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.rightY = detectFace.points[100].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downX = detectFace.points[102].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downY = detectFace.points[102].y / previewHeight;
        // The inner upper row is 97, 98, 99 in ascending order, with the up extreme in the middle.
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRowCount = 6;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRow = new float[faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRowCount];
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRow[0] = detectFace.points[97].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRow[1] = detectFace.points[97].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRow[2] = detectFace.points[98].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRow[3] = detectFace.points[98].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRow[4] = detectFace.points[99].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.upRow[5] = detectFace.points[99].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRowCount = 6;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRow = new float[faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRowCount];
        // The inner lower row is stored in descending order, 103, 102, 101, the reverse of the
        // upper row's ascending indices.
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRow[0] = detectFace.points[103].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRow[1] = detectFace.points[103].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRow[2] = detectFace.points[102].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRow[3] = detectFace.points[102].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRow[4] = detectFace.points[101].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthInnerLine.downRow[5] = detectFace.points[101].y / previewHeight;
        // The outer outline uses the corners 84 and 90 and the lip extremes 87 and 93, the same
        // points as mouthLeft, mouthRight, upperLipTop and lowerLipBottom.
        faceInfoRate.faceLandmarks.landmarksMouthOutline.leftX = detectFace.points[84].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.leftY = detectFace.points[84].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upX = detectFace.points[87].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upY = detectFace.points[87].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.rightX = detectFace.points[90].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.rightY = detectFace.points[90].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downX = detectFace.points[93].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downY = detectFace.points[93].y / previewHeight;
        // Ten floats hold five points, 85 to 89 in ascending order, with the up extreme 87 as the
        // third pair.
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRowCount = 10;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow = new float[faceInfoRate.faceLandmarks.landmarksMouthOutline.upRowCount];
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[0] = detectFace.points[85].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[1] = detectFace.points[85].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[2] = detectFace.points[86].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[3] = detectFace.points[86].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[4] = detectFace.points[87].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[5] = detectFace.points[87].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[6] = detectFace.points[88].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[7] = detectFace.points[88].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[8] = detectFace.points[89].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.upRow[9] = detectFace.points[89].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRowCount =10;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow = new float[faceInfoRate.faceLandmarks.landmarksMouthOutline.downRowCount];
        // The outer lower row is also descending, from 95 down to 91, with the down extreme 93 as
        // the third pair.
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[0] = detectFace.points[95].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[1] = detectFace.points[95].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[2] = detectFace.points[94].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[3] = detectFace.points[94].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[4] = detectFace.points[93].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[5] = detectFace.points[93].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[6] = detectFace.points[92].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[7] = detectFace.points[92].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[8] = detectFace.points[91].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksMouthOutline.downRow[9] = detectFace.points[91].y / previewHeight;
       // 鼻子
        faceInfoRate.faceLandmarks.landmarksNose.leftCount = 6;
        faceInfoRate.faceLandmarks.landmarksNose.left = new float[faceInfoRate.faceLandmarks.landmarksNose.leftCount];
        faceInfoRate.faceLandmarks.landmarksNose.left[0] = detectFace.points[78].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.left[1] = detectFace.points[78].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.left[2] = detectFace.points[80].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.left[3] = detectFace.points[80].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.left[4] = detectFace.points[82].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.left[5] = detectFace.points[82].y / previewHeight;
        // The middle row holds the four bridge points 43 to 46, starting at mouth.noseTop's point
        // and ending at the tip.
        faceInfoRate.faceLandmarks.landmarksNose.middleCount = 8;
        faceInfoRate.faceLandmarks.landmarksNose.middle = new float[faceInfoRate.faceLandmarks.landmarksNose.middleCount];
        faceInfoRate.faceLandmarks.landmarksNose.middle[0] = detectFace.points[43].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.middle[1] = detectFace.points[43].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.middle[2] = detectFace.points[44].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.middle[3] = detectFace.points[44].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.middle[4] = detectFace.points[45].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.middle[5] = detectFace.points[45].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.middle[6] = detectFace.points[46].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.middle[7] = detectFace.points[46].y / previewHeight;
        // The right side takes the odd partners 79, 81 and 83 of the left side's points; 83 is
        // also mouth.noseRight.
        faceInfoRate.faceLandmarks.landmarksNose.rightCount = 6;
        faceInfoRate.faceLandmarks.landmarksNose.right = new float[faceInfoRate.faceLandmarks.landmarksNose.rightCount];
        faceInfoRate.faceLandmarks.landmarksNose.right[0] = detectFace.points[79].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.right[1] = detectFace.points[79].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.right[2] = detectFace.points[81].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.right[3] = detectFace.points[81].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.right[4] = detectFace.points[83].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.right[5] = detectFace.points[83].y / previewHeight;
        // The lower row holds five points, 47 to 51 in ascending order, with noseBottom's point 49
        // as the middle pair.
        faceInfoRate.faceLandmarks.landmarksNose.downCount = 10;
        faceInfoRate.faceLandmarks.landmarksNose.down= new float[faceInfoRate.faceLandmarks.landmarksNose.downCount];
        faceInfoRate.faceLandmarks.landmarksNose.down[0] = detectFace.points[47].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.down[1] = detectFace.points[47].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.down[2] = detectFace.points[48].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.down[3] = detectFace.points[48].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.down[4] = detectFace.points[49].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.down[5] = detectFace.points[49].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.down[6] = detectFace.points[50].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.down[7] = detectFace.points[50].y / previewHeight;
        faceInfoRate.faceLandmarks.landmarksNose.down[8] = detectFace.points[51].x / previewWidth;
        faceInfoRate.faceLandmarks.landmarksNose.down[9] = detectFace.points[51].y / previewHeight;
        //脸型
        faceInfoRate.faceLandmarks.landmarksFaceOutline.ptsCount = 66;
        faceInfoRate.faceLandmarks.landmarksFaceOutline.pts = new float[faceInfoRate.faceLandmarks.landmarksFaceOutline.ptsCount];
        // The loop walks float slots, not points. Slot i reads point i / 2 with integer division,
        // so slots 4 and 5 both read point 2, once for x and once for y.
        for(int i=0;i< faceInfoRate.faceLandmarks.landmarksFaceOutline.ptsCount;i++){
            if(i%2 == 0){  //偶数位为x
                faceInfoRate.faceLandmarks.landmarksFaceOutline.pts[i] = detectFace.points[i/2].x/previewWidth;
            }else {
                faceInfoRate.faceLandmarks.landmarksFaceOutline.pts[i] = detectFace.points[i / 2].y / previewHeight;
            }

        }

        // 瞳孔
        faceInfoRate.faceLandmarks.landmarksLeftPupil.middleX = detectFace.points[74].x/previewWidth;
        // The left pupil centre is point 74, the same point as leftEye.eye and leftEyeX/Y.
        faceInfoRate.faceLandmarks.landmarksLeftPupil.middleY = detectFace.points[74].y/previewHeight;
        // circleCount is 2, matching the two-float circle array assigned below.
        faceInfoRate.faceLandmarks.landmarksLeftPupil.circleCount = 2;
        // 瞳孔圆周暂时用(0,0)
        faceInfoRate.faceLandmarks.landmarksLeftPupil.circle = new float[]{0,0} ;

        // The right pupil centre is point 77, the same point as rightEye.eye and rightEyeX/Y.
        faceInfoRate.faceLandmarks.landmarksRightPupil.middleX = detectFace.points[77].x/previewWidth;
        faceInfoRate.faceLandmarks.landmarksRightPupil.middleY = detectFace.points[77].y/previewHeight;
        faceInfoRate.faceLandmarks.landmarksRightPupil.circleCount = 2;
        faceInfoRate.faceLandmarks.landmarksRightPupil.circle = new float[]{0,0} ;

        // 其他
        faceInfoRate.headTop = faceInfoRate.faceTop - 0.1f;// 估算
        // The pose angles come straight from the Facepp.Face fields without scaling. This path
        // never sets faceDegree, nasion, the faceLeft/faceRight point fields or the eyelid fields.
        faceInfoRate.headPitch = detectFace.pitch;
        faceInfoRate.headYaw = detectFace.yaw;
        faceInfoRate.headRoll = detectFace.roll;

        // A new object is returned on every call, and nothing is cached between calls.
        return faceInfoRate;

    }
}
