/*
 * Holds one face's expression and image-quality findings: four yes/no flags, float scores for
 * focus, per-eye values, two mouth distances, confidence, face ratio and exposure ratios, plus the
 * face detection they were measured on. Every field is public and is set once by the single
 * constructor, so the field defaults never show in a built object.
 */
package us.renbenix.aisdk.components.data;

public class AIExpressionYP {
    public boolean is_open_mouth_too_wide = false;
    public boolean is_mouth_shape_crying = false;
    public boolean is_close_eyes = false;
    public boolean is_strabismus_of_eyes = false;

    //正面度
    public AIFaceDetectionInfo face_info;
    //清晰度
    public float focus_val = 0;
    //眨眼
    public float biaoqing_biyan_left = 0;
    public float biaoqing_biyan_right = 0;
    //咧嘴
    public float biaoqing_zuixingo_ydis = 0;
    public float biaoqing_zuixingo_xdis = 0;
    //可信度
    public float confidence = 0;
    public float face_ratio = 0;
    // 过曝
    public float exposure_over_exposure_ratio = 0;
    // 欠曝
    public float exposure_under_exposure_ratio = 0;


    /**
     * Argument order differs from the fields: zuixingo_dis fills the y distance and xingo_xdis the
     * x distance, and the face info is passed last though stored first, so swapping arguments at a
     * call site silently mixes values.
     */
    public AIExpressionYP(boolean open_mouth,
                          boolean mouth_crying,
                          boolean eyes_close,
                          boolean stabismus_eyes,
                          float focus_val_,
                          float left_biyan,
                          float right_biyan,
                          float zuixingo_dis,
                          float xingo_xdis,
                          float confidence,
                          float ratio,
                          float exposure_over_exposure_ratio,
                          float exposure_under_exposure_ratio,
                          AIFaceDetectionInfo aiFaceDetectionInfo){

        this.is_open_mouth_too_wide = open_mouth;
        this.is_mouth_shape_crying = mouth_crying;
        this.is_close_eyes = eyes_close;
        this.is_strabismus_of_eyes = stabismus_eyes;

        // Only the reference is stored, so later changes to that face object show through this
        // result.
        this.face_info = aiFaceDetectionInfo;
        this.focus_val = focus_val_;
        this.biaoqing_biyan_left = left_biyan;
        this.biaoqing_biyan_right = right_biyan;
        this.biaoqing_zuixingo_ydis = zuixingo_dis;
        this.biaoqing_zuixingo_xdis = xingo_xdis;
        this.confidence = confidence;
        this.face_ratio = ratio;
        this.exposure_over_exposure_ratio = exposure_over_exposure_ratio;
        this.exposure_under_exposure_ratio = exposure_under_exposure_ratio;

    }
}
