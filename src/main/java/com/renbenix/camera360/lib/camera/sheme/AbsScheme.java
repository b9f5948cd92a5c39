package com.renbenix.camera360.lib.camera.sheme;

import android.hardware.Camera;

/**
 * One way a camera driver publishes a setting that Camera.Parameters has no method for (ISO,
 * sharpness): analyse reads the choices and the current value from the parameters, setParams
 * writes a choice back. Drivers of different makers use different keys, so each key layout is
 * its own scheme.
 */
public abstract class AbsScheme<T> {

    protected T[] mValues;
    protected T mDefValue;

    public abstract void analyse(Camera.Parameters params) throws Exception;

    public abstract void setParams(Camera.Parameters params, T value) throws Exception;

    /**
     * The choices found by analyse; null before analyse or when the driver has none.
     */
    public T[] getValse() {
        return mValues;
    }

    /**
     * The value the driver has set now.
     */
    public T getDefValue() {
        return mDefValue;
    }

    public boolean isSupport() {
        return mValues != null && mValues.length > 1;
    }
}
