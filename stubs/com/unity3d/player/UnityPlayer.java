// Stand-in for the Unity player (com.unity3d.player.UnityPlayer). The engine is not rebuilt: the
// player is a view that shows nothing and runs no scene; messages sent to Unity's game objects are
// written to logcat under the tag Unity.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /** No scene runs, so no input is consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
