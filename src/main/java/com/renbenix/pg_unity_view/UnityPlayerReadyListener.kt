package com.renbenix.pg_unity_view

import app.util.UnityPlayerHolder

/**
 * Unity播放器准备就绪监听器
 * 在Unity播放器准备就绪时设置UnityPlayer
 */
class UnityPlayerReadyListener(
    private val unityView: UnityView
) : UnityPlayerHolder.Callback {
    override fun onReady() {
        // Called once the holder has a player, so unityPlayer is read only after it is ready.
        unityView.setUnityPlayer(UnityPlayerHolder.unityPlayer)
    }
}
