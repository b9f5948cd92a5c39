/*
 * An event that pairs a saved picture's info with whether the save succeeded. Both values are
 * fixed by the constructor and only read afterwards.
 */
package com.renbenix.camera360.camera.event;

import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.eventbus.BaseEvent;

public class OnPictureSavedEvent extends BaseEvent {

    private PictureInfo mPictureInfo;
    private boolean mSucceed;

    public OnPictureSavedEvent(PictureInfo pictureInfo, boolean succeed) {
        mPictureInfo = pictureInfo;
        mSucceed = succeed;
    }

    public PictureInfo getPictureInfo() {
        return mPictureInfo;
    }

    public boolean isSaveSucceed() {
        return mSucceed;
    }
}
