/*
 * Bundles the input image, the library type, a model list and a library-specific sub-parameter
 * object. The constructor runs prepareDefault, which chooses the runtime class of subParam from
 * libType; for example, INPAINT yields an AIParamInpaint. isValid first checks the image, then the
 * sub-parameter, and then requires a non-empty model list only when the sub-parameter asks for
 * models.
 */
package us.renbenix.aisdk.components.param;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIImage;

/**
 * 参数类型
 */
public class AIParam
{
    public AIImage image = null;
    public AIParamBase subParam = null;
    public AISDKDefine.AILibType libType = AISDKDefine.AILibType.UNKNOWN;
    /**
     * Starts empty; isValid fails while it stays empty if subParam.requireModels() returns true.
     */
    public ArrayList<String> models = new ArrayList<>();

    public AISDKDefine.AIColorFormat resultFormatExpected = AISDKDefine.AIColorFormat.COL_UNSUPPORTED;

    public AIParam(AISDKDefine.AILibType libType, AIImage image)
    {
        this.image = image;
        this.libType = libType;
        // Must run after libType is assigned because the switch reads it; a null libType makes the
        // enum switch throw NullPointerException.
        prepareDefault();
    }

    /**
     * For example, a DETECTION param gets a plain AIParamBase whose requireModels is true, so it
     * fails with an empty models list. A DEEP_RETOUCH param returns false from requireModels and
     * passes without models. If a caller sets subParam to null, only the image is checked.
     */
    public boolean isValid()
    {
        boolean result = image != null && image.isValid();
        if(result && subParam != null)
        {
            result = subParam.isValid();
            if(result && subParam.requireModels())
            {
                result = !models.isEmpty();
            }
        }

        return result;
    }

    private void prepareDefault()
    {
        switch (libType)
        {
            // These four types share the plain base class; AIParamBase.prepareDefault then chooses
            // their fillMode from libType.
            case DETECTION:
            case ENTITY_RECOGNIZE:
            case MONO_DEPTH:
            case SKY_SEGMENTATION:
                subParam = new AIParamBase(libType);
                break;
            case RESTORATION:
                subParam = new AIParamRestoration(libType);
                break;
            case IMAGE_RESTORATION:
                subParam = new AIParamImageRestoration(libType);
                break;
            case FACE_DETECT:
                subParam = new AIParamFaceDetection(libType);
                break;
            case STYLIZER:
                subParam = new AIParamStylizer(libType);
                break;
            case MASKING:
                subParam = new AIParamMasking(libType);
                break;
            case MOTION_BLUR:
                subParam = new AIParamMotionBlur(libType);
                break;
            case MAKE_FRAME:
                subParam = new AIParamMakeFrame(libType);
                break;
            case DEEP_RETOUCH:
                subParam = new AIParamDeepRetouch(libType);
                break;
            case INPAINT:
                subParam = new AIParamInpaint(libType);
                break;
            case CARTOON_SR:
                subParam = new AIParamCartoonSR(libType);
                break;
            case SALIENT_MATTER:
                subParam = new AIParamSalientMatter(libType);
                break;
            case PORTRAIT_MATTER:
                subParam = new AIParamPortraitMatter(libType);
                break;
            case PRIMARY_COLOR_WHEELS:
                subParam = new AIParamPrimaryColorWheels(libType);
                break;
            case REAL_WEAKSR:
                subParam = new AIParamRealWeakSR(libType);
                break;
            case GRIDDING_SEGMENTATION:
                subParam = new AIParamGriddingSegmentation(libType);
                break;
            case TEETH_RESTORATION:
                subParam = new AIParamTeethRestoration(libType);
                break;
            case FACE_LIQUIFY:
                subParam = new AIParamFaceLiquify(libType);
                break;
            case QUICK_FACE_SEG:
                subParam = new AIParamQuickFaceSeg(libType);
                break;
            case NORM_DETECT:
                subParam = new AIParamNormDetect(libType);
                break;
            case AUTO_ADJUST:
                subParam = new AIParamAutoAdjust(libType);
                break;
            case SINGLE_TARGET_TRACKER:
                subParam = new AIParamSingleTargetTracker(libType);
                break;
            case TRANSITION_DETECT:
                subParam = new AIParamTransitionDetect(libType);
                break;
            // Grouped with UNKNOWN, so any enum constant not listed above also gets a plain
            // AIParamBase.
            default:
            case UNKNOWN:
                subParam = new AIParamBase(libType);
                break;
        }


    }
}
