/*
 * Extends the base result with a second image kept in maskRCW, null until setupRcwMask stores one;
 * the one-argument constructor starts without an output image.
 */
package us.renbenix.aisdk.components.data;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultDeepRetouch extends AIResult {

    public AIImage maskRCW = null;

    public AIResultDeepRetouch(AISDKDefine.AILibType lib) {
        super(null, lib);
    }

    public AIResultDeepRetouch(AIImage image, AISDKDefine.AILibType lib) {
        super(image, lib);
    }

    public void setupRcwMask(AIImage image) {
        this.maskRCW = image;
    }
}
