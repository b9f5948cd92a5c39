package com.renbenix.Camera360Lib.task;

/**
 * 异步任务的结果回调
 */
public interface TaskResult<T> {

	/**
	 * 任务成功
	 */
	void onSuccess(T result);

	/**
	 * 任务失败
	 */
	void onError(Exception e);
}
