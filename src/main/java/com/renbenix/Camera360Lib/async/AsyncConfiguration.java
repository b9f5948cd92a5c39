/*
 * Holds three thread pools, a request mapper and a request monitor in final, package-private
 * fields that AsyncEngine reads. The nested Builder collects them through chained setters. build
 * first replaces every field still null with a default and only then copies the values in. The
 * defaults are single-thread pools with unbounded queues, a DefaultRequestMapper and a
 * MemRequestMonitor.
 */
package com.renbenix.Camera360Lib.async;

import android.content.Context;

import com.renbenix.Camera360Lib.async.mapper.DefaultRequestMapper;
import com.renbenix.Camera360Lib.async.monitor.MemRequestMonitor;
import com.renbenix.Camera360Lib.async.monitor.RequestMonitor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncConfiguration {
	private static final String TAG = AsyncConfiguration.class.getSimpleName();
	
	final ThreadPoolExecutor executorForShortRequest;
	final ThreadPoolExecutor executorForLongRequest;
	final ThreadPoolExecutor executorForImmediateRequest;
	final RequestMapper requestMapper;
	final RequestMonitor requestMonitor;
	
	/**
	 * Private, so instances come only from Builder.build, after the defaults have been filled in.
	 */
	private AsyncConfiguration(final Builder builder){
		executorForShortRequest = builder.executorForShortRequest;
		executorForLongRequest = builder.executorForLongRequest;
		executorForImmediateRequest = builder.executorForImmediateRequest;
		requestMapper = builder.requestMapper;
		requestMonitor = builder.requestMonitor;
	}
	
	public static AsyncConfiguration createDefault(Context context) {
		return new Builder(context).build();
	}
	
	public static AsyncConfiguration createDefault() {
		return new Builder().build();
	}
	
	public static class Builder {
		private Context context;
		private ThreadPoolExecutor executorForShortRequest = null;
		private ThreadPoolExecutor executorForLongRequest = null;
		private ThreadPoolExecutor executorForImmediateRequest =null;
		private RequestMapper requestMapper = null;
		private RequestMonitor requestMonitor =null;
		
		public Builder(){}
		
		/**
		 * Stores the application context rather than the one passed in, so passing an Activity
		 * does not keep it referenced. A null context throws NullPointerException here.
		 */
		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}
		
		public Builder executorForShortRequest(ThreadPoolExecutor executorForShortRequest) {
			this.executorForShortRequest = executorForShortRequest;
			return this;
		}
		
		public Builder executorForLongRequest(ThreadPoolExecutor executorForLongRequest) {
			this.executorForLongRequest = executorForLongRequest;
			return this;
		}
		
		/**
		 * The argument is stored in the executorForImmediateRequest field.
		 */
		public Builder executorForImportantRequest(ThreadPoolExecutor executorForImportantRequest) {
			this.executorForImmediateRequest = executorForImportantRequest;
			return this;
		}
		
		public Builder requestMapper(RequestMapper requestMapper) {
			this.requestMapper = requestMapper;
			return this;
		}
		
		public Builder requestMonitor(RequestMonitor requestMonitor) {
			this.requestMonitor = requestMonitor;
			return this;
		}
		
		public AsyncConfiguration build() {
			initEmptyFieldsWithDefaultValues();
			return new AsyncConfiguration(this);
		}
		
		private void initEmptyFieldsWithDefaultValues() {
			if (executorForShortRequest == null) {
				// One core thread and one maximum thread with an unbounded LinkedBlockingQueue, so
				// tasks run one at a time in submission order and are never rejected for lack of
				// space. The zero keep-alive has no effect because the pool never grows past its
				// core size.
				executorForShortRequest = new ThreadPoolExecutor(1, 1,
				        0L, TimeUnit.MILLISECONDS,
				        new LinkedBlockingQueue<Runnable>());

			}
			if (executorForLongRequest == null) {
				executorForLongRequest = new ThreadPoolExecutor(1, 1,
				        0L, TimeUnit.MILLISECONDS,
				        new LinkedBlockingQueue<Runnable>());

			}
			if (executorForImmediateRequest == null) {
				executorForImmediateRequest = new ThreadPoolExecutor(1, 1,
						0L, TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>());

			}
			
			if(requestMapper == null){
				requestMapper = new DefaultRequestMapper();
			}
			if(requestMonitor == null) {
				requestMonitor = new MemRequestMonitor();
			}
		}
	}
}
