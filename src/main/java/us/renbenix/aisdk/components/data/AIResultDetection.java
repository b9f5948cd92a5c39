/*
 * Collects detection entries for one run in the order they are appended.
 */
package us.renbenix.aisdk.components.data;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultDetection extends AIResult {

     public ArrayList<AIDetectionInfo> infos = new ArrayList<>();

     public AIResultDetection(AISDKDefine.AILibType lib) {
          super(null, lib);
     }

     public AIResultDetection(AIImage image, AISDKDefine.AILibType lib) {
          super(image, lib);
     }

     public void append(AIDetectionInfo info) {
          infos.add(info);
     }

     /**
      * Ignores the image: a result counts as valid only with at least one entry, so an image
      * without detections is invalid.
      */
     public boolean isValid() {
          return !infos.isEmpty();
     }

}
