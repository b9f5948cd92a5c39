// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.api;

/** The faces handed to Unity: their count, all landmarks as normalised x,y pairs, and up to three poses. */
public class NativeFacesData {
    public int faceCount;
    public float[] pointsPtr = new float[0];
    public NativeFaceDataItem face1;
    public NativeFaceDataItem face2;
    public NativeFaceDataItem face3;
}
