/*
 * Super-resolution settings that default to a network size of 256, which is 8 × 32, with
 * four-times super-resolution off.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

public class AIParamRealWeakSR extends AIParamBase {
    public int netSize;                       //网络输入尺寸 长宽最小值必须为32的倍数，默认256
    public boolean useFourTimesSR;            //是否使用四倍超分 默认：false

    public AIParamRealWeakSR() {
        super(AISDKDefine.AILibType.REAL_WEAKSR);
    }

    public AIParamRealWeakSR(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }


    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.netSize = 256;
        this.useFourTimesSR = false;
    }
}
