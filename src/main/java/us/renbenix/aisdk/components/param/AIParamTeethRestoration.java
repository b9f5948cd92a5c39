/*
 * Teeth restoration settings: prepareDefault turns strong restoration on and sets the mouth-open
 * threshold to 0.1, while the face detection list starts as null and the defaults leave it
 * untouched.
 */
package us.renbenix.aisdk.components.param;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIFaceDetectionInfo;

/**
 * 牙齿修复参数
 */
public class AIParamTeethRestoration extends AIParamBase {
    /**
     * true 代表 强修复
     */
    public boolean usingStrongRestore;

    /**
     * 人脸识别结果
     */
    public ArrayList<AIFaceDetectionInfo> infos = null;

    /**
     * 张嘴检测阈值默认 0.1f
     */
    public float mouthOpenThreshod;

    public AIParamTeethRestoration() {
        super(AISDKDefine.AILibType.TEETH_RESTORATION);
    }

    public AIParamTeethRestoration(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.usingStrongRestore = true;
        this.mouthOpenThreshod = 0.1f;
    }
}
