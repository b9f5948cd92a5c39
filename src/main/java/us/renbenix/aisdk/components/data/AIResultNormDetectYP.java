/*
 * Holds the outcome of a norm-detect pass as public fields that a producer fills in several
 * separate steps. updateBasicDetectInfo sets the three error flags. updateDetectInfo sets every
 * other scalar. The append methods grow the three lists one entry at a time. Until those calls
 * happen the fields keep their initial markers: false flags, an empty string, ratios of -1.0f and
 * colour channels of -1. isValid returns true in every case, so a result whose fields were never
 * filled is still reported as valid.
 */
package us.renbenix.aisdk.components.data;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultNormDetectYP extends AIResult
{
    /**
     * These three flags are written only by updateBasicDetectInfo, not by updateDetectInfo, so a
     * fully filled result needs both calls.
     */
    public boolean is_exposure_error = false;
    public boolean is_color_temperature_error = false;
    public boolean is_out_of_focus = false;
    public float xujiao_focus_val = 0.0f;

    public String baoguang_guobao_or_qianbao = "";
    public boolean baoguang_is_scene_over_exposure = false;
    public boolean baoguang_is_scene_over_exposure_dark_few = false;
    public boolean baoguang_is_scene_over_exposure_has_face = false;
    public boolean baoguang_is_scene_over_exposure_is_face_over_exposure = false;
    public boolean baoguang_is_scene_under_exposure = false;
    public boolean baoguang_is_scene_under_exposure_light_few = false;
    public boolean baoguang_is_scene_under_exposure_has_face = false;
    public boolean baoguang_is_scene_under_exposure_is_face_under_exposure = false;
    public boolean baoguang_is_scene_normal_has_face = false;
    public boolean baoguang_is_scene_normal_is_face_over_exposure = false;
    public boolean baoguang_is_scene_normal_is_face_under_exposure = false;

    /**
     * Ratios start at -1.0f and stay there until updateDetectInfo runs, so a ratio that was never
     * reported can be told apart from a real 0.0f.
     */
    public float baoguang_scene_over_exposure_ratio = -1.0f;
    public float baoguang_scene_over_exposure_dark_ratio = -1.0f;
    public float baoguang_scene_under_exposure_ratio = -1.0f;
    public float baoguang_scene_under_exposure_light_ratio = -1.0f;

    public boolean sewen_has_face = false;
    /**
     * Each channel stays -1 until updateDetectInfo supplies a value.
     */
    public int sewen_face_red = -1;
    public int sewen_face_green = -1;
    public int sewen_face_blue = -1;

    /**
     * The two lists are filled independently by appendSceneCount and appendSceneThr, and nothing
     * here keeps them the same length or clears them, so reusing an instance keeps adding to the
     * old entries.
     */
    public ArrayList<Integer> sewen_scene_count = new ArrayList<Integer>();
    public ArrayList<Integer> sewen_scene_thr = new ArrayList<Integer>();

    /**
     * Set only through updateDetectInfo and never derived from infos.size(), so the two can
     * disagree if the caller supplies mismatched data.
     */
    public int biaoqing_faces_size = 0;

    public ArrayList<AIExpressionYP> infos = new ArrayList<AIExpressionYP>();

    /**
     * Builds a result with no image; the null image and the libType are handed to AIResult's
     * constructor.
     */
    public AIResultNormDetectYP(AISDKDefine.AILibType libType)
    {
        super(null, libType);
    }

    public AIResultNormDetectYP(AIImage image, AISDKDefine.AILibType libType)
    {
        super(image, libType);
    }

    /**
     * 添加人脸信息，各项参数的含义见 AIExpressionYP 中定义
     * */
    public void appendFaceDetectInfo(AIExpressionYP info)
    {
        // No null or duplicate check: every call adds one entry, including null.
        infos.add(info);
    }

    public void appendSceneCount(Integer count)
    {
        sewen_scene_count.add(count);
    }
    public void appendSceneThr(Integer thr)
    {
        sewen_scene_thr.add(thr);
    }

    @Override
    public boolean isValid()
    {
        // Ignores all fields; even a freshly constructed result with only default values counts as
        // valid.
        return true;
    }

    public void updateBasicDetectInfo(boolean is_exposure_error, boolean is_color_temperature_error, boolean is_out_of_focus)
    {
        this.is_exposure_error = is_exposure_error;
        this.is_color_temperature_error = is_color_temperature_error;
        this.is_out_of_focus = is_out_of_focus;
    }

    /**
     * The arguments are positional and many adjacent ones are booleans, so swapping two of them
     * compiles without complaint. The method does not touch the three basic flags or any of the
     * lists.
     */
    public void updateDetectInfo(float xujiao_focus_val, String baoguang_guobao_or_qianbao, boolean baoguang_is_scene_over_exposure, boolean baoguang_is_scene_over_exposure_dark_few,
                                 boolean baoguang_is_scene_over_exposure_has_face, boolean baoguang_is_scene_over_exposure_is_face_over_exposure,
                                 boolean baoguang_is_scene_under_exposure, boolean baoguang_is_scene_under_exposure_light_few, boolean baoguang_is_scene_under_exposure_has_face,
                                 boolean baoguang_is_scene_under_exposure_is_face_under_exposure,
                                 boolean baoguang_is_scene_normal_has_face, boolean baoguang_is_scene_normal_is_face_over_exposure,
                                 boolean baoguang_is_scene_normal_is_face_under_exposure,
                                 float baoguang_scene_over_exposure_ratio, float baoguang_scene_over_exposure_dark_ratio, float baoguang_scene_under_exposure_ratio,
                                 float baoguang_scene_under_exposure_light_ratio,
                                 boolean sewen_has_face, int sewen_face_red, int sewen_face_green, int sewen_face_blue, int biaoqing_faces_size)
    {
        this.xujiao_focus_val                                   = xujiao_focus_val;
        this.baoguang_guobao_or_qianbao                         = baoguang_guobao_or_qianbao;
        this.baoguang_is_scene_over_exposure                    = baoguang_is_scene_over_exposure;
        this.baoguang_is_scene_over_exposure_dark_few           = baoguang_is_scene_over_exposure_dark_few;
        this.baoguang_is_scene_over_exposure_has_face           = baoguang_is_scene_over_exposure_has_face;
        this.baoguang_is_scene_over_exposure_is_face_over_exposure = baoguang_is_scene_over_exposure_is_face_over_exposure;
        this.baoguang_is_scene_under_exposure                   = baoguang_is_scene_under_exposure;
        this.baoguang_is_scene_under_exposure_light_few         = baoguang_is_scene_under_exposure_light_few;
        this.baoguang_is_scene_under_exposure_has_face          = baoguang_is_scene_under_exposure_has_face;
        this.baoguang_is_scene_under_exposure_is_face_under_exposure = baoguang_is_scene_under_exposure_is_face_under_exposure;
        this.baoguang_is_scene_normal_has_face                  = baoguang_is_scene_normal_has_face;
        this.baoguang_is_scene_normal_is_face_over_exposure     = baoguang_is_scene_normal_is_face_over_exposure;
        this.baoguang_is_scene_normal_is_face_under_exposure    = baoguang_is_scene_normal_is_face_under_exposure;
        this.baoguang_scene_over_exposure_ratio                 = baoguang_scene_over_exposure_ratio;
        this.baoguang_scene_over_exposure_dark_ratio            = baoguang_scene_over_exposure_dark_ratio;
        this.baoguang_scene_under_exposure_ratio                = baoguang_scene_under_exposure_ratio;
        this.baoguang_scene_under_exposure_light_ratio          = baoguang_scene_under_exposure_light_ratio;
        this.sewen_has_face                                     = sewen_has_face;
        this.sewen_face_red                                     = sewen_face_red;
        this.sewen_face_green                                   = sewen_face_green;
        this.sewen_face_blue                                    = sewen_face_blue;
        this.biaoqing_faces_size                                = biaoqing_faces_size;
    }
}
