/*
 * Tuning values for a face detector that also reports photo problems such as exposure, color
 * temperature, focus, closed or crossed eyes and wide or crying mouths. Every default comes from a
 * field initializer, and prepareDefault only runs the base defaults, so it does not restore these
 * fields after they change. The fields group into problem switches, exposure bands and thresholds
 * for the scene and for faces, color temperature bounds for face channels, and focus, eye and
 * mouth thresholds.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

public class AIParamNormDetectYP extends AIParamBase {
    public boolean is_need_detail = false;     //是否需要详细人脸信息，代表除 rt.faces 外的更多信息
    public int max_detect_faces = 10;          //图中最多检测到的人脸数
    public int scale_image_size = 1000;        //图片尺寸缩放因子，当图片尺寸最小边大于该值时，图片最小边缩小到该值
    public boolean detect_all_problems = true; //是否把所人脸问题都检测出来，false 代表只检测出“对焦模糊，曝光问题，闭眼”

    /**
     * Per-problem switches, each true by default and set independently of one another.
     */
    public boolean is_need_detect_exposure = true;                  //是否需要检测曝光
    public boolean is_need_detect_color_temperature = true;         //是否需要检测色温
    public boolean is_need_detect_out_of_focus = true;              //是否需要检测对焦问题
    public boolean is_need_detect_open_mouth_too_wide = true;       //是否需要检测是否张嘴幅度过大
    public boolean is_need_detect_mouth_shape_crying = true;        //是否需要检测是否是哭声
    public boolean is_need_detect_close_eyes = true;                //是否需要检测闭眼
    public boolean is_need_detect_strabismus_of_eyes = true;        //是否需要检测斗鸡眼

    public boolean is_need_return_faces = true ; //是否需要支持返回人脸列表，当不需要人信息时，该值也设置为true，代表返回人脸矩形框

    public float detect_face_confidence = 0.91f;    //转人脸网络，人脸的阈值

    /**
     * The three values below decide which faces count in problem checks: a cap on face count, a
     * minimum face-to-image area ratio, and a blur limit that is separate from
     * detect_face_focus_limit even though both default to 70.
     */
    public int exposure_max_faces = 2;               //检测问题时，控制最大人脸数量，当图中人脸数量大于该阈值时，不再检测问题
    public float exposure_face_min_ratio = 0.001f;    //检测问题时，人脸与全图的比例至少要大于该值，才认为该人脸有效，该阈值最小值为0
    public int exposure_detect_face_focus_limit = 70; //检测问题时，是否需要检测边缘模糊脸，该值越大，被认为是有效人脸的模糊阈值越高

    public int exposure_scene_split_size = 10;
    public int exposure_scene_split_start = 4;
    public int exposure_scene_split_end = 9;
    /**
     * Scene over-exposure uses two bands, a light band from 240 to 256 and a dark band from 0 to
     * 20, each paired with its own 0.1 threshold.
     */
    public int exposure_scene_over_exposure_light_range_start = 240;
    public int exposure_scene_over_exposure_light_range_end = 256;
    public float exposure_scene_over_exposure_light_threshold = 0.1f;    //全场曝光参数，所有的参数就在上方
    public int exposure_scene_over_exposure_dark_range_start = 0;
    public int exposure_scene_over_exposure_dark_range_end = 20;
    public float exposure_scene_over_exposure_dark_threshold = 0.1f;

    /**
     * Face over-exposure has only a light band, with the same 240, 256 and 0.1 values as the scene
     * light band but held in separate fields.
     */
    public int exposure_face_over_exposure_light_range_start = 240;  //detect face
    public int exposure_face_over_exposure_light_range_end = 256;
    public float exposure_face_over_exposure_light_threshold = 0.1f;

    /**
     * Scene under-exposure repeats the scene over-exposure numbers with the dark band first, yet
     * each value is its own field, so tuning one block leaves the other unchanged.
     */
    public int exposure_scene_under_exposure_dark_range_start = 0;
    public int exposure_scene_under_exposure_dark_range_end = 20;
    public float exposure_scene_under_exposure_dark_threshold = 0.1f;
    public int exposure_scene_under_exposure_light_range_start = 240;
    public int exposure_scene_under_exposure_light_range_end = 256;
    public float exposure_scene_under_exposure_light_threshold = 0.1f;

    /**
     * Face under-exposure has only a dark band, from 0 to 20 with threshold 0.1.
     */
    public int exposure_face_under_exposure_dark_range_start = 0; //detect face
    public int exposure_face_under_exposure_dark_range_end = 20;
    public float exposure_face_under_exposure_dark_threshold = 0.1f;

    /**
     * Color temperature checks keep their own minimum face ratio and focus limit, equal to the
     * exposure ones by default but independent of them.
     */
    public float color_temp_face_min_ratio = 0.001f;                    //色温调试参数
    public int color_temp_detect_face_focus_limit = 70;
    public int color_temp_face_red_min = 91;                          //脸部的比例阈值
    public int color_temp_face_red_max = 232;                         //脸部的比例阈值
    public int color_temp_face_red_green_min = 1;                     //脸部的比例阈值
    public int color_temp_face_red_green_max = 80;                    //脸部的比例阈值
    /**
     * The red-blue and green-blue bounds share the pair -14 to 85, while the red-green bounds run
     * from 1 to 80.
     */
    public int color_temp_face_red_blue_min = -14;                    //脸部的比例阈值
    public int color_temp_face_red_blue_max = 85;                     //脸部的比例阈值
    public int color_temp_face_green_blue_min = -14;                  //脸部的比例阈值
    public int color_temp_face_green_blue_max = 85;                   //脸部的比例阈值
    public int color_temp_face_over_exposure_red = 250;               //脸部的比例阈值
    public int color_temp_face_over_exposure_green = 235;             //脸部的比例阈值
    public int color_temp_face_over_exposure_blue = 230;              //脸部的比例阈值
    public int color_temp_face_under_exposure_red = 60;               //脸部的比例阈值
    public int color_temp_face_under_exposure_green = 50;             //脸部的比例阈值
    public int color_temp_face_under_exposure_blue = 40;              //脸部的比例阈值

    public int focus_limit = 45;                   //非人脸的模糊度阈值，大于该阈值，认为是模糊的
    public int detect_face_focus_limit = 70;       //脸的模糊度阈值，大于该阈值，认为是模糊的
    public int close_eyes_angle = 20;              //闭眼：人侧脸角度大于该值时，不判闭眼
    public int strabismus_of_eyes_threshold = 90;  //斗鸡眼，角度阈值，眼睛的宽度与两只眼睛角度之间的阈值，该参数对比单位是眼睛宽度的距离
    public float strabismus_of_eyes_position_threshold = 0.6f; //判断斗鸡眼，瞳距与眼睛宽度比的阈值，该参数越大，人越容易被判为斗鸡眼，该值范围是（0-1）

    public float mouth_too_wide_thread1 = 0.4f;          // 张嘴过大的阈值1
    public float mouth_shape_crying_threshold = 0.5f;    // 哭声的界定阈值

    public boolean is_pc_debug = false;


    public AIParamNormDetectYP() {
        super(AISDKDefine.AILibType.NORM_DETECT_YP);
    }

    public AIParamNormDetectYP(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    /**
     * Adds nothing to the base defaults; all detector values come from the field initializers
     * above.
     */
    @Override
    protected void prepareDefault() {
        super.prepareDefault();
    }

}
