/*
 * Task queued by BitmapFaceDetector.detect. On the executor thread it creates the detector if
 * needed, writes the result to slot 0 of the shared array and counts down the latch the caller
 * waits on. The latch is released on every path, including a non-positive counter or a throwing
 * detection, so the caller's await returns.
 */
package com.c360.test.pg_render_sdk.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import e.a.c.c_2;

import java.util.concurrent.CountDownLatch;

 final class BitmapFaceDetector$detect$1 implements Runnable {
    final Bitmap bitmap;
    final Context context;
    final CountDownLatch latch;
     final c_2[] results;

    public final void run() {
        // Checked again on the executor thread because a destroy queued earlier may already have
        // lowered the counter.
        if (BitmapFaceDetector.create <= 0) {
            this.latch.countDown();
            return;
        }
        try {
            BitmapFaceDetector.INSTANCE.initOfNeed(this.context);
            c_2 detectResult = BitmapFaceDetector.INSTANCE.innerDetect(this.bitmap);
            results[0] = detectResult;
        } finally {
            this.latch.countDown();
        }
    }

    BitmapFaceDetector$detect$1(Context context, c_2[] results, Bitmap bitmap, CountDownLatch latch) {
        this.context=context;
        this.results=results;
        this.bitmap=bitmap;
        this.latch=latch;
    }
}
