/*
 * Base for commands that the detector's worker thread runs through fire(). It holds the
 * DetectorManager that every command shares and an optional callback that a subclass may call with
 * its result and request code.
 */
package us.renbenix.facedetector.refactor;

public abstract class AbsFaceDetectorCommand implements IFaceDetectorCommand {
    protected final DetectorManager mDetectorManager;
    protected IFaceDetectorCommandCallback mFaceDetectorCommandCallback;

    public AbsFaceDetectorCommand(final DetectorManager detectorManager) {
        this.mDetectorManager = detectorManager;
    }

    public void setFaceDetectorCommandCallback(IFaceDetectorCommandCallback callback) {
        mFaceDetectorCommandCallback = callback;
    }

    public interface IFaceDetectorCommandCallback<T> {
        public void finish(T result, int requestCode);
    }
}
