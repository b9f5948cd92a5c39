/*
 * Salient object matting settings with three modes chosen by action: 0 is plain matting, 1 is
 * interactive matting with an origin, touch and mask image, and 2 is tracking from a current image
 * to a next one. Each config method sets the action code together with its images and network
 * size. The defaults are action 0, GPU on and size 512.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIImage;

public class AIParamSalientMatter extends AIParamBase {

    public int action;                       //0：显著物体抠图 1：交互式抠图  2：视频物体追踪 默认：0
    public AIImage img0;                     //待抠图图像，可以为null 1：交互式抠图原图 2：视频追踪第一帧
    public AIImage img1;                     //提示信息图像，1：交互式提示图 2：视频追踪下一帧
    public AIImage img2;                     //提示信息图像
    public boolean enableGPU = true;         //是否开启GPU 默认：true
    public int netSize;                      //网络输入尺寸 长宽最小值必须为32的倍数 默认：512

    public AIParamSalientMatter() {
        super(AISDKDefine.AILibType.SALIENT_MATTER);
    }

    public AIParamSalientMatter(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    /**
     * Leaves img0 to img2 as they were, so images from an earlier interactive or tracking call
     * remain set.
     */
    public void configMatting(int netSize) {
        this.action = 0;
        this.netSize = netSize;
    }

    public void configInteractive(AIImage imgOrigin, AIImage imgTouch, AIImage imgMask, int netSize) {
        this.action = 1;
        this.img0 = imgOrigin;
        this.img1 = imgTouch;
        this.img2 = imgMask;
        this.netSize = netSize;
    }

    /**
     * Does not clear img2, so a mask left by configInteractive stays in place.
     */
    public void configTracking(AIImage imgCurrent, AIImage imgNext, int netSize) {
        this.action = 2;
        this.img0 = imgCurrent;
        this.img1 = imgNext;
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
