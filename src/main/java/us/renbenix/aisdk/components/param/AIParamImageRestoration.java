/*
 * Holds photo restoration settings: segment size, maximum resolution and scale ratio. None of
 * these fields has an initializer, so prepareDefault supplies them. prepareDefault also forces
 * FORCE fill mode for any libType passed in.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

/**
 * 照片修复算法中需要设置的参数
 */
public class AIParamImageRestoration extends AIParamBase
{
    /**
     * 图片被分割的尺寸大小
     */
    public int segmentSize;
    /**
     * 图片能够被处理的最大尺寸
     */
    public int maxResolution;
    /**
     * 图片放大的比例尺
     */
    public float scaleRatio;

    public AIParamImageRestoration()
    {
        super(AISDKDefine.AILibType.IMAGE_RESTORATION);
    }

    public AIParamImageRestoration(AISDKDefine.AILibType libType)
    {
        super(libType);
    }

    @Override
    protected void prepareDefault()
    {
        super.prepareDefault();
        // Matches what AIParamBase already chooses for IMAGE_RESTORATION, but also applies when
        // another libType is passed.
        fillMode = AISDKDefine.AIScaleMode.FORCE;
        segmentSize = 256;
        maxResolution = -1;
        scaleRatio = 3.0f;
    }
}
