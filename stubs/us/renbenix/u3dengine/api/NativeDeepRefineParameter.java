// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.api;

/** The answer to a deep refine request: the image size and the file holding the refined image. */
public class NativeDeepRefineParameter {
    public int width;
    public int height;
    public String fileName;
}
