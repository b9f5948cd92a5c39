/*
 * Answers a Flutter method call with true once the Unity player holder reports that it is ready.
 */
package com.renbenix.pg_unity_view

import io.flutter.plugin.common.MethodChannel
import app.util.UnityPlayerHolder

/**
 * 成功结果监听器
 * 在Unity播放器准备就绪时返回成功结果
 */
class SuccessResultListener(
    private val result: MethodChannel.Result
) : UnityPlayerHolder.Callback {
    override fun onReady() {
        result.success(true)
    }
}
