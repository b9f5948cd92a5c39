package com.renbenix.lib.util.state;

import android.os.Message;

/**
 * 状态机中的一个状态
 */
public interface IState {

    /** 进入该状态时调用 */
    void enter();

    /** 离开该状态时调用 */
    void exit();

    /**
     * 处理消息
     *
     * @return true if the message was handled, false if this state ignores it
     */
    boolean processMessage(Message msg);

    /** 状态名 */
    String getName();
}
