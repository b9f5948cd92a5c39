/*
 * Callback that a deleting task notifies of start, per-item progress, re-login, completion with a
 * count and a long value, and stop.
 */
package com.renbenix.camera360.cloud.html5;

/** 
 *
 * 删除照片时用于监控执行情况的回调
 * */
public interface DeleteNativeFile {
	

	/**
	 * 开始删除时调用
	 * */
	public abstract void start();
	
	/**
	 * 每删除一个完成时调用
	 * */
	public void progress(int count,int index);
	
	public abstract void reLogin();

	/** 删除完成时调用 **/
	public abstract void compelete(int count, long data);
	
	public abstract void stop();

	

}
