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
public class BufferedSwingLayer implements SwingLayer {

    private final IDrawing drawing;
    private final boolean antialiasing;
    private final Color color;
    private final Composite composite;

    private volatile BufferedImage image;

    public BufferedSwingLayer(IDrawing drawing, boolean antialiasing) {
        this(drawing, antialiasing, null, null);
    }

    /**
     * @param color     the colour the whole drawing is drawn in, or null for its own colours
     * @param composite how the image is painted over the layers below, or null for the canvas's
     */
    public BufferedSwingLayer(IDrawing drawing, boolean antialiasing, Color color, Composite composite) {
        this.drawing = drawing;
        this.antialiasing = antialiasing;
        this.color = color;
        this.composite = composite;
    }

    @Override
    public void prepare(int width, int height) {
        if (width <= 0 || height <= 0) {
            image = null;
            return;
        }
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            drawing.draw(new SwingIGraphics(g, color));
        } finally {
            g.dispose();
        }
        this.image = image;
    }

    @Override
    public void render(Graphics2D g) {
        final BufferedImage image = this.image;
        if (image != null) {
            final Composite previous = g.getComposite();
            if (composite != null) {
                g.setComposite(composite);
            }
            g.drawImage(image, 0, 0, null);
            g.setComposite(previous);
        }
    }
}
