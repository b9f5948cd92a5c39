/*
 * Gives the whole app one shared event bus, created on the first getInstance call.
 */
package com.renbenix.lib.eventbus;

import de.greenrobot.event.EventBus;

/**
 * 应用内的事件总线: 订阅者用register注册, 用public的onEvent(事件类型)方法接收post出来的事件
 */
public class SolteLioBus extends EventBus {

    private static volatile SolteLioBus sInstance;

    public static SolteLioBus getInstance() {
        if (sInstance == null) {
            synchronized (SolteLioBus.class) {
                // The second null test under the lock, with the volatile field, stops two racing
                // threads from each creating a bus.
                if (sInstance == null) {
                    sInstance = new SolteLioBus();
                }
            }
        }
        return sInstance;
    }
}
