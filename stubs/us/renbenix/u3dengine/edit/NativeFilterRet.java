// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.edit;

/** A texture that native code rendered a filter into, with its size. */
public class NativeFilterRet {
    public final int textureId;
    public final int width;
    public final int height;

    public NativeFilterRet(int textureId, int width, int height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }
}
