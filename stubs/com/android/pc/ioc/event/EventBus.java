// Stand-in for the com.android.pc IOC framework (not served): hands events on to greenrobot's EventBus (onEvent* methods).
package com.android.pc.ioc.event;

import android.util.Log;

import de.greenrobot.event.EventBusException;

public class EventBus {
    private static final EventBus defaultBus = new EventBus();

    /** greenrobot's default bus, looked up on each call, so that a new default bus (each test's process has one) is the one used. */
    private static de.greenrobot.event.EventBus bus() {
        return de.greenrobot.event.EventBus.getDefault();
    }

    public static EventBus getDefault() {
        return defaultBus;
    }

    /** A subscriber already registered, or one with no onEvent* method, is left as it is. */
    public void register(Object subscriber) {
        try {
            bus().register(subscriber);
        } catch (EventBusException e) {
            Log.w("EventBus", e.getMessage());
        }
    }

    public void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public void post(Object event) {
        bus().post(event);
    }
}
