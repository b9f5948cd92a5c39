/*
 * A state that ignores every message, so StateMachine logs each one it receives as unhandled.
 */
package com.renbenix.lib.util.state;

import android.os.Message;

/**
 * IState的默认实现: 子类只覆盖需要的方法
 */
public class State implements IState {

    protected State() {
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return false;
    }

    @Override
    public String getName() {
        String name = getClass().getName();
        // Keeps the text after the last '$', so Outer$Idle gives "Idle". A top-level class keeps
        // its full qualified name.
        return name.substring(name.lastIndexOf('$') + 1);
    }
}
