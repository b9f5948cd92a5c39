/*
 * Transition detection settings that hold several input frames, with FP16 computation and storage
 * on and BF16 off.
 */
package us.renbenix.aisdk.components.param;

import java.util.ArrayList;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIImage;

public class AIParamTransitionDetect extends AIParamBase {

    public boolean useFP16Algo;             //true:使用FP16计算算法 false:使用FP32计算算法 默认：true
    public boolean useFP16Storage;          //true:使用FP16存储   false:使用FP32存储 默认：true
    public boolean useBF16Storage;          //是否使用BF16存储
    public ArrayList<AIImage> images;      // 存储多帧输入图片用于转场检测

    public AIParamTransitionDetect() {
        super(AISDKDefine.AILibType.TRANSITION_DETECT);
    }

    public AIParamTransitionDetect(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.useFP16Algo = true;
        this.useFP16Storage = true;
        this.useBF16Storage = false;
        // Each call replaces the list with a new empty one, so frames added before a defaults
        // reset are dropped from this object; add frames after the defaults have been applied.
        this.images = new ArrayList<>();
    }

}
