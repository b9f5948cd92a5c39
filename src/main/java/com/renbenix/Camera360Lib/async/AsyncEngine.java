/*
 * Dispatches AsyncRequest objects through a lazily created singleton. init must run first. It
 * copies the configuration's pools, mapper and monitor into fields, registers the pools in
 * executorMap under the enum constant names, and starts a cached pool as taskDistributor. submit
 * hands each request to that distributor, which asks the mapper for an executor and runs the
 * request there.
 */
package com.renbenix.Camera360Lib.async;

import com.renbenix.Camera360Lib.async.monitor.MemRequestMonitor;
import com.renbenix.Camera360Lib.async.monitor.RequestMonitor;
import com.renbenix.Camera360Lib.log.GLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncEngine {

	public enum executorName{
		EXECUTOR_FOR_SHORT_REQUEST, EXECUTOR_FOR_LONG_REQUEST, EXECUTOR_FOR_IMMEDIATE_REQUEST}
	static final String LOG_DESTROY = "Destroy AsyncEngine";
	static final String LOG_INIT_CONFIG = "Initialize AsyncEngine with configuration";
	private static final String WARNING_RE_INIT_CONFIG = "Try to initialize AsyncEngine which had already been initialized before. "
			+ "To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.";
	private static final String ERROR_INIT_CONFIG_WITH_NULL = "AsyncEngine configuration can not be initialized with null";
	private static final String ERROR_NOT_INIT = "AsyncEngine must be init with configuration before using";
	
	private static final String TAG = AsyncEngine.class.getSimpleName();
	
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile AsyncEngine instance;
	private AsyncConfiguration configuration;
	private Executor taskDistributor;
	
	private ThreadPoolExecutor executorForShortRequest;
	private ThreadPoolExecutor executorForLongRequest;
	private ThreadPoolExecutor executorForImmediateRequest;
	private RequestMapper requestMapper;
	private RequestMonitor requestMonitor;
	private final Map<String, ThreadPoolExecutor> executorMap = new HashMap<String , ThreadPoolExecutor>();
	
	protected AsyncEngine() {
	}
	
	public static AsyncEngine getInstance(){
		// The outer check skips the lock once the instance exists. The inner check, made under the
		// class lock, stops two threads that both saw null from creating two engines.
		if(instance == null){
			synchronized (AsyncEngine.class) {
				if(instance == null){
					instance = new AsyncEngine();
				}
			}
		}
		return instance;
	}
	
	public synchronized void init(AsyncConfiguration configuration){
		if (configuration == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}

		// Only the first configuration is applied; later calls log a warning and keep the existing
		// pools.
		if (this.configuration == null) {
			GLogger.d(TAG, LOG_INIT_CONFIG);
			this.configuration = configuration;
			taskDistributor = Executors.newCachedThreadPool();
			
			executorForShortRequest = configuration.executorForShortRequest;
			executorForLongRequest = configuration.executorForLongRequest;
			executorForImmediateRequest = configuration.executorForImmediateRequest;
			executorMap.put(executorName.EXECUTOR_FOR_SHORT_REQUEST.name(), executorForShortRequest);
			executorMap.put(executorName.EXECUTOR_FOR_LONG_REQUEST.name(), executorForLongRequest);
			executorMap.put(executorName.EXECUTOR_FOR_IMMEDIATE_REQUEST.name(), executorForImmediateRequest);
			
			requestMapper = configuration.requestMapper;
			requestMonitor = configuration.requestMonitor;
				
		} else {
			GLogger.w(TAG, WARNING_RE_INIT_CONFIG);
		}
	}
	
	/**
	 * Only clears the configuration, so isInited becomes false and init may run again. The pools,
	 * mapper and distributor stay, and a later init overwrites the map entries under the same
	 * keys.
	 */
	public synchronized void destroy() {
		configuration = null;
	}
	
	public boolean isInited() {
		return configuration != null;
	}
	
	public AsyncConfiguration getConfiguration() {
		return configuration;
	}
	
	public ThreadPoolExecutor getExecutor(String executorName) {
		return executorMap.get(executorName);
	}
	
	/**
	 * Checks every entry and returns the key of the last match, or the empty string when the
	 * executor is not registered.
	 */
	public String getExecutorName(Executor exec) {
		String name = "";
		for (Map.Entry<String, ThreadPoolExecutor> entry : executorMap.entrySet()) {
			Executor executor = entry.getValue();
			if(executor.equals(exec)) {
				name = entry.getKey();
			}
		}
		return name;
		
	}
	
	public RequestMonitor getRequestMonitor(){
		if(requestMonitor == null) {
			requestMonitor = new MemRequestMonitor();
		}
		return requestMonitor;
	}
	
	/**
	 * Routing runs on a distributor thread, not the caller's. Before init, taskDistributor is null
	 * and this throws NullPointerException.
	 */
	public void submit(final AsyncRequest asyncRequest){
		taskDistributor.execute(new Runnable() {
			@Override
			public void run() {
				Executor exec = requestMapper.getExecutor(asyncRequest);
				if(exec != null){
					asyncRequest.executeOnExecutor(exec);
				}else{
					GLogger.e(TAG, "Executor is null for request: " + asyncRequest.getRequestId());
				}
			}
		});
	}
	
	
	/**
	 * Returns null for an unknown name. Example: a default single-thread pool running one task
	 * with two queued reports corePoolSize 1, activeCount 1 and waitingCount 2.
	 */
	public synchronized RequestMonitor.ExecutorInfo getExecutorInfo(String executorName) {
		ThreadPoolExecutor executor = executorMap.get(executorName);
		if(executor != null) {
			RequestMonitor.ExecutorInfo info = new RequestMonitor.ExecutorInfo();
			info.corePoolSize = executor.getCorePoolSize();
			info.activeCount = executor.getActiveCount();
			info.waitingCount = executor.getQueue().size();
			info.taskCount = executor.getTaskCount();
			info.completedTaskCount = executor.getCompletedTaskCount();
			info.averRunningTime = requestMonitor.getAverRunningTime(executorName);
			
			return info;
		}
		
		return null;
	}
}
