/*
 * Stand-in for us.renbenix.androidsdk.PGThreadPool of the GPU render engine (outside code): one
 * shared pool of background threads.
 */
package us.renbenix.androidsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PGThreadPool {
    private static final PGThreadPool INSTANCE = new PGThreadPool();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static PGThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
