package com.renbenix.camera360.photoedit.callback;

import android.graphics.Bitmap;

import com.renbenix.camera360.photoedit.PictureInfo;

/**
 * Told when a preview of a picture is made; both bitmaps are null when making it failed.
 */
public interface IPreviewCallback {
    /**
     * Implementations must check both bitmaps for null before using them.
     */
    void onPreviewMaked(PictureInfo pictureInfo, Bitmap previewBitmap, Bitmap orgBitmap);
}
