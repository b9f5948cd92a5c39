/*
 * Describes one detected face: its corner points, confidence, pitch, yaw and roll, tag id, age,
 * sex flag, landmark format and four point lists. The producer fills the lists one point at a time
 * through the append methods, and the constructor creates them empty, so appending works at once
 * and a face without landmarks has empty rather than null lists. getRect builds a new rectangle
 * from the two corners on each call, while the public rect field is never set here and stays null
 * unless a caller assigns it.
 */
package us.renbenix.aisdk.components.data;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;

public class AIFaceDetectionInfo {
    public AIRect   rect;

    /**
     * face rect
     */
    public AIPoint  leftTop;
    public AIPoint  rightBottom;

    /**
     * face confidence
     */
    public float    confidence;

    /**
     * face rotate angles
     */
    public float    posePitch;
    public float    poseYAW;
    public float    poseRoll;

    /**
     * face tag id
     */
    public int      faceId;

    /**
     * face age
     */
    public int      age;
    public boolean  isMen;

    /**
     * algorithm which generate the result
     */
    public AISDKDefine.AIPreciseLandsFormat landsFormat     = AISDKDefine.AIPreciseLandsFormat.FACEPP_106;

    /**
     * basic ai points
     */
    public ArrayList<AIPoint> basicAIPoints;

    /**
     * basic restore points
     */
    public ArrayList<AIPoint> basicRestorePoints;

    /**
     * basic align points
     */
    public ArrayList<AIPoint> basicAlignPoints;

    /**
     * algorithm's specified precise points
     */
    public ArrayList<AIPoint> precisePoints;

    /**
     * Yaw comes before pitch in the parameters, the reverse of the field order, so callers must
     * pass the angles in this order.
     */
    public AIFaceDetectionInfo(AIPoint leftTop,
                               AIPoint rightBottom,
                               float confidence,
                               float poseYAW,
                               float posePitch,
                               float poseRoll,
                               int faceId,
                               int age,
                               boolean isMen,
                               AISDKDefine.AIPreciseLandsFormat landsFormat) {
        this.leftTop = leftTop;
        this.rightBottom = rightBottom;
        this.confidence = confidence;
        this.posePitch = posePitch;
        this.poseYAW = poseYAW;
        this.poseRoll = poseRoll;
        this.faceId = faceId;
        this.age = age;
        this.isMen = isMen;
        this.landsFormat = landsFormat;

        basicAIPoints = new ArrayList<>();
        basicRestorePoints = new ArrayList<>();
        basicAlignPoints = new ArrayList<>();
        precisePoints = new ArrayList<>();
    }

    public void appendBasicAIPoint(AIPoint point) {
        basicAIPoints.add(point);
    }

    public void appendBasicAlignPoint(AIPoint point) {
        basicAlignPoints.add(point);
    }

    /**
     * Despite the plural name it adds a single point, like the other three append methods.
     */
    public void appendBasicRestorePoints(AIPoint point) {
        basicRestorePoints.add(point);
    }

    public void appendPrecisePoint(AIPoint point) {
        precisePoints.add(point);
    }

    public AIRect getRect(){
        // AIRect takes left, top, right, bottom, so leftTop (10,20) and rightBottom (110,140) give
        // a 100 by 120 rectangle.
        return new AIRect(leftTop.x,leftTop.y,rightBottom.x,rightBottom.y);
    }
}
