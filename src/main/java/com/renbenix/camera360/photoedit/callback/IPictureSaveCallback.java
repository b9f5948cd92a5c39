package com.renbenix.camera360.photoedit.callback;

import android.graphics.Bitmap;

import com.renbenix.camera360.photoedit.PictureInfo;

/**
 * Told when the thumbnail and then the picture of a save are written.
 */
public interface IPictureSaveCallback {
    void onThumbNailSaved(Bitmap thumbnail);

    /**
     * isSaved tells whether the picture itself, not the thumbnail, was written.
     */
    void onPictureSaved(PictureInfo pictureInfo, boolean isSaved);
}
