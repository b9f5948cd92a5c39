/*
 * A detection result that also carries images, appended one by one; it is valid only when both the
 * detection list and the image list are non-empty.
 */
package us.renbenix.aisdk.components.data;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultEntityRecognize extends AIResultDetection {

     public ArrayList<AIImage> images;

     public AIResultEntityRecognize(AISDKDefine.AILibType lib) {
          super(lib);
          images = new ArrayList<>();
     }

     /**
      * Overloads rather than overrides the inherited append, so the argument type picks the list.
      */
     public void append(AIImage image) {
          images.add(image);
     }

     public boolean isValid() {
          return (super.isValid() && !images.isEmpty());
     }
}
