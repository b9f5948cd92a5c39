/*
 * Hosts a Unity player inside a FrameLayout and forwards touch, configuration and window-focus
 * events to it. One UnityInterface is shared by all instances and is natively initialised once,
 * when the companion loads. setUnityPlayer stores the player and registers the view with
 * UnityPlayerHolder.
 */
package com.renbenix.pg_unity_view

import android.content.Context
import android.content.res.Configuration
import android.view.InputDevice
import android.view.MotionEvent
import android.widget.FrameLayout
import com.unity3d.player.UnityPlayer
import app.util.UnityPlayerHolder
import us.renbenix.nativeinterface.UnityInterface

class UnityView constructor(context: Context?) :
    FrameLayout(context!!) {
    companion object {
        private val unityInterface = UnityInterface()

        init {
            unityInterface.nativeInit()
        }

        @JvmStatic
        public fun getUnityInterface() = unityInterface

    }

    private var unityPlayer: UnityPlayer? = null

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Relabelled so that Unity handles the event as touchscreen input, whatever device
        // produced it.
        event.source = InputDevice.SOURCE_TOUCHSCREEN
        // Requires setUnityPlayer to have supplied a non-null player first; the event then also
        // reaches the child views.
        unityPlayer!!.injectEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        unityPlayer?.configurationChanged(newConfig)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        unityPlayer?.windowFocusChanged(hasFocus)
    }

    fun setUnityPlayer(unityPlayer: UnityPlayer?) {
        this.unityPlayer = unityPlayer
        UnityPlayerHolder.addUnityViewToGroup(this)

    }

}
