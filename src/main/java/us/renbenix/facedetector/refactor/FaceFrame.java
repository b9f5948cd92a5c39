package us.renbenix.facedetector.refactor;

/**
 * One input for the detector: a Bitmap or a YUV (NV21) buffer with its size and the camera state
 * it was taken in.
 */
public class FaceFrame<T> {
    /**
     * Set before the command runs; DetectYUVCommand clears it after use.
     */
    public T data;
    public int dataW;
    public int dataH;
    /**
     * Screen orientation in degrees (0, 90, 180, 270), used to map YUV results to the screen.
     */
    public int screenOrientation;
    public boolean isFront;
    public float scale;
}
