/*
 * Holds the settings for face reshaping, eye, nose, skin and acne effects as plain fields behind
 * getters and setters. The four PGAbsEffect build and parse overrides are empty: the build methods
 * return null and parseParamJson ignores its input. So values reach and leave an instance only
 * through the accessors. The constructor preloads six default nose points. The mouth, eye,
 * face-area and acne fields start as null, and isInit and isDestroy start as true.
 */
package com.c360.test.pg_render_sdk.sdk.core.effect.face;

import android.graphics.Rect;

import com.c360.test.pg_render_sdk.sdk.PGFaceMakeUp;
import com.c360.test.pg_render_sdk.sdk.core.effect.PGAbsEffect;
import com.c360.test.pg_render_sdk.sdk.core.model.PGEft;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸特效
 */
public class PGFaceEffect extends PGAbsEffect {

    /**
     * Public parameter-key strings. Nothing in this class reads or writes them, since
     * parseParamJson and buildParamJson do no JSON work here.
     */
    public static final String PARAM_KEY_FACE_MOUTH_POINTS = "faceMouthPoints";                //默认嘴特征点集
    public static final String PARAM_KEY_FACE_LEFT_EYE_POINTS = "faceLeftEyePoints";             //默认左眼特征点
    public static final String PARAM_KEY_FACE_RIGHT_EYE_POINTS = "faceRightEyePoints";             //默认右眼特征点
    public static final String PARAM_KEY_BIG_EYE_STRENGTH = "bigEyeStrength";             //大眼强度
    public static final String PARAM_KEY_EYE_BAG_STRENGTH = "eyeBagStrength";                  //眼袋强度
    public static final String PARAM_KEY_FACE_UP_STRENGTH = "faceUpStrength";                  //瘦脸强度（上）
    public static final String PARAM_KEY_FACE_DOWN_STRENGTH = "faceDownStrength";              //瘦脸强度（下）
    public static final String PARAM_KEY_FLW_STRENGTH = "flwStrength";                         //flw强度
    public static final String PARAM_KEY_SAVE_MIDDLE_RESULT = "saveMiddleResult";              //是否保存中间结果
    public static final String PARAM_KEY_PICTURE_WIDTH = "PictureWidth";                       //图片宽度
    public static final String PARAM_KEY_PICTURE_HEIGHT = "PictureHeight";                     //图片高度
    public static final String PARAM_KEY_IS_INIT = "isInit";                                   //是否需要初始化
    public static final String PARAM_KEY_IS_DESTROY = "isDestroy";                             //是否需要销毁
    public static final String PARAM_KEY_FACE_AREA = "faceArea";                               //人脸位置参数
    public static final String PARAM_KEY_OPTIONS = "options";                                  //参数集
    public static final String PARAM_KEY_ACNE_POINT = "acnePoint";                             //去痘点
    public static final String PARAM_KEY_SOFTEN_STRENGTH_LEVEL = "SoftenStrength";                 //磨皮强度

    // 瘦脸、大眼、祛眼袋等参数
    private String faceLandmarks;
    //大眼强度
    private float bigEyeStrength = 0.0f;
    //眼袋强度
    private int eyeBagStrength = 0;
    //瘦脸强度
    private int thinFaceUpStrength = 0;
    /**
     * Paired with thinFaceUpStrength; the two are set and read independently and both default to
     * 0.
     */
    private int thinFaceDownStrength = 0;
    //用于亮眼强度
    private int sparkingEyeStrength = 0;// 亮眼强度
    //用于磨皮强度
    private int skinSoftenStrength = 0;// 磨皮强度

    //用于鼻影强度
    private float noseShadowStrength = 0f; // 鼻影强度
    /**
     * Texture paths start as null and are stored exactly as given, with no check that the file
     * exists.
     */
    private String noseShadowTexturePath;
    private float noseLightStrength = 0f; // 鼻子高光强度
    private String noseLightTexturePath;
    /**
     * Created eagerly so the constructor can append the six default points; setNoseShadowPointList
     * replaces this reference rather than refilling it.
     */
    private List<PGFaceMakeUp.PGMakeUpPoint> nosePointList =
        new ArrayList<>();
    /**
     * These three lists stay null until their setters are called, unlike nosePointList.
     */
    private List<PGFaceMakeUp.PGMakeUpPoint> mouthPointList;
    private List<PGFaceMakeUp.PGMakeUpPoint> leftEyePointList;
    private List<PGFaceMakeUp.PGMakeUpPoint> rightEyePointList;
    /**
     * Both flags default to true, so a fresh instance reports that it needs both initialising and
     * destroying until a caller clears them.
     */
    private boolean isInit = true;
    private boolean isDestroy = true;
    /**
     * Null until setFaceArea is called; the Rect is kept by reference.
     */
    private Rect faceArea;
    private PGFaceCleanAcneEffect.PGFaceAcnePoint acnePoint;

    /**
     * Fills nosePointList with six points on a 3-by-2 grid: x in {146, 208, 270} and y in {208,
     * 292}. The four corners go in first, (146,208), (270,208), (146,292), (270,292), then the
     * middle column, (208,208) and (208,292). Callers that index the list rely on this order.
     */
    public PGFaceEffect() {
        PGFaceMakeUp.PGMakeUpPoint point1 =
            new PGFaceMakeUp.PGMakeUpPoint();
        point1.setXY(146, 208);
        nosePointList.add(point1);

        PGFaceMakeUp.PGMakeUpPoint point2 =
            new PGFaceMakeUp.PGMakeUpPoint();
        point2.setXY(270, 208);
        nosePointList.add(point2);

        PGFaceMakeUp.PGMakeUpPoint point3 =
            new PGFaceMakeUp.PGMakeUpPoint();
        point3.setXY(146, 292);
        nosePointList.add(point3);

        PGFaceMakeUp.PGMakeUpPoint point4 =
            new PGFaceMakeUp.PGMakeUpPoint();
        point4.setXY(270, 292);
        nosePointList.add(point4);

        PGFaceMakeUp.PGMakeUpPoint point5 =
            new PGFaceMakeUp.PGMakeUpPoint();
        point5.setXY(208, 208);
        nosePointList.add(point5);

        PGFaceMakeUp.PGMakeUpPoint point6 =
            new PGFaceMakeUp.PGMakeUpPoint();
        point6.setXY(208, 292);
        nosePointList.add(point6);
    }

    /**
     * Returns null, so no effect description is produced from the fields of this class.
     */
    @Override
    public PGEft buildMakeEft() {
        return null;
    }

    /**
     * Returns null rather than a JSON string, even when strengths have been set.
     */
    @Override
    public String buildParamJson() {
        return null;
    }

    /**
     * Returns null, just as buildMakeEft does.
     */
    @Override
    public PGEft buildRenderEft() {
        return null;
    }

    /**
     * The body is empty, so any JSON passed in, including null, leaves every field unchanged.
     */
    @Override
    public void parseParamJson(String paramJson) {
    }

    public PGFaceCleanAcneEffect.PGFaceAcnePoint getAcnePoint() {
        return acnePoint;
    }

    public float getBigEyeStrength() {
        return bigEyeStrength;
    }

    public int getEyeBagStrength() {
        return eyeBagStrength;
    }

    public Rect getFaceArea() {
        return faceArea;
    }

    public String getFaceLandmarks() {
        return faceLandmarks;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getLeftEyePointList() {
        return leftEyePointList;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getMouthPointList() {
        return mouthPointList;
    }

    public float getNoseLightStrength() {
        return noseLightStrength;
    }

    public String getNoseLightTexturePath() {
        return noseLightTexturePath;
    }

    /**
     * Returns the live list: adding to it or editing it changes the stored nose points, including
     * the six defaults.
     */
    public List<PGFaceMakeUp.PGMakeUpPoint> getNosePointList() {
        return nosePointList;
    }

    public float getNoseShadowStrength() {
        return noseShadowStrength;
    }

    public String getNoseShadowTexturePath() {
        return noseShadowTexturePath;
    }

    public List<PGFaceMakeUp.PGMakeUpPoint> getRightEyePointList() {
        return rightEyePointList;
    }

    public int getSkinSoftenStrength() {
        return skinSoftenStrength;
    }

    public int getSparkingEyeStrength() {
        return sparkingEyeStrength;
    }

    public int getThinFaceDownStrength() {
        return thinFaceDownStrength;
    }

    public int getThinFaceUpStrength() {
        return thinFaceUpStrength;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setAcnePoint(
        PGFaceCleanAcneEffect.PGFaceAcnePoint acnePoint) {
        this.acnePoint = acnePoint;
    }

    public void setBigEyeStrength(float bigEyeStrength) {
        this.bigEyeStrength = bigEyeStrength;
    }

    public void setEyeBagStrength(int eyeBagStrength) {
        this.eyeBagStrength = eyeBagStrength;
    }

    public void setFaceArea(Rect faceArea) {
        this.faceArea = faceArea;
    }

    public void setFaceLandmarks(String faceLandmarks) {
        this.faceLandmarks = faceLandmarks;
    }

    public void setIsDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setLeftEyePointList(
        List<PGFaceMakeUp.PGMakeUpPoint> leftEyePointList) {
        this.leftEyePointList = leftEyePointList;
    }

    public void setMouthPointList(
        List<PGFaceMakeUp.PGMakeUpPoint> mouthPointList) {
        this.mouthPointList = mouthPointList;
    }

    public void setNoseLightStrength(float noseLightStrength) {
        this.noseLightStrength = noseLightStrength;
    }

    public void setNoseLightTexturePath(String noseLightTexturePath) {
        this.noseLightTexturePath = noseLightTexturePath;
    }

    /**
     * Writes the same field that getNosePointList reads, replacing the six defaults. Passing null
     * makes getNosePointList return null.
     */
    public void setNoseShadowPointList(
        List<PGFaceMakeUp.PGMakeUpPoint> nosePointList) {
        this.nosePointList = nosePointList;
    }

    public void setNoseShadowStrength(float noseShadowStrength) {
        this.noseShadowStrength = noseShadowStrength;
    }

    public void setNoseShadowTexturePath(String noseShadowTexturePath) {
	    this.noseShadowTexturePath = noseShadowTexturePath;
    }

    public void setRightEyePointList(
        List<PGFaceMakeUp.PGMakeUpPoint> rightEyePointList) {
        this.rightEyePointList = rightEyePointList;
    }

    public void setSkinSoftenStrength(int skinSoftenStrength) {
        this.skinSoftenStrength = skinSoftenStrength;
    }

    public void setSparkingEyeStrength(int sparkingEyeStrength) {
        this.sparkingEyeStrength = sparkingEyeStrength;
    }

    public void setThinFaceDownStrength(int thinFaceDownStrength) {
        this.thinFaceDownStrength = thinFaceDownStrength;
    }

    public void setThinFaceUpStrength(int thinFaceUpStrength) {
        this.thinFaceUpStrength = thinFaceUpStrength;
    }
}
