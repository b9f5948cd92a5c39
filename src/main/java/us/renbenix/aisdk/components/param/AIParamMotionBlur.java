/*
 * Motion blur settings taking a next frame, a GPU switch, a strength and a network size;
 * prepareDefault sets GPU on, strength 1.0 and size 224, and no models are required.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIImage;

public class AIParamMotionBlur extends AIParamBase {

    public AIImage nextFrame;               //下一帧
    public boolean enableGPU;               //是否开启GPU 默认：true
    public float strength;                  //滤镜效果强度 区间：[0, 4] 默认：1.0
    public int netSize;                     //处理尺寸 网络输入尺寸，长宽最小值为32的倍数 默认：224

    public AIParamMotionBlur() {
        super(AISDKDefine.AILibType.MOTION_BLUR);
    }

    public AIParamMotionBlur(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.enableGPU = true;
        this.strength = 1.0f;
        this.netSize = 224;
    }

    @Override
    public boolean isValid() {
        // Valid only when the base checks pass, the next frame is non-null and valid, and netSize
        // is a multiple of 32; 224 qualifies, while 250 leaves remainder 26 and fails.
        if (super.isValid() && nextFrame != null && nextFrame.isValid() && this.netSize % 32 == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean requireModels() {
        return false;
    }

}
