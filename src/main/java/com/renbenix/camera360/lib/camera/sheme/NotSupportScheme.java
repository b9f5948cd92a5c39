package com.renbenix.camera360.lib.camera.sheme;

import android.hardware.Camera;

/**
 * The scheme of a setting the driver does not offer: no values, nothing to set.
 */
public class NotSupportScheme<T> extends AbsScheme<T> {

    @Override
    public void analyse(Camera.Parameters params) {
        mValues = null;
        mDefValue = null;
    }

    @Override
    public void setParams(Camera.Parameters params, T value) throws Exception {
        throw new UnsupportedOperationException("setting not supported by this camera");
    }

    @Override
    public boolean isSupport() {
        return false;
    }
}
