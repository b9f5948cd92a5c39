/*
 * Native bridge: loads pgdeepmasking and turns packed RGB bytes plus app assets into mask bytes.
 */
package com.c360.test.pg_render_sdk.mattingsdk;

import android.content.res.AssetManager;

public class PgDeepMaskingNDK {

    public native byte[] deepMasking(AssetManager assetManager, byte[] rgbBytes, int width, int height);

    static {
        System.loadLibrary("pgdeepmasking");
    }

}
