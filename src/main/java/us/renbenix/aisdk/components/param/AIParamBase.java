/*
 * Root of the per-library settings objects, holding the library type and the resize fill mode. The
 * constructor stores libType and then calls the overridable prepareDefault. As a result, a
 * subclass override runs before that subclass's own field initializers. isValid and requireModels
 * default to true, and subclasses override them.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

/**
 * 用于各AI算法参数的基类，基类仅包含resize的参数，各算法需提供各自的参数
 */
public class AIParamBase
{
    public AISDKDefine.AIScaleMode fillMode = AISDKDefine.AIScaleMode.LETTERBOX;
    public AISDKDefine.AILibType libType = AISDKDefine.AILibType.UNKNOWN;

    public AIParamBase(AISDKDefine.AILibType libType)
    {
        this.libType = libType;
        // libType is set first because prepareDefault switches on it.
        prepareDefault();
    }

    public boolean isValid()
    {
        return true;
    }

    /**
     * For example, MONO_DEPTH gives FORCE, SKY_SEGMENTATION gives UNIFORMED, and a type not listed
     * (such as INPAINT) keeps LETTERBOX.
     */
    protected void prepareDefault()
    {
        //使用默认值，子结构override即可
        fillMode = AISDKDefine.AIScaleMode.LETTERBOX;
        switch (libType)
        {
            case STYLIZER:
            case MASKING:
            case FACE_DETECT:
                fillMode = AISDKDefine.AIScaleMode.LETTERBOX;
                break;
            case MONO_DEPTH:
            case RESTORATION:
            case IMAGE_RESTORATION:
            case ENTITY_RECOGNIZE:
            case DETECTION:
                fillMode = AISDKDefine.AIScaleMode.FORCE;
                break;
            case SKY_SEGMENTATION:
                fillMode = AISDKDefine.AIScaleMode.UNIFORMED;
                break;
            default:
                break;
        }
    }

    public boolean requireModels()
    {
        return true;
    }
}
