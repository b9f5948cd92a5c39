package us.renbenix.facedetector.refactor;

/**
 * A unit of work that the detector thread takes from its queue and runs.
 */
public interface IFaceDetectorCommand {
    /**
     * Returns nothing; results go back through the command's callback.
     */
    public void fire();
}
