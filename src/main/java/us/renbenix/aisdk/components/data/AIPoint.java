/*
 * Holds a mutable 2D point as two public float coordinates.
 */
package us.renbenix.aisdk.components.data;

public class AIPoint {
    public float x;
    public float y;

    public AIPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
