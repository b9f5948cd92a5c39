/*
 * Serializes access to one DetectorManager: every public method is synchronized on this object, so
 * init, config, detection and release calls from different threads run one at a time. Each method
 * first checks that the manager still exists and throws IllegalStateException if it does not, then
 * forwards its arguments unchanged. destroyDetector is one-way: after it succeeds, every later
 * call, including a second destroy, throws.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;
import android.graphics.Bitmap;

import us.renbenix.facedetector.FaceInfoRate;

public class FaceDetectorSync {
    
    /**
     * Created with the object and set to null only by destroyDetector; null is the released state
     * that every method tests.
     */
    private DetectorManager mDetectorManager = new DetectorManager();

    public synchronized void initDetector(Context context, int detectionMode) throws IllegalStateException {
        if (mDetectorManager == null) throw new IllegalStateException("Detector has already been released!");
        mDetectorManager.initDetector(context, detectionMode);
    }

    public synchronized void initYUVDetector(Context context, int screenOrentation, int cameraOrientation, int width, int height, boolean isFrontCamera) throws IllegalStateException {
        if (mDetectorManager == null) throw new IllegalStateException("Detector has already been released!");
        mDetectorManager.initYUVDetector(context, screenOrentation, cameraOrientation, width, height, isFrontCamera);
    }

    public synchronized void changeConfig(int mode, int interval, int orientation) throws IllegalStateException {
        if (mDetectorManager == null) throw new IllegalStateException("Detector has already been released!");
        mDetectorManager.changeConfig(mode, interval, orientation);
    }

    public synchronized void destroyDetector() throws IllegalStateException {
        if (mDetectorManager == null) throw new IllegalStateException("Detector has already been released!");
        mDetectorManager.destroyDetector();
        // Cleared only after destroyDetector returns, so if that call throws, the manager stays in
        // place and can still be used or destroyed again.
        mDetectorManager = null;
    }

    public synchronized FaceInfoRate[] detectWithBitmap(FaceFrame<Bitmap> faceFrame) throws IllegalStateException {
        if (mDetectorManager == null) throw new IllegalStateException("Detector has already been released!");
        return mDetectorManager.detectWithBitmap(faceFrame);
    }

    public synchronized FaceInfoRate[] detectWithYuv(FaceFrame<byte[]> faceFrame) throws IllegalStateException {
        if (mDetectorManager == null) throw new IllegalStateException("Detector has already been released!");
        return mDetectorManager.detectWithYuv(faceFrame);
    }
}
