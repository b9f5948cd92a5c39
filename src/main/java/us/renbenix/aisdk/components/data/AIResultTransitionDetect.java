/*
 * Collects confidence values for transition detection in a list that is created on the first
 * appendConfidence call. isValid is true only after at least one value has been appended.
 */
package us.renbenix.aisdk.components.data;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultTransitionDetect extends AIResult
{
    /**
     * 包含所有指定转场效果的检测置信度
     */
    public ArrayList<Float> confidences;

    public AIResultTransitionDetect(AISDKDefine.AILibType libType)
    {
        super(null, libType);
    }

    public AIResultTransitionDetect(AIImage image, AISDKDefine.AILibType libType)
    {
        super(image, libType);
    }

    /** @cond */
    public void appendConfidence(float conf)
    {
        // The list is null until the first append, which is why isValid checks for null before
        // checking emptiness.
        if(confidences == null)
        {
            confidences = new ArrayList<Float>();
        }
        confidences.add(conf);
    }
    /** @endcond */

    @Override
    public boolean isValid()
    {
        return confidences != null && !confidences.isEmpty();
    }
}
