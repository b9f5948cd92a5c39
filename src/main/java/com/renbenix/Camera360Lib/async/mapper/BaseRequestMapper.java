/*
 * Maps a request to one of the engine's executors from its priority and type. Subclasses implement
 * getExecutor and may call this rule from it.
 */
package com.renbenix.Camera360Lib.async.mapper;

import com.renbenix.Camera360Lib.async.AsyncEngine;
import com.renbenix.Camera360Lib.async.AsyncRequest;
import com.renbenix.Camera360Lib.async.RequestMapper;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class BaseRequestMapper implements RequestMapper {
//      Request Priority
//      ----------------- >>>>>>>>>>>>>>>>>>>>>> Wiating queue
//      |   |   |   |   |
//      |   |   |   |   |
//      |   |   |   |   |
//      ----------------
//          Running

    public ThreadPoolExecutor getExecutorByRequestMeta(AsyncRequest ar) {
        // IMMEDIATE priority wins over type. Otherwise SHORT and LONG select their own executors
        // and UNKONWN falls back to the short one, so LOW, NORMAL and HIGH never change the
        // choice.
        AsyncEngine.executorName name = ar.getPriority().equals(AsyncRequest.Priority.IMMEDIATE)
                ? AsyncEngine.executorName.EXECUTOR_FOR_IMMEDIATE_REQUEST
                : ((ar.getType().equals(AsyncRequest.Type.SHORT))
                ? AsyncEngine.executorName.EXECUTOR_FOR_SHORT_REQUEST
                : (ar.getType().equals(AsyncRequest.Type.LONG)
                ? AsyncEngine.executorName.EXECUTOR_FOR_LONG_REQUEST
                : AsyncEngine.executorName.EXECUTOR_FOR_SHORT_REQUEST));

        return AsyncEngine.getInstance().getExecutor(name.name());
    }
}
