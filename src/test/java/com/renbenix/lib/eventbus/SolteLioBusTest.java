/*
 * Checks that SolteLioBus delivers each posted event to the subscriber's onEvent overload for that
 * event's class, in posting order, and stops once the subscriber is unregistered. getInstance
 * returns one shared bus, so unregister sits in finally; a failing post then cannot leave this
 * subscriber registered for later tests.
 */
package com.renbenix.lib.eventbus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SolteLioBusTest {

    public static class FirstEvent {
    }

    public static class SecondEvent {
    }

    public static class Subscriber {
        final List<Object> received = new ArrayList<Object>();

        public void onEvent(FirstEvent event) {
            received.add(event);
        }

        public void onEvent(SecondEvent event) {
            received.add(event);
        }
    }

    @Test
    public void postReachesTheOnEventOfItsTypeUntilUnregister() {
        SolteLioBus bus = SolteLioBus.getInstance();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        FirstEvent first = new FirstEvent();
        SecondEvent second = new SecondEvent();
        try {
            bus.post(first);
            bus.post(second);
        } finally {
            bus.unregister(subscriber);
        }
        // Posted after unregister; the size of 2 asserted below shows it never arrived.
        bus.post(new FirstEvent());

        assertEquals(2, subscriber.received.size());
        assertEquals(first, subscriber.received.get(0));
        assertEquals(second, subscriber.received.get(1));
    }
}
