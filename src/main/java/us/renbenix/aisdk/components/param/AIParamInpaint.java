/*
 * Holds inpaint settings and a mask image. isValid additionally requires a mask that is present,
 * valid and in COL_GRAY format. The FP16, BF16 and maskThreshold fields have initializers that run
 * after prepareDefault with the same values, so the two places must stay in step.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIImage;

public class AIParamInpaint extends AIParamBase
{

    /**
     * 最大可处理长边
     */
    public int maxEdgeLength;

    /**
     * 图像和mask边长对齐的尺寸
     */
    public int roundWH;

    //blend参数
    public boolean blendSoftly;
    public int blendRadius;
    /**
     * 色彩匹配
     */
    public boolean colorMatch;

    //是否使用FP16计算
    public boolean useFP16Algo = true;
    //是否使用FP16做图像存储
    public boolean useFP16Storage = true;
    //是否使用BF16做图像存储
    public boolean useBF16Storage = false;

    //mask二值化的阈值
    public int maskThreshold = 128;


    /**
     * mask图像
     */
    public AIImage imageMask;

    public AIParamInpaint()
    {
        super(AISDKDefine.AILibType.INPAINT);
    }

    public AIParamInpaint(AISDKDefine.AILibType libType)
    {
        super(libType);
    }

    @Override
    public boolean isValid()
    {
        // Short-circuit order matters: the null check comes before any call on imageMask. A null
        // mask, a color mask or an invalid mask makes the whole parameter set invalid.
        return super.isValid() && imageMask != null && imageMask.isValid() && imageMask.format() == AISDKDefine.AIColorFormat.COL_GRAY;
    }

    @Override
    protected void prepareDefault()
    {
        super.prepareDefault();

        // These fields have no initializers, so the values set here survive construction.
        maxEdgeLength = 1024;
        roundWH = 32;

        blendSoftly = true;
        blendRadius = 4;
        colorMatch = true;

        useFP16Algo = true;
        useFP16Storage = true;
        useBF16Storage = false;

        maskThreshold = 128;
    }

}
