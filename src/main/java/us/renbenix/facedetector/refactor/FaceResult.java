package us.renbenix.facedetector.refactor;

import us.renbenix.facedetector.FaceInfoRate;

/**
 * What a detection command hands back: the faces found (null when none) and the input they came
 * from.
 */
public class FaceResult<T> {
    public FaceInfoRate[] faceInfos;
    /**
     * The same buffer object that was passed in the frame.
     */
    public T inputData;
}
