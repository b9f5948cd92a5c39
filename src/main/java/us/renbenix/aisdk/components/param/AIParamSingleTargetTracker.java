/*
 * Parameters for a single-object tracker used in two steps, which the isConfigTracker flag tells
 * apart. configTrackTarget stores the first frame and the target rectangle, sets the flag and
 * fixes the size at 127. configTracking stores each following frame, the rectangle, the smoothing
 * ratio and a size chosen by the caller, and clears the flag. The defaults are size 256, GPU on,
 * auto release on and smoothing 0.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIImage;
import us.renbenix.aisdk.components.data.AIRect;

public class AIParamSingleTargetTracker extends AIParamBase {

    public boolean isConfigTracker;                            //true：配置追踪器，false：进行追踪 默认：false
    public AIImage image;                                      //isConfigTracker true：第一帧图片 false: 下一帧图片
    public AIRect trackRect;                                   //isConfigTracker true：追踪目标位置信息 false: 原图中追踪目标位置信息
    public float smoothRatio;                              //计算下一帧目标位置融合因子，范围为0~1，值越大，当前帧追踪结果占比越大 默认：0.0
    public boolean autoReleaseConfigMemory;                    //在开始追踪时是否自动释放配置的内存，默认为 true （独立调用对象时使用）
    public boolean enableGPU;                                  //是否开启GPU 默认：true
    public int netSize;                                        //网络输入尺寸 默认：256，配置追踪器时为127

    public AIParamSingleTargetTracker() {
        super(AISDKDefine.AILibType.SINGLE_TARGET_TRACKER);
    }

    public AIParamSingleTargetTracker(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }


    /**
     * Leaves smoothRatio untouched; the fixed 127 replaces any size passed earlier.
     */
    public void configTrackTarget(AIImage image, AIRect trackRect, boolean autoReleaseConfigMemory, boolean enableGPU) {
        this.image = image;
        this.trackRect = trackRect;
        this.autoReleaseConfigMemory = autoReleaseConfigMemory;
        this.enableGPU = enableGPU;
        this.isConfigTracker = true;
        this.netSize = 127;
    }

    /**
     * Leaves enableGPU and autoReleaseConfigMemory as they were set by the configuration step or
     * by the defaults.
     */
    public void configTracking(AIImage image, AIRect synchronizeRect, float smoothRatio, int netSize) {
        this.image = image;
        this.trackRect = synchronizeRect;
        this.smoothRatio = smoothRatio;
        this.netSize = netSize;
        this.isConfigTracker = false;
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.netSize = 256;
        this.enableGPU = true;
        this.isConfigTracker = false;
        this.autoReleaseConfigMemory = true;
        this.smoothRatio = 0f;
    }
}
