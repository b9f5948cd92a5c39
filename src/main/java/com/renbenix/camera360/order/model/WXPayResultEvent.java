/*
 * Event that carries a payment result code, compared against the success, cancel and error
 * constants, together with an extra data string.
 */
package com.renbenix.camera360.order.model;

import com.renbenix.lib.eventbus.BaseEvent;

public class WXPayResultEvent extends BaseEvent {
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_CANCLE = -2;
    public static final int ERROR_CODE_PAYERROR = -1;
    public int errCode;
    public String extraData;

    public WXPayResultEvent(int errCode, String extraData) {
        this.errCode = errCode;
        this.extraData = extraData;
    }
}
