/*
 * Holds deep retouch settings. Each config method stores only the fields its operation uses and
 * records that operation's code in configAction, so the last config call decides the action.
 * Fields a call does not touch keep their earlier values. For example, configFaceEqualize after
 * configBlemish leaves the blemish block counts and maskOnly in place. requireModels returns
 * false, so AIParam.isValid accepts an empty model list.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.AISDKDefine;

/**
 * 深度美肌相关算法中需要设置的参数
 */
public class AIParamDeepRetouch extends AIParamBase
{
    /**
     * getValue returns each constant's code, 0 to 5 in declaration order.
     */
    public enum RetouchWrinkleType
    {
        WRINKLE_JW(0),
        WRINKLE_TTW(1),
        WRINKLE_FLW(2),
        WRINKLE_YZW(3),
        WRINKLE_HYQ(4),
        WRINKLE_SXB(5);

        private int value;

        RetouchWrinkleType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Action codes written by the config methods are: blemish heal 0x00, granule heal 0x01, gray
     * neutral 0x02, double curve 0x03, face equalize 0x04, remove wrinkle 0x05, remove RCW 0x06,
     * blemish 0x07 and gray 0x08.
     */
    public int configAction;
    public int colBlocks;
    public int rowBlocks;

    public float strength;

    public RetouchWrinkleType wrinkle;

    /**
     * Not reset in prepareDefault, so it starts as Java's default false; only configBlemish and
     * configGray change it.
     */
    public boolean maskOnly;

    public AIParamDeepRetouch()
    {
        super(AISDKDefine.AILibType.DEEP_RETOUCH);
    }

    public AIParamDeepRetouch(AISDKDefine.AILibType libType)
    {
        super(libType);
    }

    // config blemish
    public void configBlemish(int colBlocks, int rowBlocks, float strength, boolean maskOnly)
    {
        this.colBlocks = colBlocks;
        this.rowBlocks = rowBlocks;
        this.strength = strength;
        this.maskOnly = maskOnly;

        // Recorded after the fields are stored; the same order is used in every config method.
        setConfigAction(0x07);
    }

    // config blemish heal
    public void configBlemishHeal(int colBlocks, int rowBlocks)
    {
        this.colBlocks = colBlocks;
        this.rowBlocks = rowBlocks;

        setConfigAction(0x00);
    }

    // config double curve
    public void configDoubleCurve(int colBlocks, int rowBlocks, float strength)
    {
        this.colBlocks = colBlocks;
        this.rowBlocks = rowBlocks;
        this.strength = strength;

        setConfigAction(0x03);
    }

    // config face equalize
    public void configFaceEqualize(float strength)
    {
        // Only strength changes; colBlocks and rowBlocks keep whatever an earlier call or the
        // defaults left.
        this.strength = strength;

        setConfigAction(0x04);
    }

    // config granule heal
    public void configGranuleHeal(int colBlocks, int rowBlocks)
    {
        this.colBlocks = colBlocks;
        this.rowBlocks = rowBlocks;

        setConfigAction(0x01);
    }

    // config gray
    public void configGray(int colBlocks, int rowBlocks, float strength, boolean maskOnly)
    {
        this.colBlocks = colBlocks;
        this.rowBlocks = rowBlocks;
        this.strength = strength;
        this.maskOnly = maskOnly;

        setConfigAction(0x08);
    }

    // config gray neutral
    public void configGrayNeutral(int colBlocks, int rowBlocks, float strength)
    {
        this.colBlocks = colBlocks;
        this.rowBlocks = rowBlocks;
        this.strength = strength;

        setConfigAction(0x02);
    }

    // config RCW
    public void configRemoveRCW(int colBlocks, int rowBlocks, float strength)
    {
        this.colBlocks = colBlocks;
        this.rowBlocks = rowBlocks;
        this.strength = strength;

        setConfigAction(0x06);
    }

    // config remove wrinkle
    public void configRemoveWrinkle(RetouchWrinkleType wrinkle, float strength)
    {
        this.strength = strength;
        // wrinkle is written only here, so other actions carry the default WRINKLE_TTW or an
        // earlier choice.
        this.wrinkle = wrinkle;

        setConfigAction(0x05);
    }

    private void setConfigAction(int value)
    {
        this.configAction = value;
    }

    @Override
    protected void prepareDefault()
    {
        super.prepareDefault();
        // 0 equals configBlemishHeal's code, so an object with no config call carries that action
        // code.
        configAction = 0;
        colBlocks = 2;
        rowBlocks = 2;

        strength = 1.0f;
        wrinkle = RetouchWrinkleType.WRINKLE_TTW;
    }

    public boolean requireModels()
    {
        return false;
    }
}
