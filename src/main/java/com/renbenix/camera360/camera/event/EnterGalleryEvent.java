package com.renbenix.camera360.camera.event;

import com.renbenix.lib.eventbus.BaseEvent;

/**
 * 发出此消息时，等同于去相册列表界面
 */
public class EnterGalleryEvent extends BaseEvent {

}
