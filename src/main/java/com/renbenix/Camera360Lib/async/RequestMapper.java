/*
 * Picks the Executor that should run a given AsyncRequest.
 */
package com.renbenix.Camera360Lib.async;

import java.util.concurrent.Executor;

public interface RequestMapper {
    public Executor getExecutor(AsyncRequest ar);
}
