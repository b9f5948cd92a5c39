/*
 * Stand-in for us.renbenix.androidsdk.PGImageSDK, the off-screen GPU render engine (outside code,
 * not rebuilt). It runs render jobs one at a time on its own thread, each with this engine's
 * renderer pointer (see PGRendererMethod for the plain bitmap work). It takes the key and resource
 * bytes it is given and checks nothing.
 */
package us.renbenix.androidsdk;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PGImageSDK {
    private final PGRenderEngine mEngine = PGRenderEngine.create(null);
    private final AtomicInteger mPending = new AtomicInteger();
    private final ExecutorService mRenderThread = PGRenderEngine.renderThread("PGImageSDK");
    private volatile boolean mDestroyed;
    private byte[] mResource;

    public PGImageSDK(Context context, String key, byte[] resource) {
        mResource = resource;
    }

    /**
     * Queues the job and returns at once; ignored after destroySDK.
     */
    public void renderAction(PGRendererMethod method) {
        if (!mDestroyed) {
            mRenderThread.execute(job(method));
        }
    }

    /**
     * Runs the job on the render thread and returns when it is done; an exception it throws is
     * thrown here.
     */
    public void renderActionWithWait(PGRendererMethod method) {
        if (mDestroyed) {
            return;
        }
        FutureTask<Void> task = new FutureTask<Void>(job(method), null);
        mRenderThread.execute(task);
        try {
            task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
    }

    private Runnable job(final PGRendererMethod method) {
        mPending.incrementAndGet();
        return new Runnable() {
            @Override
            public void run() {
                try {
                    method.setRendererPointer(mEngine.pointer);
                    method.rendererAction();
                } finally {
                    mPending.decrementAndGet();
                }
            }
        };
    }

    public boolean isRenderActionBusyRunning() {
        return mPending.get() > 0;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    /**
     * Lets the queued jobs finish, then frees the engine; later jobs are ignored. Safe to call
     * more than once.
     */
    public void destroySDK() {
        mDestroyed = true;
        mRenderThread.shutdown();
        try {
            mRenderThread.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        PGRenderEngine.release(mEngine.pointer);
    }

    /**
     * Replaces the engine's resource bytes, as after a lost GL context.
     */
    public void reloadResource(byte[] resource) {
        mResource = resource;
    }
}
