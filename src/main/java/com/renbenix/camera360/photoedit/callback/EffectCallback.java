package com.renbenix.camera360.photoedit.callback;

import com.renbenix.camera360.photoedit.PictureInfo;

/**
 * Told when the full-size effect picture of a queued picture is started and made.
 */
public interface EffectCallback {
    void effectStart(PictureInfo pictureInfo);

    /**
     * success is false when the full-size effect picture could not be made.
     */
    void effectMaked(PictureInfo pictureInfo, boolean success);
}
