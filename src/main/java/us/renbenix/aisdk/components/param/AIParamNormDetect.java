/*
 * Face detection settings: prepareDefault selects FP16 computation and FP16 storage, leaves BF16
 * storage off and asks for boxes in the original coordinate system (resultOpr 0).
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIFaceDetectionInfo;

/**
 * 人脸识别
 */

public class AIParamNormDetect extends AIParamBase {
    public boolean useFP16Algo;             //true:使用FP16计算算法 false:使用FP32计算算法 默认为：true
    public boolean useFP16Storage;          //true:使用FP16存储   false:使用FP32存储 默认为：true
    public boolean useBF16Storage;          //是否使用BF16存储
    public int resultOpr;                   //算法返回结果值 0：返回原坐标系下的人脸矩形框 1：坐标系还原为resize输入图像大小 默认：0
    /**
     * Starts as null and is not reset by prepareDefault, so a face assigned earlier survives a
     * defaults reset.
     */
    public AIFaceDetectionInfo face = null; //检测到的目标人脸

    public AIParamNormDetect() {
        super(AISDKDefine.AILibType.NORM_DETECT);
    }

    public AIParamNormDetect(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.useFP16Algo = true;
        this.useFP16Storage = true;
        this.useBF16Storage = false;
        this.resultOpr = 0;
    }

}
