/*
 * Holds the landmark groups of one face and moves them between text and objects. fromString splits
 * the text on "/" and gives each segment to one part's own parser. toString writes the segments
 * back in the same order. scale builds a new FaceLandmarks from scaled parts and leaves this one
 * unchanged.
 */
package com.c360.test.pg_render_sdk.sdk.face.landmarks;

import us.renbenix.facedetector.landmarks.LandmarksNose;

public class FaceLandmarks {
    public LandmarksContour landmarksLeftEye = new LandmarksContour();
    public LandmarksContour landmarksRightEye = new LandmarksContour();
    public LandmarksContour landmarksLeftEyeBrow = new LandmarksContour();
    public LandmarksContour landmarksRightEyeBrow = new LandmarksContour();
    public LandmarksContour landmarksMouthOutline = new LandmarksContour();
    public LandmarksContour landmarksMouthInnerLine = new LandmarksContour();
    public LandmarksNose landmarksNose = new LandmarksNose();
    public LandmarksOutline landmarksFaceOutline = new LandmarksOutline();
    public LandmarksPupil landmarksLeftPupil = new LandmarksPupil();
    public LandmarksPupil landmarksRightPupil = new LandmarksPupil();

    /**
     * Needs at least ten "/"-separated segments. With fewer, indexing the array throws
     * ArrayIndexOutOfBoundsException partway through, so the parts before that segment are already
     * overwritten. The index order must match toString: the face outline is segment 6 and the nose
     * is last at 9.
     */
    public void fromString(String str) {
        String[] contours = str.split("/");
        landmarksLeftEye.fromString(contours[0]);
        landmarksRightEye.fromString(contours[1]);
        landmarksLeftEyeBrow.fromString(contours[2]);
        landmarksRightEyeBrow.fromString(contours[3]);
        landmarksMouthOutline.fromString(contours[4]);
        landmarksMouthInnerLine.fromString(contours[5]);
        landmarksFaceOutline.fromString(contours[6]);
        landmarksLeftPupil.fromString(contours[7]);
        landmarksRightPupil.fromString(contours[8]);
        landmarksNose.fromString(contours[9]);
    }

    /**
     * Each part returns its own scaled copy, so the result shares no arrays with this object for
     * the parts shown here. The order of the assignments does not matter, because nothing is read
     * from the new object until it is returned.
     */
    public FaceLandmarks scale(float fx, float fy){
        FaceLandmarks faceLandmarks = new FaceLandmarks();
        faceLandmarks.landmarksLeftEye = landmarksLeftEye.scale(fx, fy);
        faceLandmarks.landmarksRightEye = landmarksRightEye.scale(fx, fy);
        faceLandmarks.landmarksLeftEyeBrow = landmarksLeftEyeBrow.scale(fx, fy);
        faceLandmarks.landmarksRightEyeBrow = landmarksRightEyeBrow.scale(fx, fy);
        faceLandmarks.landmarksMouthOutline = landmarksMouthOutline.scale(fx, fy);
        faceLandmarks.landmarksMouthInnerLine = landmarksMouthInnerLine.scale(fx, fy);
        faceLandmarks.landmarksNose = landmarksNose.scale(fx, fy);
        faceLandmarks.landmarksFaceOutline = landmarksFaceOutline.scale(fx, fy);
        faceLandmarks.landmarksLeftPupil = landmarksLeftPupil.scale(fx, fy);
        faceLandmarks.landmarksRightPupil = landmarksRightPupil.scale(fx, fy);

        return faceLandmarks;
    }

    /**
     * Joins the parts with "/" in exactly the order fromString reads them, so parsing this output
     * rebuilds the same layout. Unlike the scale order, the nose comes last.
     */
    public String toString() {
        String str = landmarksLeftEye.toString();
        str = str + "/" + landmarksRightEye.toString();
        str = str + "/" + landmarksLeftEyeBrow.toString();
        str = str + "/" + landmarksRightEyeBrow.toString();
        str = str + "/" + landmarksMouthOutline.toString();
        str = str + "/" + landmarksMouthInnerLine.toString();
        str = str + "/" + landmarksFaceOutline.toString();
        str = str + "/" + landmarksLeftPupil.toString();
        str = str + "/" + landmarksRightPupil.toString();
        str = str + "/" + landmarksNose.toString();
        return str;
    }
}
