/*
 * Holds gridding segmentation settings: a GPU switch and a network size. Both are set identically
 * by their initializers and by prepareDefault. requireModels returns false.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

/**
 * 分宫格专用强化版天空(定制版)算法中需要设置的参数
 */
public class AIParamGriddingSegmentation extends AIParamBase {

    /**
     *是否开启gpu，默认开启
     */
    public boolean enableGPU = true;

    /**
     *模型网络大小，默认512
     */
    public int netSize = 512;

    public AIParamGriddingSegmentation() {
        super(AISDKDefine.AILibType.GRIDDING_SEGMENTATION);
    }

    public AIParamGriddingSegmentation(AISDKDefine.AILibType libType) {
        super(libType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        enableGPU = true;
        netSize = 512;
    }

    public boolean requireModels() {
        return false;
    }// 特殊算法实现
}
