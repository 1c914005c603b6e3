package com.daltevex.treemap;

/**
 * A rubber band on screen.
 */
public interface RubberBand {

    /**
     * Whether the rubber band is being drawn.
     */
    boolean isActive();
}
