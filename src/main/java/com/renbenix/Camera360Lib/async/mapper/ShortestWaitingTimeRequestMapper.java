/*
 * Chooses an executor for a request. A request typed SHORT or LONG goes through the base class's
 * priority and type rule. An UNKONWN request goes to whichever of the short and long executors has
 * the smaller estimated wait, computed from the engine's ExecutorInfo for each.
 */
package com.renbenix.Camera360Lib.async.mapper;

import com.renbenix.Camera360Lib.async.AsyncEngine;
import com.renbenix.Camera360Lib.async.AsyncRequest;
import com.renbenix.Camera360Lib.async.monitor.RequestMonitor;
import com.renbenix.Camera360Lib.log.GLogger;

import java.util.concurrent.Executor;

public class ShortestWaitingTimeRequestMapper extends BaseRequestMapper {
    private static final String TAG = ShortestWaitingTimeRequestMapper.class.getSimpleName();

    @Override
    public Executor getExecutor(AsyncRequest ar) {
        // The type is checked first, so an UNKONWN request with IMMEDIATE priority is still placed
        // by the wait rule, not sent to the immediate executor.
        Executor e = ar.getType() != AsyncRequest.Type.UNKONWN ? getExecutorByRequestMeta(ar)
                : getExecutorBySWTRule(
                AsyncEngine.getInstance().getExecutorInfo(AsyncEngine.executorName.EXECUTOR_FOR_SHORT_REQUEST.name()),
                AsyncEngine.getInstance().getExecutorInfo(AsyncEngine.executorName.EXECUTOR_FOR_LONG_REQUEST.name()));
        return e;
    }

    protected Executor getExecutorBySWTRule(RequestMonitor.ExecutorInfo eiShort,
                                            RequestMonitor.ExecutorInfo eiLong) {
        double wtShort;
        double wtLong;
        // Unless both executors have a running-time average, the estimate falls back to queued
        // tasks per core so the two values stay comparable.
        if(eiShort.averRunningTime == 0 || eiLong.averRunningTime == 0) {
            wtShort = eiShort.waitingCount*1.0 / eiShort.corePoolSize;
            wtLong = eiLong.waitingCount*1.0 / eiLong.corePoolSize;
        } else {
            // Example: short has 4 waiting, 2 cores and 100 ms average, giving 200; long has 1
            // waiting, 1 core and 500 ms, giving 500; so short is chosen.
            wtShort = eiShort.waitingCount*1.0 / eiShort.corePoolSize * eiShort.averRunningTime;
            wtLong = eiLong.waitingCount*1.0 / eiLong.corePoolSize * eiLong.averRunningTime;
        }

        // Ties go to the short executor.
        AsyncEngine.executorName e = wtShort <= wtLong ? AsyncEngine.executorName.EXECUTOR_FOR_SHORT_REQUEST
                : AsyncEngine.executorName.EXECUTOR_FOR_LONG_REQUEST;
        GLogger.d(TAG, "wtShort=" + wtShort + ", wtLong=" + wtLong + ", eiShort=" + eiShort.toString() + ", eiLong=" + eiLong.toString());
        return AsyncEngine.getInstance().getExecutor(e.name());
    }
}
