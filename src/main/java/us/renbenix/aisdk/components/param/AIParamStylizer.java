/*
 * Style transfer settings: prepareDefault switches the inherited fill mode to letterbox and turns
 * off the square letterbox display flag.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

public class AIParamStylizer extends AIParamBase {
    /**
     * 是否使用正方形展示
     */
    public boolean usingSquareLetterStyle;

    public AIParamStylizer() {
        super(AISDKDefine.AILibType.STYLIZER);
    }

    public AIParamStylizer(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.fillMode = AISDKDefine.AIScaleMode.LETTERBOX;
        this.usingSquareLetterStyle = false;
    }
}
