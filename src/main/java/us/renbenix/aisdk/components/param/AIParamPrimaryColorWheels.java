/*
 * Holds the lift, gamma, gain and offset colors for primary color wheel grading, plus the cube LUT
 * size and the output switches. prepareDefault gives each of the four regions a new default
 * AIColor, so colors assigned before a reset are replaced. It also sets a LUT dimension of 64 and
 * turns image rendering and PNG output off.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;
import us.renbenix.aisdk.components.data.AIColor;

/**
 * 一级色轮（Lift Gamma Gain）
 * 一级色轮，三种色轮，分阴影、中间调、高光三个区域，调整的是该区域的亮度和色彩
 * 四个调节参数（每个参数为r、g、b 三个参数）。
 * Lift（阴影）：是作用于阴影的， 调整阴影中图片色彩，最终图像的最黑色处色彩。
 * Gamma（中间调）：作用于图片的中间调，调整中间调中图片色彩。
 * Gain（高光）：作用于高光区，最终图像的最亮处亮度，可理解为图像中最“白”位置。
 * Offset (黑色调整）：相加并影响图像的所有各个层次。
 */
public class AIParamPrimaryColorWheels extends AIParamBase {
    /**
     * 高光区域，白，最终图像的最亮处
     */
    public AIColor highlight;

    /**
     * 中间区域，与阴影相对
     */
    public AIColor middle;

    /**
     * 阴影区域，黑，最终图像的最黑色出
     */
    public AIColor shadow;

    /**
     * 黑色调整（相加并影响图像的所有各个层次），光影分区上对图片的调整
     */
    public AIColor offset;

    /**
     * 立方LUT使用的查找表维度
     */
    public int lutDimensions;

    /**
     * 是否渲染图像，与{@link #outputByPNG}配合，如果 {@link #isRenderImage} 为false，Colorwheels会被缓存留给 {@link us.renbenix.aisdk.components.AILibAIOEffect  AILibAIOEffect} 类使用
     */
    public boolean isRenderImage = false;

    /**
     * [仅在渲染图像情况下有效] 图像输出格式，当设置成true时，将会压缩进PNG内存中输出处理后图像
     */
    public boolean outputByPNG = false;

    public AIParamPrimaryColorWheels() {
        super(AISDKDefine.AILibType.PRIMARY_COLOR_WHEELS);
    }

    public AIParamPrimaryColorWheels(AISDKDefine.AILibType sdkType) {
        super(sdkType);
    }

    @Override
    protected void prepareDefault() {
        super.prepareDefault();
        this.shadow = new AIColor();
        this.middle = new AIColor();
        this.highlight = new AIColor();
        this.offset = new AIColor();
        // A cube of dimension 64 holds 64 × 64 × 64 = 262,144 entries.
        this.lutDimensions = 64;
        // Both output switches go back to false together here, matching their field initializers.
        this.isRenderImage = false;
        this.outputByPNG = false;
    }
}
