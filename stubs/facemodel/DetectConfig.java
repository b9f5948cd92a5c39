// Stand-in for the face engine SDK (packages detection, facemodel, imaging, common).
package facemodel;

public class DetectConfig {
    public enum DetectMode {
        STATIC_NORMAL
    }

    private DetectMode mode = DetectMode.STATIC_NORMAL;
    private float threshold = 0.5f;
    private boolean tracking = true;

    public void setMode(DetectMode mode) {
        this.mode = mode;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }
}
