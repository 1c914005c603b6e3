package com.daltevex.crossplatform.swing.layer;

import java.awt.Graphics2D;

/**
 * One layer of a {@code SwingCanvas}: prepared off the paint when its drawing changes, then
 * rendered on every paint.
 */
public interface SwingLayer {

    /**
     * Brings the layer up to date with its drawing at the canvas's size.
     */
    void prepare(int width, int height);

    void render(Graphics2D g);
}
