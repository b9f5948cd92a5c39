/*
 * Collects generated frames in the order they are appended.
 */
package us.renbenix.aisdk.components.data;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultMakeFrame extends AIResult {

    public ArrayList<AIImage> frames = new ArrayList<>();

    public AIResultMakeFrame(AISDKDefine.AILibType lib) {
        super(null, lib);
    }

    public AIResultMakeFrame(AIImage image, AISDKDefine.AILibType lib) {
        super(image, lib);
    }

    public void append(AIImage image) {
        // The first frame appended also becomes the main image unless one was given at
        // construction, so isValid turns true after the first non-null append.
        if (this.image == null) {
            this.image = image;
        }
        frames.add(image);
    }
}
