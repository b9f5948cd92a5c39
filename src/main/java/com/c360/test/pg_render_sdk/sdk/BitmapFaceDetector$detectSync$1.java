/*
 * Task queued by BitmapFaceDetector.detectSync. It runs detection on the executor thread when the
 * counter is positive and the bitmap non-null, and passes null to the callback otherwise. The
 * callback runs on the executor thread, not on the thread that queued the task, and is not called
 * if innerDetect throws.
 */
package com.c360.test.pg_render_sdk.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import e.a.c.c_2;

final class BitmapFaceDetector$detectSync$1 implements Runnable {
    final PreviewFaceDetectorCallback callback;
    final Bitmap bitmap;
    final Context context;

    public final void run() {
        c_2 detectResult = null;
        PreviewFaceDetectorCallback resultCallback;
        if (BitmapFaceDetector.create > 0 && this.bitmap != null) {
            BitmapFaceDetector.INSTANCE.initOfNeed(this.context);
            resultCallback = this.callback;
            detectResult = BitmapFaceDetector.INSTANCE.innerDetect(this.bitmap);
            resultCallback.previewFaceDetectorCallback(detectResult);
        } else {
            resultCallback = this.callback;
            resultCallback.previewFaceDetectorCallback(detectResult);
        }
    }

    BitmapFaceDetector$detectSync$1(Bitmap bitmap, PreviewFaceDetectorCallback callback, Context context) {
        this.bitmap=bitmap;
        this.callback=callback;
        this.context=context;
    }
}
