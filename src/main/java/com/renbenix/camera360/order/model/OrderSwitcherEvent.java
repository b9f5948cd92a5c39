/*
 * Event that carries a single on/off flag, set in the constructor and read with isTurnedOff.
 */
package com.renbenix.camera360.order.model;

import com.renbenix.lib.eventbus.BaseEvent;

public class OrderSwitcherEvent extends BaseEvent {
    private boolean mTurnedOff = true;

    public OrderSwitcherEvent(boolean turnedOff) {
        mTurnedOff = turnedOff;
    }

    public boolean isTurnedOff() {
        return mTurnedOff;
    }
}
