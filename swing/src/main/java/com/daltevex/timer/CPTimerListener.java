package com.daltevex.timer;

/**
 * Told when a {@link CPTimer} fires.
 */
public interface CPTimerListener {
    void timerTriggered();
}
