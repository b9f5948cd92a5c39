/*
 * Collects face detections for one run in the order they are appended.
 */
package us.renbenix.aisdk.components.data;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultFaceDetection extends AIResult {

    public ArrayList<AIFaceDetectionInfo> infos = new ArrayList<>();

    public AIResultFaceDetection(AISDKDefine.AILibType lib) {
        super(null, lib);
    }

    public AIResultFaceDetection(AIImage image, AISDKDefine.AILibType lib) {
        super(image, lib);
    }

    public void append(AIFaceDetectionInfo info) {
        infos.add(info);
    }

    /**
     * Always true, so a result whose list is empty, meaning no faces were found, still counts as
     * valid.
     */
    public boolean isValid() {
        return true;
    }

}
