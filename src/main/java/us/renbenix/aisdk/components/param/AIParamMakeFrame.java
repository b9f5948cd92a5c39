/*
 * Carries the inputs for making frames from a next frame, in one of two setups: configMoments
 * fills the frame, a list of moment values, the GPU switch and the network size, while
 * configNormal fills the frame, GPU switch, size, frame count and infinity flag. The short
 * overloads of both pass GPU on and size 224. isValid needs a valid next frame and a size
 * divisible by 32.
 */
package us.renbenix.aisdk.components.param;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIImage;

public class AIParamMakeFrame extends AIParamBase {
    public AIImage nextFrame;
    public boolean enableGPU;
    public int numberOfFramesMade;
    public int netSize;
    public boolean useInfinityMaker;
    public ArrayList<Float> moments;

    public AIParamMakeFrame() {
        super(AISDKDefine.AILibType.MAKE_FRAME);
    }

    public AIParamMakeFrame(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    /**
     * Leaves numberOfFramesMade and useInfinityMaker at whatever they held, so the defaults or an
     * earlier configNormal call still apply to them.
     */
    public void configMoments(AIImage nextFrame, ArrayList<Float> moments, boolean enableGPU, int netSize) {
        this.nextFrame = nextFrame;
        this.moments = moments;
        this.enableGPU = enableGPU;
        this.netSize = netSize;
    }

    public void configMoments(AIImage nextFrame, ArrayList<Float> moments) {
        configMoments(nextFrame, moments, true,  224);
    }


    public void configNormal(AIImage nextFrame, boolean enableGPU, int netSize, int numberOfFramesMade, boolean useInfinityMaker) {
        this.nextFrame = nextFrame;
        this.enableGPU = enableGPU;
        this.netSize = netSize;
        this.numberOfFramesMade = numberOfFramesMade;
        this.useInfinityMaker = useInfinityMaker;
    }

    public void configNormal(AIImage nextFrame, int numberOfFramesMade, boolean useInfinityMaker) {
        configNormal(nextFrame, true,  224, numberOfFramesMade, useInfinityMaker);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.enableGPU = true;
        this.numberOfFramesMade = 1;
        this.netSize = 224;   // 224:输入尺寸长宽最小值必须为32的倍数
        this.useInfinityMaker = false;
    }

    @Override
    public boolean requireModels() {
        return false;
    }

    @Override
    public boolean isValid() {
        // 224 passes because 224 = 7 × 32, while 200 fails with remainder 8. Zero also passes the
        // remainder check.
        if (super.isValid() && nextFrame != null && nextFrame.isValid() && this.netSize % 32 == 0) {
            return true;
        }
        return false;
    }
}
