/*
 * Command that, when fired, sends its mode, interval and orientation to the shared
 * DetectorManager; fields left at -1 are passed as they are.
 */
package us.renbenix.facedetector.refactor;

public class ChangeConfigCommand extends AbsFaceDetectorCommand {
    public int orientation = -1;
    public int interval = -1;
    public int mode = -1;

    public ChangeConfigCommand(final DetectorManager detectorManager) {
        super(detectorManager);
    }

    @Override
    public void fire() {
        mDetectorManager.changeConfig(mode, interval, orientation);
    }
}
