/*
 * An event carrying one public flag, eventFromCancel, which defaults to false unless the sender
 * sets it.
 */
package com.renbenix.camera360.camera.event;

import com.renbenix.lib.eventbus.BaseEvent;

public class HidePicturePreviewEvent extends BaseEvent {

    /** 表明事件是因为在显示图片预览主动点击(带拍照UI)而发出的 */
    public boolean eventFromCancel = false;

}
