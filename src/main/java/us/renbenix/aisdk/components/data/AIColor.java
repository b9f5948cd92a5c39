/*
 * Holds a color as four public float channels, opaque black by default; the three-argument
 * constructor sets alpha to 1.0 through the shared init.
 */
package us.renbenix.aisdk.components.data;

public class AIColor {
    public float red = 0f;
    public float green = 0f;
    public float blue = 0f;
    public float alpha = 1.0f;

    public AIColor() {
    }

    public AIColor(float r, float g, float b) {
        init(r, g, b, 1.0f);
    }

    public AIColor(float r, float g, float b, float a) {
        init(r, g, b, a);
    }

    void init(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }
}
