/*
 * Runnable queued by BitmapFaceDetector.destroy that runs innerDestroy on the detector's single
 * executor thread.
 */
package com.c360.test.pg_render_sdk.sdk;

final class BitmapFaceDetector$destroy$1 implements Runnable {

    public static final BitmapFaceDetector$destroy$1 INSTANCE;

    public final void run() {
        BitmapFaceDetector.INSTANCE.innerDestroy();
    }

    static {
        BitmapFaceDetector$destroy$1 instance = new BitmapFaceDetector$destroy$1();
        INSTANCE = instance;
    }

}
