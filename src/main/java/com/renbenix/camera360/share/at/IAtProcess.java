/*
 * Callbacks AtManager uses to report a friend-list load's start, result, failure and end.
 */
package com.renbenix.camera360.share.at;

import vStudio.Android.Camera360.share.at.AtBean;

public interface IAtProcess {
    void finish(AtBean atBean);

    void beforeSave(AtBean atBean);

    void fail();

    void beforeThread();

    void afterThread();
}
