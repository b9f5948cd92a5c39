/*
 * Bundles one detected object's label, score, bounding rectangle and ratio in package-private
 * fields that only this package can read.
 */
package us.renbenix.aisdk.components.data;

public class AIDetectionInfo {
    String  name;
    float   confidence;
    AIRect  rect;
    float   ratio;

    public AIDetectionInfo(String name, float score, AIRect aiRect, float ratio) {
        this.name = name;
        this.confidence = score;
        this.rect = aiRect;
        this.ratio = ratio;
    }
}
