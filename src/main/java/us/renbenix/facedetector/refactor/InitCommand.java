/*
 * Command that collects a context and a detection mode through setters, then on fire passes them
 * to the shared manager's initDetector.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;

public class InitCommand extends AbsFaceDetectorCommand{
    private int detectionMode;
    private Context mContext;

    public InitCommand(DetectorManager detectorManager) {
        super(detectorManager);
    }

    public void setDetectionMode(int detectionMode) {
        this.detectionMode = detectionMode;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Fields never set reach the manager as a null context and mode 0.
     */
    @Override
    public void fire() {
        mDetectorManager.initDetector(mContext,detectionMode);
    }
}
