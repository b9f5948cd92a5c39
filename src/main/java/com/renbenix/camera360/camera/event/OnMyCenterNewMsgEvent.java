package com.renbenix.camera360.camera.event;

import com.renbenix.lib.eventbus.BaseEvent;

/**
 * 通知Camera360有"我的中心"有新消息
 */
public class OnMyCenterNewMsgEvent extends BaseEvent {
}
