/*
 * Base Runnable for mosaic actions; each construction increments a shared static counter.
 */
package com.c360.test.pg_render_sdk.sdk;

abstract class PGMosaicActionBase implements Runnable {
    protected static String LOG_TAG = "PGMosaicAction";

    public static int mActionCount = 0;

    PGMosaicActionBase() {
        mActionCount++;
    }
}
