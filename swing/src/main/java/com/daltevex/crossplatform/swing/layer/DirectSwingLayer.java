package com.daltevex.crossplatform.swing.layer;

import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.swing.SwingIGraphics;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws its drawing while painting, so it needs no preparing.
 */
public class DirectSwingLayer implements SwingLayer {

    private final IDrawing drawing;
    private final Color color;

    public DirectSwingLayer(IDrawing drawing) {
        this(drawing, null);
    }

    /**
     * @param color the colour the whole drawing is drawn in, or null for its own colours
     */
    public DirectSwingLayer(IDrawing drawing, Color color) {
        this.drawing = drawing;
        this.color = color;
    }

    @Override
    public void prepare(int width, int height) {
    }

    @Override
    public void render(Graphics2D g) {
        // A copy, so the drawing's colour does not carry over to the next layer.
        final Graphics2D copy = (Graphics2D) g.create();
        try {
            drawing.draw(new SwingIGraphics(copy, color));
        } finally {
            copy.dispose();
        }
    }
}
