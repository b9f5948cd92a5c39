/*
 * Extends PGImageSDK so that destroySDK returns at once while the parent's teardown runs on a new
 * thread through run.
 */
package us.renbenix.androidsdk.pgedit;

import android.content.Context;

import us.renbenix.androidsdk.PGImageSDK;

public class PGEditImageSDK extends PGImageSDK implements Runnable {
    public PGEditImageSDK(Context context, String license, byte[] key) {
        super(context, license, key);
    }


    /**
     * Destroys the SDK on a background thread.
     */
    @Override
    public void destroySDK() {
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // Must call the parent's destroySDK, because the override above would only start yet
        // another thread.
        super.destroySDK();
    }
}
