// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.api;

/** One face's id and head pose in radians. */
public class NativeFaceDataItem {
    public int faceID;
    public float pitch;
    public float yaw;
    public float roll;
}
