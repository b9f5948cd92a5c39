/*
 * Declares the bookkeeping contract for async requests: a record per request id with its executor,
 * start and end times, plus per-executor average running times. RequestInfo and ExecutorInfo are
 * plain holders with public fields. ShortestWaitingTimeRequestMapper reads waitingCount,
 * corePoolSize and averRunningTime from ExecutorInfo, and MemRequestMonitor reads
 * completedTaskCount.
 */
package com.renbenix.Camera360Lib.async.monitor;

public interface RequestMonitor {
    public class RequestInfo {
        public String id;
        public Object tag;
        public long startTime;
        public long endTime;
        /**
         * endTime minus startTime, in the stamps' units; MemRequestMonitor sets it when the end
         * time arrives.
         */
        public long duration;
        public String executorName;

        @Override
        public String toString() {
            return "RequestInfo{" +
                    "id='" + id + '\'' +
                    ", tag=" + tag +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", duration=" + duration +
                    ", executorName='" + executorName + '\'' +
                    '}';
        }
    }

    public class ExecutorInfo {
        public int corePoolSize;
        public int activeCount;
        /**
         * Combined with corePoolSize and averRunningTime to estimate an executor's wait in
         * ShortestWaitingTimeRequestMapper.
         */
        public int waitingCount;
        public long averRunningTime;

        public long taskCount;
        public long completedTaskCount;

        @Override
        public String toString() {
            return "ExecutorInfo{" +
                    "corePoolSize=" + corePoolSize +
                    ", activeCount=" + activeCount +
                    ", waitingCount=" + waitingCount +
                    ", averRunningTime=" + averRunningTime +
                    ", taskCount=" + taskCount +
                    ", completedTaskCount=" + completedTaskCount +
                    '}';
        }
    }

    /**
     * Returns whether a record for the id already existed; MemRequestMonitor replaces the record
     * in either case.
     */
    public boolean createRequestInfo(String requestId, Object tag);

    public void setStartTime(String requestId, long time);

    public void setEndTime(String requestId, long time);

    public long getAverRunningTime(String executorName);

    public void setExecutorName(String requestId, String executorName);

    public RequestInfo getRequestInfo(String rid);
}
