/*
 * Holds timer listeners in a copy-on-write list and calls each one, in the order added, when a
 * subclass fires.
 */
package com.daltevex.timer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A timer that tells its listeners when it fires.
 */
public abstract class Timer {

    public interface TimerListener {
        void timerTriggered();
    }

    private final List<TimerListener> listeners = new CopyOnWriteArrayList<>();

    public void addActionListener(TimerListener listener) {
        listeners.add(listener);
    }

    /**
     * The loop runs over a snapshot, so listeners added during a firing are first called on the
     * next one.
     */
    protected void fireTimerTriggered() {
        for (TimerListener listener : listeners) {
            listener.timerTriggered();
        }
    }
}
