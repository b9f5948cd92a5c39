/*
 * Base result of an SDK run: the output image, the library that produced it and a list of stage
 * timings. Here isValid only checks that an image is present; subclasses override it with their
 * own rule.
 */
package us.renbenix.aisdk.components.data;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;

public class AIResult {

    public AIImage image = null;
    public AISDKDefine.AILibType lib = AISDKDefine.AILibType.UNKNOWN;
    /**
     * Readers find a stage's time by its position, so the order written by executed must not
     * change.
     */
    public ArrayList<Double> executedTimes = new ArrayList<Double>();

    public AIResult(AIImage image, AISDKDefine.AILibType lib) {
        this.image = image;
        this.lib = lib;
    }

    /**
     * Appends twelve values in a fixed order, so one call fills indices 0 to 11 with total at 11;
     * a second call appends twelve more rather than replacing the first set.
     */
    public void executed(double prepare,
                         double detection,
                         double landmark,
                         double detailface,
                         double detailHair,
                         double detailEyebrow,
                         double whiten,
                         double lighten,
                         double smooth,
                         double infer,
                         double submit,
                         double total) {

        executedTimes.add(prepare);
        executedTimes.add(detection);
        executedTimes.add(landmark);
        executedTimes.add(detailface);
        executedTimes.add(detailHair);
        executedTimes.add(detailEyebrow);
        executedTimes.add(whiten);
        executedTimes.add(lighten);
        executedTimes.add(smooth);
        executedTimes.add(infer);
        executedTimes.add(submit);
        executedTimes.add(total);
    }

    public boolean isValid() {
        return (image != null);
    }

}
