/*
 * Camera focus actions (capture, autofocus, cancel, focus parameters), focus area and size
 * updates, and the four indicator calls that IFocusIndicator also declares.
 */
package com.renbenix.camera360.camera.focus;

import android.graphics.Point;

public interface IAutoFocusCallBack {
    public boolean capture();

    public void autoFocus();

    public void cancelAutoFocus();

    public void onSetFocusArea(int left, int top, int w, int h);

    public void onSetFocusSize(int w, int h);

    public void onResetFocusArea();

    public void setFocusParameters();

    public Point getFocusSize();

    public void showStart();

    public void showSuccess(boolean timeout);

    public void showFail(boolean timeout);

    public void clear();
}
