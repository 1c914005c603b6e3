package com.daltevex.crossplatform.swing.layer;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A layer whose content is drawn into an image of the canvas's size when it is prepared, and
 * painted at the layer's position.
 */
abstract class ImageSwingLayer implements SwingLayer {

    private final int x;
    private final int y;
    private final Composite composite;

    private volatile BufferedImage image;

    /**
     * @param composite how the image is painted over the layers below, or null for the canvas's
     */
    ImageSwingLayer(int x, int y, Composite composite) {
        this.x = x;
        this.y = y;
        this.composite = composite;
    }

    /**
     * Draws the layer's content into the new, transparent image.
     */
    protected abstract void paint(BufferedImage image);

    @Override
    public void prepare(int width, int height) {
        if (width <= 0 || height <= 0) {
            image = null;
            return;
        }
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        paint(image);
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
            g.drawImage(image, x, y, null);
            g.setComposite(previous);
        }
    }
}
