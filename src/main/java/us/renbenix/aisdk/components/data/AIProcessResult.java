package us.renbenix.aisdk.components.data;

/**
 * callback result data object of process image.
 */
public final class AIProcessResult {
    /**
     * Both the image and the error may be null, and setters can replace them.
     */
    private AIImage image;
    private AIError error;

    /**
     * Construct the object.
     */
    public AIProcessResult(AIImage image, AIError error) {
        this.image = image;
        this.error = error;
    }

    /**
     * the error object
     */
    public final AIError getError() {
        return this.error;
    }

    /**
     * the image object
     */
    public final AIImage getImage() {
        return this.image;
    }

    public final void setError(AIError error) {
        this.error = error;
    }

    public final void setImage(AIImage image) {
        this.image = image;
    }
}
