package com.daltevex.crossplatform.swing.layer;

import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.swing.SwingIGraphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws its drawing into an image when prepared and paints that image.
 */
public class BufferedSwingLayer extends ImageSwingLayer {

    private final IDrawing drawing;
    private final boolean antialiasing;
    private final Color color;

    public BufferedSwingLayer(IDrawing drawing, boolean antialiasing) {
        this(drawing, antialiasing, null, null);
    }

    /**
     * @param color     the colour the whole drawing is drawn in, or null for its own colours
     * @param composite how the image is painted over the layers below, or null for the canvas's
     */
    public BufferedSwingLayer(IDrawing drawing, boolean antialiasing, Color color, Composite composite) {
        super(0, 0, composite);
        this.drawing = drawing;
        this.antialiasing = antialiasing;
        this.color = color;
    }

    @Override
    protected void paint(BufferedImage image) {
        final Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            drawing.draw(new SwingIGraphics(g, color));
        } finally {
            g.dispose();
        }
    }
}
