/*
 * Holds face liquify settings: face detection entries, a maximum edge length, a strength and an
 * image-changed flag. requireModels returns false.
 */
package us.renbenix.aisdk.components.param;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIFaceDetectionInfo;

public class AIParamFaceLiquify extends AIParamBase
{

    /**
     * Stays null after construction because prepareDefault never sets it; callers supply the list.
     */
    public ArrayList<AIFaceDetectionInfo> infos = null;

    public int maxEdgeLength;
    public float strength;

    public boolean imageChanged;

    public AIParamFaceLiquify()
    {
        super(AISDKDefine.AILibType.FACE_LIQUIFY);
    }

    public AIParamFaceLiquify(AISDKDefine.AILibType libType)
    {
        super(libType);
    }

    @Override
    protected void prepareDefault()
    {
        super.prepareDefault();
        imageChanged = false;
        strength = 1.f;
        // These fields have no initializers, so the values set here are the ones that remain after
        // construction.
        maxEdgeLength = 800;
    }

    public boolean requireModels()
    {
        return false; 
    }// 特殊算法实现
}
