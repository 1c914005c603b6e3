package com.daltevex.timer;

/**
 * A cross-platform timer that fires its listeners once its delay has passed.
 */
public interface CPTimer {

    /**
     * Starts the delay anew.
     */
    void restart();
}
