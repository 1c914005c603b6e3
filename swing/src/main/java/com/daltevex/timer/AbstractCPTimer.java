/*
 * Keeps a cross-platform timer's listeners in a protected copy-on-write list, which may change
 * while being iterated.
 */
package com.daltevex.timer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners of a timer.
 */
public abstract class AbstractCPTimer implements CPTimer {

    protected final List<CPTimerListener> listeners = new CopyOnWriteArrayList<>();

    public void addTimerListener(CPTimerListener listener) {
        listeners.add(listener);
    }
}
