package com.daltevex.crossplatform.swing.layer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A layer whose content is an image computed pixel by pixel when it is prepared, and painted at
 * the layer's position.
 */
abstract class PixelSwingLayer implements SwingLayer {

    private final int x;
    private final int y;

    private volatile BufferedImage image;

    PixelSwingLayer(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the ARGB colour of every pixel of a {@code width} x {@code height} image, row by row.
     */
    protected abstract int[] pixels(int width, int height);

    @Override
    public void prepare(int width, int height) {
        if (width <= 0 || height <= 0) {
            image = null;
            return;
        }
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels(width, height), 0, width);
        this.image = image;
    }

    @Override
    public void render(Graphics2D g) {
        final BufferedImage image = this.image;
        if (image != null) {
            g.drawImage(image, x, y, null);
        }
    }
}
