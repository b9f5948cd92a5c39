package com.renbenix.camera360.base;

/**
 * Adapter for cyclic lists: real item count and per-position scroll delay.
 */
public abstract class BaseCycleArrayAdapter<T> extends BaseArrayAdapter<T> {
    public abstract int getRealCount();

    public abstract int getAutoScrollTime(int position);
}
