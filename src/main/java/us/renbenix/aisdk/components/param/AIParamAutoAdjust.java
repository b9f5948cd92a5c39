/*
 * Holds auto-adjust settings, including an effect-type enum that exposes an integer code through
 * getValue. prepareDefault and the field initializers set the same values. The base constructor
 * calls prepareDefault before this class's initializers run, and the initializers then overwrite
 * it, so both must be changed together.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

public class AIParamAutoAdjust extends AIParamBase
{
    /**
     * getValue returns the code given to each constant, 0 to 2 in declaration order.
     */
    public enum AutoAdjustType
    {
        EFT_NORMAL(0),
        EFT_CONSISTENCY(1),
        EFT_20231127(2);

        private int value;

        AutoAdjustType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }


    /**
     * The initializers run after AIParamBase's constructor has already called prepareDefault, so
     * these are the values an object ends up with.
     */
    public int resizeThreshold = 1024;
    public boolean autoColorLevel = true;
    public AutoAdjustType eftType = AutoAdjustType.EFT_NORMAL;


    public boolean useFP16Arithmetic = false;
    public boolean useFP16Storage = false;

    public int blendThreadNumber = -1;

    public AIParamAutoAdjust()
    {
        super(AISDKDefine.AILibType.AUTO_ADJUST);
    }

    public AIParamAutoAdjust(AISDKDefine.AILibType libType)
    {
        super(libType);
    }

    @Override
    protected void prepareDefault()
    {
        super.prepareDefault();
        resizeThreshold = 1024;
        autoColorLevel = true;
        useFP16Arithmetic = false;
        useFP16Storage = false;
        eftType = AutoAdjustType.EFT_NORMAL;
        blendThreadNumber = -1;
    }


}
