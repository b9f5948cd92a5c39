/*
 * Event that carries one integer result code from a timeline share.
 */
package com.renbenix.camera360.order.event;

import com.renbenix.lib.eventbus.BaseEvent;

/**
 * 分享到朋友圈的结果
 *
 */
public class WXTimelineResultEvent extends BaseEvent {

	public int code;

	public WXTimelineResultEvent(int code) {
		this.code = code;
	}
}
