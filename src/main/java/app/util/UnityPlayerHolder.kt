/*
 * Keeps one UnityPlayer for the process and moves its view between containers. initialize creates
 * the player and starts a background thread that waits one second. That thread then attaches the
 * view to the activity on the UI thread, marks it ready and fires the callback. unityPlayer
 * returns null until that point. addUnityViewToGroup later detaches the view from its current
 * parent and inserts it full-size into another group. pause, resume and quit forward to the player
 * and keep the paused flag in step.
 */
package app.util

import android.app.Activity
import android.graphics.PixelFormat
import android.view.ViewGroup
import com.unity3d.player.UnityPlayer
import io.flutter.Log
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 单例持有Unity Player视图
 * 并且处理一些逻辑
 */
object UnityPlayerHolder {

    private var player: UnityPlayer? = null

    private var ready = false

    private var paused = false

    private var inForeground = false

    private val listeners = CopyOnWriteArraySet<Listener>()

    fun setInForeground(value: Boolean) {
        inForeground = value
    }

    val isPaused: Boolean
        get() = paused

    val isReady: Boolean
        get() = ready

    fun setPaused(value: Boolean) {
        paused = value
    }

    fun addListener(l: Listener) {
        listeners.add(l)
    }

    @JvmStatic
    fun addUnityViewToGroup(group: ViewGroup) {
        val p = player ?: return
        val parent = p.parent
        if (parent != null) {
            val vg = player!!.parent as ViewGroup
            vg.removeView(p)
        }
        // Index 0 puts the player beneath the group's other children.
        group.addView(
                p, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        )
        p.windowFocusChanged(true)
        p.requestFocus()
        p.resume()
    }

    fun addViewToActivity(activity: Activity) {
        val p = player ?: return
        if (p.parent != null) {
            val vg = p.parent as ViewGroup
            vg.removeView(p)
        }
        // Placed behind other content at 1x1 size, so the player is attached to the window without
        // covering the activity's views.
        p.z = -1f
        activity.addContentView(p, ViewGroup.LayoutParams(1, 1))
    }

    fun initialize(activity: Activity, callback: Callback) {
        // A second call reuses the existing player and reports ready at once, even if the first
        // delayed attach has not finished yet.
        if (player != null) {
            callback.onReady()
            return
        }
        val window = activity.window
        window.setFormat(PixelFormat.RGBA_8888)
        player = UnityPlayer(activity.applicationContext)
        Thread { waitAndAttach(activity, callback) }.start()
    }

    private fun waitAndAttach(activity: Activity, callback: Callback) {
        try {
            Thread.sleep(1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        activity.runOnUiThread { attachOnUiThread(activity, callback) }
    }

    private fun attachOnUiThread(activity: Activity, callback: Callback) {
        addViewToActivity(activity)
        val p = player ?: return
        p.windowFocusChanged(true)
        p.requestFocus()
        p.resume()
        ready = true
        callback.onReady()
    }

    val unityPlayer: UnityPlayer?
        get() = if (!ready) null else player

    fun pause() {
        val p = player ?: return
        p.pause()
        paused = true
    }

    fun quit() {
        val p = player ?: return
        // quit clears paused and keeps the player reference, so a later initialize will not create
        // a new player.
        p.quit()
        paused = false
    }


    fun resume() {
        val p = player ?: return
        p.resume()
        paused = false
    }

    fun sendMessage(gameObject: String?, methodName: String?, message: String?) {
        if (player == null) return
        Log.e("sendMessage","gameObject:${gameObject}  methodName:$methodName  message:$message")
        UnityPlayer.UnitySendMessage(gameObject, methodName, message)
    }

    /**
     * 通过 addListener 注册的监听器
     */
    interface Listener

    /**
     * 在View初始化完成的时候收到回调
     */
    interface Callback {
        fun onReady()
    }
}
