package com.renbenix.lib.util.state;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {

    private static final int MSG_GO = 1;
    private static final int MSG_WORK = 2;

    private final List<String> mLog = new ArrayList<String>();

    /**
     * idle defers MSG_GO and moves to busy. busy logs every message it gets.
     */
    private class Machine extends StateMachine {
        final State idle = new Named("idle") {
            @Override
            public boolean processMessage(Message msg) {
                if (msg.what == MSG_GO) {
                    // Handled again by busy once the transition is done.
                    deferMessage(msg);
                    // Exit and enter run only after this message returns, as the expected log
                    // order shows.
                    transitionTo(busy);
                    return true;
                }
                return false;
            }
        };
        final State busy = new Named("busy") {
            @Override
            public boolean processMessage(Message msg) {
                mLog.add("busy handles " + msg.what);
                return true;
            }
        };

        Machine() {
            // The machine runs on the main looper, so tests drive it by idling that looper.
            super("test", Looper.getMainLooper());
            addState(idle);
            addState(busy);
            setInitialState(idle);
        }

        private class Named extends State {
            private final String mName;

            Named(String name) {
                mName = name;
            }

            @Override
            public void enter() {
                mLog.add("enter " + mName);
            }

            @Override
            public void exit() {
                mLog.add("exit " + mName);
            }

            @Override
            public String getName() {
                return mName;
            }
        }
    }

    @Test
    public void transitionRunsExitAndEnterThenTheDeferredMessageBeforeLaterOnes() {
        Machine machine = new Machine();
        machine.start();
        machine.sendMessage(MSG_GO);
        machine.sendMessage(MSG_WORK);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("busy", machine.getCurrentState().getName());
        // The deferred MSG_GO (1) runs before MSG_WORK (2), even though MSG_WORK was queued while
        // idle still held MSG_GO.
        assertEquals("[enter idle, exit idle, enter busy, busy handles 1, busy handles 2]", mLog.toString());
    }

    @Test
    public void frontOfQueueMessageIsHandledFirst() {
        Machine machine = new Machine();
        machine.start();
        machine.sendMessage(MSG_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // The log is cleared after the first transition, so only the order of the next two
        // messages is checked.
        mLog.clear();

        machine.sendMessage(MSG_WORK);
        // Sent after MSG_WORK, yet it is handled first. busy handles MSG_GO itself without
        // deferring it.
        machine.sendMessageAtFrontOfQueue(MSG_GO);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[busy handles 1, busy handles 2]", mLog.toString());
    }
}
