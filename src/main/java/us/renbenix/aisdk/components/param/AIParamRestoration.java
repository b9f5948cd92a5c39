/*
 * Extends the image restoration parameters with landmark points and an automatic per-face
 * resolution flag. prepareDefault runs the parent defaults first and then sets FORCE fill mode and
 * turns the flag on, so these values override whatever the parent set.
 */
package us.renbenix.aisdk.components.param;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIPoint;

/**
 * 图像修复
 * 描述：对面部（也可以用于背景）进行修复，效果为面部（或背景）细节的补充和恢复
 */
public class AIParamRestoration extends AIParamImageRestoration {

    /**
     * 保存标志点的信息
     */
    public ArrayList<ArrayList<AIPoint>> pointsInFaces = new ArrayList<>();

    /**
     * 是否根据人脸动态调整
     */
    public boolean useAutoResolutionForFace;

    public AIParamRestoration() {
        super(AISDKDefine.AILibType.RESTORATION);
    }

    public AIParamRestoration(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.fillMode = AISDKDefine.AIScaleMode.FORCE;
        this.useAutoResolutionForFace = true;
    }
}
