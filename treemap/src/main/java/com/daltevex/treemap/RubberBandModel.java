package com.daltevex.treemap;

import com.daltevex.igraphics.Rectangle2D;

/**
 * Draws a rubber band from an anchor point to the pointer.
 */
public interface RubberBandModel {

    RubberBand getRubberBand();

    void startRubberBand(int x, int y);

    void stretchRubberBand(int x, int y);

    void stopRubberBand();

    /**
     * The rectangle the rubber band covers on screen.
     */
    Rectangle2D getRubberBandScreen();
}
