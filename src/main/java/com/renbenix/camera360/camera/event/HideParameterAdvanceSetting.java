/*
 * An event carrying one flag, interrupt, which stays false unless the sender sets it.
 */
package com.renbenix.camera360.camera.event;

import com.renbenix.lib.eventbus.BaseEvent;

public class HideParameterAdvanceSetting extends BaseEvent{

    /** 表明本次事件, 请不要去响应的手动拍照事件 */
    public boolean interrupt = false;
}
