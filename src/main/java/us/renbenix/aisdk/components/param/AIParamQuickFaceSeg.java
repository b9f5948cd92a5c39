/*
 * Fast face segmentation settings: prepareDefault chooses FP16 computation and storage with BF16
 * off, and the list of detected faces starts as null.
 */
package us.renbenix.aisdk.components.param;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIFaceDetectionInfo;

/**
 * 快速人脸分割
 */

public class AIParamQuickFaceSeg extends AIParamBase {
    public boolean useFP16Algo;             //true:使用FP16计算算法 false:使用FP32计算算法 默认为：true
    public boolean useFP16Storage;          //true:使用FP16存储   false:使用FP32存储 默认为：true
    public boolean useBF16Storage;          //是否使用BF16存储
    /**
     * prepareDefault does not touch this list, so faces assigned by the caller stay through a
     * defaults reset.
     */
    public ArrayList<AIFaceDetectionInfo> infos = null; //检测到的目标人脸

    public AIParamQuickFaceSeg() {
        super(AISDKDefine.AILibType.QUICK_FACE_SEG);
    }

    public AIParamQuickFaceSeg(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.useFP16Algo = true;
        this.useFP16Storage = true;
        this.useBF16Storage = false;
    }
}
