package com.renbenix.camera360.camera.event;

import com.renbenix.lib.eventbus.BaseEvent;

/**
 * 发出此消息时，表示已经到了拍照操作的过程
 */
public class OnShutterBtnClickEvent extends BaseEvent {
}
