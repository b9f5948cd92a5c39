// Stand-in for the Unity edit engine API (us.renbenix.u3dengine); the Unity scenes are not rebuilt.
package us.renbenix.u3dengine.edit

/** Holds the app's callbacks for the Unity edit scene. */
object UnityEditCallback {
    /** The registered callbacks; null until registerImpl. */
    var impl: UnityEditCallbackApi? = null
        private set

    fun registerImpl(callbacks: UnityEditCallbackApi) {
        impl = callbacks
    }
}
