/*
 * Callbacks a picture orientation dialog uses to start capture and to report finish, cancel or
 * failure.
 */
package com.renbenix.camera360.adjustOrientation;

public interface AdjustPictureListener {
    public void onAdjustStart();

    public void onAdjustFinish(int degree, boolean isMirror);

    public void onAdjustCancel();

    public void onAdjustFailed();
}
