/*
 * Runnable queued by BitmapFaceDetector.create; under the shared lock it resets a negative create
 * counter to zero and then increments it, so a counter at -2 ends at 1.
 */
package com.c360.test.pg_render_sdk.sdk;

final class BitmapFaceDetector$create$1 implements Runnable {

    public static final BitmapFaceDetector$create$1 INSTANCE;

    public final void run() {
        Object lock = BitmapFaceDetector.lock;
        synchronized (lock) {
            if (BitmapFaceDetector.create < 0) {
                BitmapFaceDetector.create = 0;
            }

            int count = BitmapFaceDetector.create;
            BitmapFaceDetector.create = count + 1;
        }
    }

    static {
        BitmapFaceDetector$create$1 instance = new BitmapFaceDetector$create$1();
        INSTANCE = instance;
    }

}
