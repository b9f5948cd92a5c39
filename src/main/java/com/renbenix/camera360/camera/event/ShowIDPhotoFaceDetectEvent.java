/*
 * An event carrying a picture's info and its raw bytes, both fixed by the constructor. The getters
 * return the stored references, so the array is shared rather than copied.
 */
package com.renbenix.camera360.camera.event;

import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.eventbus.BaseEvent;

public class ShowIDPhotoFaceDetectEvent extends BaseEvent {

    public PictureInfo getPictureInfo() {
        return mPictureInfo;
    }

    public byte[] getPictureData() {
        return mData;
    }

    private PictureInfo mPictureInfo;
    private byte[] mData;

    public ShowIDPhotoFaceDetectEvent(PictureInfo pictureInfo, byte[] data) {
        mPictureInfo = pictureInfo;
        mData = data;
    }

}
