/*
 * Keeps per-request timing records and a per-executor average running time in two synchronized
 * in-memory maps. AsyncRequest creates a record when it is constructed, sets its executor name
 * when scheduled, and stamps the start and end times around execution. setEndTime then folds that
 * request's duration into its executor's running average. Averages start at 0 for every
 * AsyncEngine executor name.
 */
package com.renbenix.Camera360Lib.async.monitor;

import com.renbenix.Camera360Lib.async.AsyncEngine;
import com.renbenix.Camera360Lib.log.GLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemRequestMonitor implements RequestMonitor {
    private static final String TAG = MemRequestMonitor.class.getSimpleName();

    /**
     * Keyed by request id; this class never removes an entry.
     */
    private final Map<String, RequestInfo> requestMap = Collections.synchronizedMap(new HashMap<String, RequestInfo>());

    /**
     * Keyed by executor name; a value of 0 means no average exists yet.
     */
    private final Map<String, Long> averRunningTimeMap = Collections.synchronizedMap(new HashMap<String, Long>());

    public MemRequestMonitor() {
        for (AsyncEngine.executorName name : AsyncEngine.executorName.values()) {
            averRunningTimeMap.put(name.name(), 0L);
        }
    }

    @Override
    public boolean createRequestInfo(String requestId, Object tag) {
        RequestInfo ri = new RequestInfo();
        ri.id = requestId;
        ri.tag = tag;

        boolean existed;
        if (requestMap.get(requestId) != null) {
            requestMap.put(requestId, ri);
            existed = true;
        } else {
            requestMap.put(requestId, ri);
            existed = false;
        }

        return existed;
    }

    @Override
    public void setStartTime(String requestId, long time) {
        RequestInfo ri = requestMap.get(requestId);
        // Unknown request ids are ignored.
        if (ri != null) {
            ri.startTime = time;
        }
    }

    @Override
    public void setEndTime(String requestId, long time) {
        RequestInfo ri = requestMap.get(requestId);
        if (ri != null) {
            ri.endTime = time;

            ri.duration = ri.endTime - ri.startTime;

            long averTimeHis = getAverRunningTime(ri.executorName);
            // The engine's completedTaskCount at this moment serves as the weight given to the
            // existing average.
            long completedTaskCount = AsyncEngine.getInstance().getExecutorInfo(ri.executorName).completedTaskCount;
            long averRunningTime = calculateAverRunningTime(averTimeHis, completedTaskCount, ri.duration);

            averRunningTimeMap.put(ri.executorName, averRunningTime);
        }
    }

    /**
     * Incremental mean: new = n/(n+1)*old + cur/(n+1). Example: old 100, n 3, cur 200 gives 75 +
     * 50 = 125; with n 0 the result is simply cur.
     */
    protected long calculateAverRunningTime(long averTimeHis, long completedCountHis, long currentRunningTime) {
        double averRunningTime = completedCountHis * 1.0 / (1L + completedCountHis) * averTimeHis
                + 1.0 / (1L + completedCountHis) * currentRunningTime;

        GLogger.d(TAG, "Calculate average running time: averTimeHis=" + averTimeHis
                + ", completedCountHis=" + completedCountHis + ", currentRunningTime=" + currentRunningTime
                + ", result=" + averRunningTime);

        // longValue drops the fraction, so 125.75 becomes 125.
        return Double.valueOf(averRunningTime).longValue();
    }

    @Override
    public long getAverRunningTime(String executorName) {
        Long t = averRunningTimeMap.get(executorName);
        // A name missing from the map reads as 0, the same as having no history.
        if (t == null) {
            t = 0L;
        }
        return t;
    }

    @Override
    public void setExecutorName(String requestId, String executorName) {
        RequestInfo ri = requestMap.get(requestId);
        if (ri != null) {
            ri.executorName = executorName;
        }
    }

    @Override
    public RequestInfo getRequestInfo(String rid) {
        return requestMap.get(rid);
    }
}
