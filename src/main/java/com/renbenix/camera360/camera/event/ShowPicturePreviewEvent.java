/*
 * An event posted by ModeCameraController.onPictureTaken. It carries the captured picture's info
 * and rotated bytes, plus two flags taken from the mode model: whether a preview should be shown
 * and whether the effect may still be replaced. All four values are fixed at construction.
 */
package com.renbenix.camera360.camera.event;

import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.eventbus.BaseEvent;

/**
 * "mNeedShowPreview"这个对象的意义：是否需要显示图片预览（水印预览等）
 * "needShowPreview():是否需要显示图片预览（水印等）
 */
public class ShowPicturePreviewEvent extends BaseEvent {

    public PictureInfo getPictureInfo() {
        return mPictureInfo;
    }

    public byte[] getPictureData() {
        return mData;
    }

    public boolean needShowPreview() {
        return mNeedShowPreview;
    }

    /**
     * Returns the constructor's fourth argument, which the controller fills from
     * canReplaceEffectAfterTaken.
     */
    public boolean canChangeEffect() {
        return mCanReplaceEffect;
    }

    private PictureInfo mPictureInfo;
    private byte[] mData;
    private boolean mNeedShowPreview; //是否需要二次编辑（如做水印等操作）
    private boolean mCanReplaceEffect; //是否可以更改图片效果

    /**
     * The two booleans come in a fixed order, needShowPreview then replaceEffect, and swapping
     * them would still compile.
     */
    public ShowPicturePreviewEvent(PictureInfo pictureInfo, byte[] data, boolean needShowPreview,boolean replaceEffect) {
        mPictureInfo = pictureInfo;
        mData = data;
        mNeedShowPreview = needShowPreview;
        mCanReplaceEffect =replaceEffect;
    }
}
