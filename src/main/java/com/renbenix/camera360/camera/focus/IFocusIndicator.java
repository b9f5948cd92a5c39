/*
 * Focus indicator UI: start focusing, show success or failure, clear.
 */
package com.renbenix.camera360.camera.focus;

/**
 * Camera focus UI.
 */
public interface IFocusIndicator {


    void showStart();

    void showSuccess(boolean timeout);

    void showFail(boolean timeout);

    void clear();
}
