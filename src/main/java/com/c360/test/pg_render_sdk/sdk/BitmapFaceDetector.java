/*
 * Process-wide face detection on bitmaps, serialized through one single-thread executor and one
 * lock. create and destroy queue counter updates; the underlying detector is built by the first
 * detection while the counter is positive and released when destroy brings the counter to zero or
 * below. detect blocks until its queued task finishes and returns the result, while detectSync
 * returns at once and hands the result to a callback. The counter is also checked on the caller's
 * thread before queueing, so a detect issued right after create returns null if that increment has
 * not run yet.
 */
package com.c360.test.pg_render_sdk.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import c.e_2;

import e.a.c.c_2;
import e.a.c.d_2;
import e.a.c.f.b_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapFaceDetector {

    public static final BitmapFaceDetector INSTANCE;
    /**
     * Built by initOfNeed and set back to null by innerDestroy; both writes and the read in
     * innerDetect happen under lock.
     */
    private static d_2 faceDetector;
    private static final ExecutorService executor;
    static final Object lock;
    /**
     * Count of create calls minus destroy calls, changed by the create and destroy tasks under
     * lock but read without it by detect, detectSync and their tasks.
     */
    static  int create;

    private BitmapFaceDetector() {
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once a detector exists, and
     * the second test inside the lock stops two callers from both building one.
     */
    final void initOfNeed(Context app) {
        if (faceDetector != null) {
            return;
        }
        synchronized (lock){
            if (faceDetector == null) {
                b_2 detector=new b_2();
                detector.a(app);
                faceDetector =detector;
            }
            e_2 unit = e_2.a;
        }
    }


    /**
     * Decrements even at zero, so the counter can go negative; the create task clamps it back to
     * zero before incrementing.
     */
    final void innerDestroy() {
        synchronized(lock){
            create--;
            if(create<=0) {
                if(faceDetector!=null){
                    faceDetector.release();
                }
                faceDetector = null;
            }
            e_2 unit = e_2.a;
        }
    }

    /**
     * Returns null when no detector exists, for example after innerDestroy has released it.
     */
    final c_2 innerDetect(Bitmap bitmap){
        synchronized (lock){
            return faceDetector != null ? faceDetector.a(bitmap) : null;
        }
    }

    public final void create() {
        executor.execute(BitmapFaceDetector$create$1.INSTANCE);
    }

    public final void destroy() {
        executor.execute(BitmapFaceDetector$destroy$1.INSTANCE);
    }

    /**
     * Returns null without queueing anything when the counter is not positive. Otherwise it waits
     * for the task and returns slot 0, which stays null if no detector existed; an interrupt
     * during the wait propagates as InterruptedException.
     */
    public final c_2 detect(Context context,Bitmap bitmap) throws InterruptedException {
        c.g.a.b_2.b(context, "context");
        c.g.a.b_2.b(bitmap, "bitmap");
        if (create <= 0) {
            return null;
        }
        c_2[] result = new c_2[1];
        int i = 0;

        for (int length = result.length; i < length; ++i) {
            result[i] = null;
        }
        CountDownLatch  latch=new CountDownLatch(1);
        executor.execute(new BitmapFaceDetector$detect$1
                (context,result,bitmap,latch));
        latch.await();
        c_2 result_0 =  result[0];
        return result_0;
    }

    /**
     * Returns right away; the callback runs on the executor thread, or immediately on the calling
     * thread with null when the counter is not positive or the bitmap is null.
     */
    public final void detectSync(Context context,Bitmap bitmap, PreviewFaceDetectorCallback callback) {
        c.g.a.b_2.b(context, "context");
        c.g.a.b_2.b(callback, "callback");
        if (create > 0 && bitmap != null) {
            ExecutorService executorService = executor;

            BitmapFaceDetector$detectSync$1
                    task=new BitmapFaceDetector$detectSync$1(bitmap,callback,context);
            executorService.execute(task);
        } else {
            callback.previewFaceDetectorCallback(null);
        }
    }

    static {
        INSTANCE = new BitmapFaceDetector();
        executor = Executors.newSingleThreadExecutor();
        lock = new Object();
    }

}
