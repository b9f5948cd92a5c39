// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.edit;

/** A style package's index.json: its default makeup and skin-white strengths. */
public class StyleMakeupParam {
    private Float makeupDefaultValue;
    private Float skinWhiteDefaultValue;

    public Float getMakeupDefaultValue() {
        return makeupDefaultValue;
    }

    public Float getSkinWhiteDefaultValue() {
        return skinWhiteDefaultValue;
    }
}
