/*
 * Holds five float scores, one for each eye, each eyebrow and the mouth, set together by
 * updateDetectInfo.
 */
package us.renbenix.aisdk.components.data;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultNormDetect extends AIResult {

    public float leftEye;
    public float rightEye;
    public float leftEyebrow;
    public float rightEyebrow;
    public float mouth;

    public AIResultNormDetect(AISDKDefine.AILibType lib) {
        super(null, lib);
    }

    public AIResultNormDetect(AIImage image, AISDKDefine.AILibType lib) {
        super(image, lib);
    }

    /**
     * Always true, so the scores read as zero until updateDetectInfo has been called.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * The parameter names end in Index but the fields do not; each value is stored as given, with
     * no range check.
     */
    public void updateDetectInfo(float leftEyeIndex, float rightEyeIndex, float leftEyebrowIndex, float rightEyebrowIndex, float mouthIndex) {
        this.leftEye = leftEyeIndex;
        this.rightEye = rightEyeIndex;
        this.leftEyebrow = leftEyebrowIndex;
        this.rightEyebrow = rightEyebrowIndex;
        this.mouth = mouthIndex;
    }
}
