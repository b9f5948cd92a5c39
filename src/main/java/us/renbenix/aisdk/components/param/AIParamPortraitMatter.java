/*
 * Portrait matting settings: action 0 selects whole-portrait matting and 1 selects head matting.
 * configPortraitMatting and configHeadMatting set the action together with the network size, and
 * the defaults are action 0, GPU on and size 512, which is 16 × 32.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

public class AIParamPortraitMatter extends AIParamBase {

    public int action;                     //0：自动人像抠图 1：自动头部抠图 默认：0
    public boolean enableGPU = true;       //是否开启GPU 默认：true
    public int netSize;                    //网络输入尺寸 长宽最小值必须为32的倍数，默认为512

    public AIParamPortraitMatter() {
        super(AISDKDefine.AILibType.PORTRAIT_MATTER);
    }

    public AIParamPortraitMatter(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    public void configPortraitMatting(int netSize) {
        this.action = 0;
        this.netSize = netSize;
    }

    /**
     * Changes only action and netSize; enableGPU keeps its current value.
     */
    public void configHeadMatting(int netSize) {
        this.action = 1;
        this.netSize = netSize;
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.enableGPU = true;
        this.netSize = 512;
        this.action = 0;
    }

    @Override
    public boolean requireModels() {
        return false;
    }

}
