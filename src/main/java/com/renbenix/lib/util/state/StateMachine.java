package com.renbenix.lib.util.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renbenix.lib.log.GLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 简单的状态机: 消息在给定Looper的线程上交给当前状态处理;
 * 状态在处理消息时调用transitionTo切换目标状态, 处理结束后依次执行旧状态的exit和新状态的enter,
 * 然后把deferMessage推迟的消息放回队列最前面, 由新状态处理.
 */
public class StateMachine {

    private final String mName;
    private final SmHandler mHandler;
    /**
     * Membership is by equals and hashCode. performTransitions throws for a state that was never
     * added.
     */
    private final Set<IState> mStates = new HashSet<IState>();
    private final ArrayList<Message> mDeferredMessages = new ArrayList<Message>();
    private IState mInitialState;
    private IState mCurrentState;
    /**
     * Set by transitionTo while a message is handled, and consumed by performTransitions
     * afterwards.
     */
    private IState mDestState;

    protected StateMachine(String name, Looper looper) {
        mName = name;
        mHandler = new SmHandler(looper);
    }

    protected final void addState(State state) {
        mStates.add(state);
    }

    /**
     * With no initial state set, start enters nothing, and every message after it is logged as
     * unhandled.
     */
    protected final void setInitialState(State initialState) {
        mInitialState = initialState;
    }

    /**
     * Enters the initial state on the machine's thread; messages sent before start wait in the
     * queue behind it.
     */
    public void start() {
        // Sent to the front, so it runs before messages queued before start.
        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(SmHandler.MSG_START));
    }

    protected final IState getCurrentState() {
        return mCurrentState;
    }

    /**
     * This only records the target. The switch happens after the current message returns, and a
     * later call in the same message replaces an earlier one.
     */
    protected final void transitionTo(IState destState) {
        mDestState = destState;
    }

    protected final void deferMessage(Message msg) {
        // The message is recycled after processing, so a copy is kept.
        mDeferredMessages.add(Message.obtain(msg));
    }

    public final Handler getHandler() {
        return mHandler;
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(mHandler, what);
    }

    public final void sendMessage(int what) {
        mHandler.sendMessage(obtainMessage(what));
    }

    public final void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public final void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    public final void sendMessageAtFrontOfQueue(int what) {
        mHandler.sendMessageAtFrontOfQueue(obtainMessage(what));
    }

    public final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * Hook for subclasses that react to the machine halting. This machine has no halt of its own,
     * so nothing here calls it.
     */
    protected void onHalting() {
    }

    /**
     * 当前状态不处理的消息
     */
    private void unhandledMessage(Message msg) {
        // The state name shows as null when no state has been entered.
        GLogger.w(mName, "unhandled message " + msg.what + " in state "
                + (mCurrentState == null ? null : mCurrentState.getName()));
    }

    private void performTransitions() {
        while (mDestState != null) {
            IState dest = mDestState;
            mDestState = null;
            // The target must have been added with addState.
            if (!mStates.contains(dest)) {
                throw new IllegalStateException(mName + ": state " + dest.getName() + " was not added");
            }
            if (mCurrentState != null) {
                // The old state exits before the new one enters. A transition to the current state
                // exits it and enters it again.
                mCurrentState.exit();
            }
            mCurrentState = dest;
            // enter may itself call transitionTo, which the loop then carries out.
            mCurrentState.enter();
            // Deferred messages go to the front in their original order, ahead of anything queued.
            for (int i = mDeferredMessages.size() - 1; i >= 0; i--) {
                // Sending in reverse keeps the original order: for deferred [A, B], B goes to the
                // front first, then A, so A is handled first. Deferred messages are resent only on
                // a transition; otherwise they stay in the list.
                mHandler.sendMessageAtFrontOfQueue(mDeferredMessages.get(i));
            }
            mDeferredMessages.clear();
        }
    }

    private class SmHandler extends Handler {
        /** Internal message that enters the initial state; outside the range the states use. */
        static final int MSG_START = -1;

        SmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the first MSG_START enters the initial state. Later -1 messages go to the
            // current state like any other message.
            if (msg.what == MSG_START && mCurrentState == null) {
                transitionTo(mInitialState);
            } else if (mCurrentState == null || !mCurrentState.processMessage(msg)) {
                unhandledMessage(msg);
            }
            // Transitions run after every message, handled or not.
            performTransitions();
        }
    }
}
