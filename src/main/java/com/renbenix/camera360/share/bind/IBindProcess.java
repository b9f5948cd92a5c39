package com.renbenix.camera360.share.bind;

/**
 * Callbacks for the progress of a bind operation.
 */

public interface IBindProcess {

    /**
     * Called on the caller's thread just before the fetch thread starts.
     */
    void beforeThread();

    void finishBind();

    void stopProgress();

    void fail();
}
