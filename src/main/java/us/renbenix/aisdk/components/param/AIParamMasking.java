/*
 * Settings for masking: after the base defaults, prepareDefault switches the inherited fill mode
 * to letterbox and turns matting on, the same value the field starts with.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

public class AIParamMasking extends AIParamBase {
    public boolean enableMatting = true;

    public AIParamMasking() {
        super(AISDKDefine.AILibType.MASKING);
    }

    public AIParamMasking(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        fillMode = AISDKDefine.AIScaleMode.LETTERBOX;
        enableMatting = true;
    }

}
