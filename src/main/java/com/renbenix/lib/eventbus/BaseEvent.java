/*
 * Gives each event a sequential id from one static atomic counter at construction, starting at 1.
 * An optional origin tag can be set after creation.
 */
package com.renbenix.lib.eventbus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 事件基类
 */
public class BaseEvent {
    /**
     * ID
     */
    private int _id;
    private static AtomicInteger mCurrentId = new AtomicInteger(0);
    private String mFromActivityTag;

    /**
     * 获取下条消息的id
     * @return
     */
    private static int nextId()
    {
        // Incrementing atomically gives each event a distinct id even when events are built on
        // several threads.
        return mCurrentId.incrementAndGet();
    }

    public BaseEvent() {
        _id = nextId();
    }

    public int getId() {
        return _id;
    }

    public void setFromTag(String tag) {
        mFromActivityTag = tag;
    }

    public String getFromTag() {
        return mFromActivityTag;
    }

}
