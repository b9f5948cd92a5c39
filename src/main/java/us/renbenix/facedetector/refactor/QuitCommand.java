/*
 * Command whose fire releases the detector held by the shared manager.
 */
package us.renbenix.facedetector.refactor;

public class QuitCommand extends AbsFaceDetectorCommand{
    public QuitCommand(DetectorManager detectorManager) {
        super(detectorManager);
    }

    @Override
    public void fire() {
        mDetectorManager.destroyDetector();
    }
}
