// Stand-in for the face engine SDK (packages detection, facemodel, imaging, common).
package facemodel;

import android.graphics.Rect;

/** One detected face: its id, box, head pose in radians and landmarks as x,y pairs. */
public class Face {
    private final int faceId;
    private final Rect rect;
    private final float pitch;
    private final float yaw;
    private final float roll;
    private final boolean male;
    private final float[] landmarks;

    public Face(int faceId, Rect rect, float pitch, float yaw, float roll, boolean male, float[] landmarks) {
        this.faceId = faceId;
        this.rect = rect;
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
        this.male = male;
        this.landmarks = landmarks;
    }

    public int faceId() {
        return faceId;
    }

    public Rect rect() {
        return rect;
    }

    public float pitch() {
        return pitch;
    }

    public float yaw() {
        return yaw;
    }

    public float roll() {
        return roll;
    }

    public boolean isMale() {
        return male;
    }

    public float[] landmarks() {
        return landmarks;
    }

    public float pointX(int index) {
        return landmarks[index * 2];
    }

    public float pointY(int index) {
        return landmarks[index * 2 + 1];
    }
}
