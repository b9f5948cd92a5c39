/*
 * Groups ten landmark parts of a face (eyes, brows, two mouth lines, nose, face outline and
 * pupils) and hands conversion and text encoding to each part. convert builds a new FaceLandmarks
 * from each part's own convert result, using the same width, height and mirror flag. toString
 * joins the parts' strings with '/' in a fixed order. fromString splits on '/' and gives each
 * slice to the part at that position, so the two methods must keep the same order.
 */
package us.renbenix.facedetector.landmarks;

import java.io.Serializable;

import us.renbenix.facedetector.Converter;

/**
 * 脸相关轮廓信息，包括眼睛，嘴巴，鼻子，瞳孔以及整个脸的边界
 */
public class FaceLandmarks implements Converter<FaceLandmarks>, Serializable {
    private static final long serialVersionUID = 1L;

    //左眼轮廓
    public LandmarksContour landmarksLeftEye = new LandmarksContour();
    //右眼轮廓
    public LandmarksContour landmarksRightEye = new LandmarksContour();
    //左眉轮廓
    public LandmarksContour landmarksLeftEyeBrow = new LandmarksContour();
    //右眉轮廓
    public LandmarksContour landmarksRightEyeBrow = new LandmarksContour();
    //嘴巴外轮廓
    public LandmarksContour landmarksMouthOutline = new LandmarksContour();
    //嘴巴内轮廓
    public LandmarksContour landmarksMouthInnerLine = new LandmarksContour();
    //鼻子轮廓
    public LandmarksNose landmarksNose = new LandmarksNose();
    //脸边界轮廓
    public LandmarksOutline landmarksFaceOutline = new LandmarksOutline();
    //左瞳孔轮廓
    public LandmarksPupil landmarksLeftPupil = new LandmarksPupil();
    //右瞳孔轮廓
    public LandmarksPupil landmarksRightPupil = new LandmarksPupil();

    /**
     * Mirroring happens inside each part; this method only collects the results, so every part's
     * arrays must be set before it is called.
     */
    @Override
    public FaceLandmarks convert(int width, int height, boolean mirror) {
        FaceLandmarks fl = new FaceLandmarks();
        fl.landmarksLeftEye = landmarksLeftEye.convert(width, height, mirror);
        fl.landmarksRightEye = landmarksRightEye.convert(width, height, mirror);
        fl.landmarksLeftEyeBrow = landmarksLeftEyeBrow.convert(width, height, mirror);
        fl.landmarksRightEyeBrow = landmarksRightEyeBrow.convert(width, height, mirror);
        fl.landmarksMouthOutline = landmarksMouthOutline.convert(width, height, mirror);
        fl.landmarksMouthInnerLine = landmarksMouthInnerLine.convert(width, height, mirror);
        fl.landmarksNose = landmarksNose.convert(width, height, mirror);
        fl.landmarksFaceOutline = landmarksFaceOutline.convert(width, height, mirror);
        fl.landmarksLeftPupil = landmarksLeftPupil.convert(width, height, mirror);
        fl.landmarksRightPupil = landmarksRightPupil.convert(width, height, mirror);
        return fl;
    }

    @Override
    public void setDefaultValue(int maxValue, int minValue) {

    }

    @Override
    public String toString() {
        // The nose goes last here even though it is declared before the face outline, and
        // fromString reads slice 9 as the nose to match. Part strings use only ',', so '/' splits
        // parts without ambiguity.
        return landmarksLeftEye.toString() + "/"
                + landmarksRightEye.toString() + "/"
                + landmarksLeftEyeBrow.toString() + "/"
                + landmarksRightEyeBrow.toString() + "/"
                + landmarksMouthOutline.toString() + "/"
                + landmarksMouthInnerLine.toString() + "/"
                + landmarksFaceOutline.toString() + "/"
                + landmarksLeftPupil.toString() + "/"
                + landmarksRightPupil.toString() + "/"
                + landmarksNose.toString();
    }

    /**
     * Parses into the existing part objects instead of replacing them. The string needs at least
     * ten '/'-separated slices, or indexing past the array throws ArrayIndexOutOfBoundsException.
     */
    public void fromString(String string) {
        String[] slices = string.split("/");
        landmarksLeftEye.fromString(slices[0]);
        landmarksRightEye.fromString(slices[1]);
        landmarksLeftEyeBrow.fromString(slices[2]);
        landmarksRightEyeBrow.fromString(slices[3]);
        landmarksMouthOutline.fromString(slices[4]);
        landmarksMouthInnerLine.fromString(slices[5]);
        landmarksFaceOutline.fromString(slices[6]);
        landmarksLeftPupil.fromString(slices[7]);
        landmarksRightPupil.fromString(slices[8]);
        landmarksNose.fromString(slices[9]);
    }

}
