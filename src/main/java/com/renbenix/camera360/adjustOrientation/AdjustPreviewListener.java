/*
 * Callbacks for trying a preview angle and for ending the preview adjustment.
 */
package com.renbenix.camera360.adjustOrientation;

public interface AdjustPreviewListener {
    public void adjustPreview(int degrees);

    public void finishAdjustPreview(boolean isSave, int degrees);
}
