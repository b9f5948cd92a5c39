/*
 * An axis-aligned rectangle stored as its four edges, built from edges or from a corner plus size;
 * width, height and center are computed from the edges on each call.
 */
package us.renbenix.aisdk.components.data;

public class AIRect {
    public float left;
    public float top;
    public float bottom;
    public float right;

    /**
     * Parameters run left, top, right, bottom, while the fields declare bottom before right.
     */
    public AIRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * the left top point and rect size
     */
    public AIRect(AIPoint point, float w, float h) {
        left    = point.x;
        top     = point.y;
        // bottom is y plus h, so y grows downward; corner (10,20) with w 30 and h 40 gives right
        // 40 and bottom 60.
        bottom  = point.y + h;
        right   = point.x + w;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    public float x() {
        return left;
    }

    public float y() {
        return top;
    }

    public AIPoint center() {
        return new AIPoint(left + width() * 0.5f, top + height() * 0.5f);
    }

    public boolean containsPoint(AIPoint point) {
        // Edges count as inside, so a border point is contained; if right is less than left, no
        // point passes the x test.
        if (point.x >= left && point.x <= right) {
            if (point.y >= top && point.y <= bottom) {
                return true;
            }
        }
        return false;
    }
}
