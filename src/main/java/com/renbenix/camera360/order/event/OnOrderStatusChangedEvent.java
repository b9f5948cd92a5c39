/*
 * Event with no data, posted when an order's status changes.
 */
package com.renbenix.camera360.order.event;

import com.renbenix.lib.eventbus.BaseEvent;

/**
 * 订单状态变更事件
 */
public class OnOrderStatusChangedEvent extends BaseEvent {

	public OnOrderStatusChangedEvent() {
		super();
	}
}
