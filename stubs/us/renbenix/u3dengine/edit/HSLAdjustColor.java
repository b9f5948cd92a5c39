// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.edit;

/** A colour after an HSL adjustment. */
public class HSLAdjustColor {
    public float hue;
    public float saturation;
    public float lightness;
}
