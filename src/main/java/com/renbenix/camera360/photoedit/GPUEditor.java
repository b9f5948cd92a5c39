package com.renbenix.camera360.photoedit;

/**
 * Settings of the GPU render engine.
 */
public final class GPUEditor {
    /**
     * Licence key of the render engine, handed to PGImageSDK.
     */
    public static final String EFFECT_KEY = "YOUR_EFFECT_KEY";

    /**
     * Holds only constants and is never instantiated.
     */
    private GPUEditor() {
    }
}
