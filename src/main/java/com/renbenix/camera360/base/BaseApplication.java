package com.renbenix.camera360.base;

import us.renbenix.rn.RNApplication;

/**
 * Application base; adds nothing to RNApplication beyond the override.
 */
public abstract class BaseApplication extends RNApplication{
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
