package com.renbenix.Camera360Lib.task;

/**
 * 带进度的异步任务回调
 */
public interface ProgressResult<T> extends TaskResult<T> {

	/**
	 * 任务进度
	 */
	void onProgress(int progress);
}
