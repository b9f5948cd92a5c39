// Stand-in for the Unity native interface (us.renbenix.nativeinterface): there is no native Unity
// side here, so there is nothing to set up.
package us.renbenix.nativeinterface;

public class UnityInterface {
    public void nativeInit() {
    }
}
