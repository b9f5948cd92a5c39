/*
 * Sends every request to the engine's short-request executor, whatever its type or priority.
 */
package com.renbenix.Camera360Lib.async.mapper;

import com.renbenix.Camera360Lib.async.AsyncEngine;
import com.renbenix.Camera360Lib.async.AsyncRequest;
import com.renbenix.Camera360Lib.async.RequestMapper;

import java.util.concurrent.Executor;

public class DefaultRequestMapper implements RequestMapper {
    @Override
    public Executor getExecutor(AsyncRequest asyncRequest) {
        return AsyncEngine.getInstance().getExecutor(
                AsyncEngine.executorName.EXECUTOR_FOR_SHORT_REQUEST.name());
    }
}
