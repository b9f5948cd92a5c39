/*
 * Command that detects faces in a frame's bitmap through the shared DetectorManager. It gives the
 * callback a FaceResult that pairs the detections, which may be null, with the original bitmap.
 * After the callback returns, the frame's bitmap reference is cleared.
 */
package us.renbenix.facedetector.refactor;

import android.graphics.Bitmap;

import us.renbenix.facedetector.FaceInfoRate;

public class DetectBitmapCommand extends AbsFaceDetectorCommand {
    public FaceFrame<Bitmap> faceFrame;
    public int requestCode;

    public DetectBitmapCommand(final DetectorManager detectorManager) {
        super(detectorManager);
    }

    @Override
    public void fire() {
        final Bitmap oriBitmap = faceFrame.data;
        FaceInfoRate[] faceInfoRates = mDetectorManager.detectWithBitmap(faceFrame);
        final FaceResult<Bitmap> faceResult = new FaceResult<Bitmap>();
        faceResult.faceInfos = faceInfoRates;
        faceResult.inputData = oriBitmap;
        if (mFaceDetectorCommandCallback != null) {
            mFaceDetectorCommandCallback.finish(faceResult, requestCode);
        }
        faceFrame.data = null; // release the frame's reference to the bitmap
    }
}
