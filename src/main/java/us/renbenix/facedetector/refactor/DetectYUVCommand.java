/*
 * Runs one YUV face detection. It takes the frame's buffer, detects through the DetectorManager
 * and hands the faces with that same buffer and requestCode to the callback. faceFrame must be set
 * before fire.
 */
package us.renbenix.facedetector.refactor;

import us.renbenix.facedetector.FaceInfoRate;

public class DetectYUVCommand extends AbsFaceDetectorCommand {
    public FaceFrame<byte[]> faceFrame;
    public int requestCode;

    public DetectYUVCommand(final DetectorManager detectorManager) {
        super(detectorManager);
    }

    @Override
    public void fire() {
        // The buffer is taken first so the result still carries it after faceFrame.data is cleared
        // below.
        final byte[] data = faceFrame.data;
        // Null when the detector is not initialised, no face is found, or every face falls below
        // confidence 0.5.
        FaceInfoRate[] faceInfoRates = mDetectorManager.detectWithYuv(faceFrame);
        final FaceResult<byte[]> faceResult = new FaceResult<byte[]>();
        faceResult.faceInfos = faceInfoRates;
        faceResult.inputData = data;
        if (mFaceDetectorCommandCallback != null) {
            mFaceDetectorCommandCallback.finish(faceResult, requestCode);
        }
        // Only the frame lets go of the buffer; the callback's result keeps it as inputData.
        faceFrame.data = null;
    }
}
