/*
 * Runs a subclass's doInBackground once on an executor and delivers progress and the result back
 * through one shared Handler. execute hands the request to AsyncEngine, while executeOnExecutor
 * moves the status from PENDING to RUNNING, calls onPreExecute and runs a FutureTask. That task's
 * Callable calls doInBackground and posts the result as a message. The static InternalHandler
 * reads each message and calls finish or onProgressUpdate on the request it carries. Each request
 * gets a UUID and a RequestMonitor record, and the future stamps start and end times into that
 * record around the work.
 */
package com.renbenix.Camera360Lib.async;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.renbenix.Camera360Lib.async.monitor.RequestMonitor;
import com.renbenix.Camera360Lib.log.GLogger;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncRequest<Params, Progress, Result> {
    private static final String TAG = AsyncRequest.class.getSimpleName();

    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    /**
     * Handler's no-argument constructor binds to the Looper of the thread that first initializes
     * this class, so onPostExecute, onCancelled and onProgressUpdate run on that thread's loop.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    /**
     * Set as soon as call() starts, so done() can skip posting and the result reaches the handler
     * once: from call(), or from done() only if call() never ran.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();

    private volatile Status status = Status.PENDING;

    private final String requestId;

    private Type type = Type.UNKONWN;

    private Priority priority = Priority.NORMAL;

    private Object tag = "";

    /**
     * Field initializers run before the constructor body, so the monitor is already set when the
     * constructor registers the request.
     */
    private final RequestMonitor monitor = AsyncEngine.getInstance().getRequestMonitor();

    /**
     * Must be declared before future, because the FutureTask initializer below reads this field in
     * textual order.
     */
    private final WorkerRunnable<Params, Result> worker = new WorkerRunnable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            taskInvoked.set(true);

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            //noinspection unchecked
            return postResult(doInBackground(params));
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        public void run() {
            // The stamps wrap super.run(), so the measured duration covers doInBackground plus
            // posting the result message, in wall-clock milliseconds.
            monitor.setStartTime(requestId, System.currentTimeMillis());
            super.run();
            monitor.setEndTime(requestId, System.currentTimeMillis());
        }

        @Override
        protected void done() {
            try {
                // get() returns at once here, because FutureTask calls done() only after the task
                // has completed or been cancelled.
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                Log.w(TAG, e);
            } catch (ExecutionException e) {
                // A failure inside doInBackground comes back as a RuntimeException thrown on the
                // thread running done(), wrapping the original cause.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // A cancelled task still posts null so that finish runs; if call() had already
                // started, taskInvoked stops a second post.
                postResultIfNotInvoked(null);
            }
        }
    };

    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    public static enum Type {
        SHORT,
        LONG,
        UNKONWN
    }

    public void setType(Type type) {
        this.type = type;
    }

    public static enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public String getRequestId() {
        return requestId;
    }

    public Priority getPriority() {
        return priority;
    }

    public Type getType() {
        return type;
    }

    //bind request meta info to background request
    public AsyncRequest() {
        // The random UUID is the key for every monitor call made about this request.
        this.requestId = UUID.randomUUID().toString();
        // The tag field still holds its initial empty string at this point.
        monitor.createRequestInfo(requestId, tag);
    }

    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = taskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    /**
     * Returns the same result, so call() can pass it through as the FutureTask's value.
     */
    private Result postResult(Result result) {
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncRequestResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    public final AsyncRequest<Params, Progress, Result> execute(Params... params) {
        // The params are stored on the worker before submission so that call() sees them; execute
        // itself does not check the status.
        worker.params = params;

        AsyncEngine.getInstance().submit(this);
        return this;
    }

    public final AsyncRequest<Params, Progress, Result> executeOnExecutor(
            Executor exec) {
        // A request runs once only: a RUNNING or FINISHED status throws, so a second call fails
        // before anything is scheduled.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        String executorName = AsyncEngine.getInstance().getExecutorName(exec);
        // The name is recorded only when the engine knows this executor; otherwise the record's
        // executorName stays null.
        if (!executorName.isEmpty()) {
            monitor.setExecutorName(requestId, executorName);
        }

        // The status change and onPreExecute both happen on the caller's thread, before the future
        // is handed to the executor.
        status = Status.RUNNING;

        onPreExecute();

        exec.execute(future);

        return this;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final Status getStatus() {
        return status;
    }

    protected final void publishProgress(Progress... values) {
        // Progress is dropped once isCancelled is true; otherwise the values travel with this
        // request to onProgressUpdate via the handler.
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new AsyncRequestResult<Progress>(this, values)).sendToTarget();
        }
    }

    private void finish(Result result) {
        // Runs on the handler's thread: exactly one of onCancelled or onPostExecute fires, and
        // then the status becomes FINISHED.
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
        GLogger.i(TAG, "requestId=" + requestId + " finished, and ri=" +
                AsyncEngine.getInstance().getRequestMonitor().getRequestInfo(requestId).toString());
    }

    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    @SuppressWarnings({"RawUseOfParameterizedType"})
    private static class AsyncRequestResult<Data> {
        final AsyncRequest request;
        final Data[] data;

        AsyncRequestResult(AsyncRequest request, Data... data) {
            this.request = request;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            // Both message kinds carry an AsyncRequestResult. For a result, data is a one-element
            // array built by the varargs constructor.
            AsyncRequestResult result = (AsyncRequestResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.request.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.request.onProgressUpdate(result.data);
                    break;
            }
        }
    }
}
