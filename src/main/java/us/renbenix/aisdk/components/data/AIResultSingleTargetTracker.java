/*
 * Carries a single-target tracking result. updateResult sets a readiness flag and the target
 * rectangle together, and isValid reports only that flag. A result that has a rectangle but a
 * false flag therefore counts as invalid.
 */
package us.renbenix.aisdk.components.data;

import us.renbenix.aisdk.AISDKDefine;

public class AIResultSingleTargetTracker extends AIResult
{
    /**
     * Defaults to false, so a result is invalid until updateResult passes true.
     */
    public boolean isTrackerPrepared;

    /** @cond */
    /** 跟踪目标的矩形框 */
    public AIRect rect;
    /** @endcond */


    public AIResultSingleTargetTracker(AISDKDefine.AILibType libType)
    {
        super(null, libType);
    }

    public AIResultSingleTargetTracker(AIImage image, AISDKDefine.AILibType libType)
    {
        super(image, libType);
    }

    @Override
    public boolean isValid()
    {
        return isTrackerPrepared;
    }

    /** @cond */
    /** 更新标志位、矩形框 */
    public void updateResult(boolean isTrackerPrepared, AIRect rect)
    {
        this.isTrackerPrepared = isTrackerPrepared;
        this.rect = rect;
    }
    /** @endcond */
}
