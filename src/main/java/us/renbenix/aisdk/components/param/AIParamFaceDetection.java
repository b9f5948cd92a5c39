/*
 * Holds face detection settings. The field initializers and prepareDefault assign identical
 * values, and the initializers run last. prepareDefault forces LETTERBOX fill mode whatever
 * libType is passed. requireModels returns false, so no model list is needed for validation.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

/**
 * 与人脸检测算法相关的参数
 */
public class AIParamFaceDetection extends AIParamBase
{

    public boolean isTracking = false; //     是否需要追踪（视频），默认不追踪
    public int maxEdge = 256;
    public float smoothRatio = 0.5f;
    public float stabilizeRatio = 1.0f;
    public float frameInterval = 60.0f; //MV追踪中用识别结果的帧数间隔
    public float recogitionRatioThreshold = 0.8f;
    public float overlapRatioThreshold = 0.4f;
    public boolean enableLandmars = true;
    public boolean enableAttributes = false;

    public AISDKDefine.AIPreciseLandsFormat landsFormat = AISDKDefine.AIPreciseLandsFormat.FACEPP_106;

    public AIParamFaceDetection()
    {
        super(AISDKDefine.AILibType.FACE_DETECT);
    }

    public AIParamFaceDetection(AISDKDefine.AILibType libType)
    {
        super(libType);
    }

    @Override
    protected void prepareDefault()
    {
        super.prepareDefault();
        // AIParamBase already picks LETTERBOX for FACE_DETECT; setting it here also covers objects
        // built with another libType.
        fillMode = AISDKDefine.AIScaleMode.LETTERBOX;

        isTracking = false;
        maxEdge = 256;
        smoothRatio = 0.5f;
        stabilizeRatio = 1.0f;
        frameInterval = 60.0f;
        recogitionRatioThreshold = 0.8f;
        overlapRatioThreshold = 0.4f;
        enableLandmars = true;
        enableAttributes = false;
        landsFormat = AISDKDefine.AIPreciseLandsFormat.FACEPP_106;
    }

    public boolean requireModels()
    {
        return false; 
    }// 特殊算法实现
}
