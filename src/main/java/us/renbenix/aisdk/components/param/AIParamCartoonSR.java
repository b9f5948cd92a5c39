/*
 * Holds cartoon super-resolution settings. prepareDefault sets the network size to 256 and turns
 * four-times super-resolution off. keepAlpha takes its value only from its initializer.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

/**
 * 卡通超分算法中需要设置的参数
 */
public class AIParamCartoonSR extends AIParamBase
{
    /**
     * 模型网络大小
     */
    public int netSize;

    /**
     * 是否需要使用四倍超分
     */
    public boolean useFourTimesSR;

    /**
     * 是否需要保留原始图像的alpha通道
     */
    public boolean keepAlpha = false;

    public AIParamCartoonSR()
    {
        super(AISDKDefine.AILibType.CARTOON_SR);
    }

    public AIParamCartoonSR(AISDKDefine.AILibType libType)
    {
        super(libType);
    }

    @Override
    protected void prepareDefault()
    {
        super.prepareDefault();
        // netSize and useFourTimesSR have no initializers, so these values survive construction;
        // keepAlpha is reset to false by its initializer afterwards.
        netSize = 256;
        useFourTimesSR = false;
    }
}
