package com.daltevex.crossplatform.swing.layer;

import com.daltevex.igraphics.IGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Hands each pixel of a {@code width} x {@code height} area that a filled shape covers, with the
 * part of it covered (0..1), to {@link #cover}; the layers that add up what is drawn per pixel
 * draw on it.
 */
abstract class CoverageIGraphics implements IGraphics {

    private final int width;
    private final int height;
    private final boolean antialiasing;

    private Color color = Color.BLACK;

    CoverageIGraphics(int width, int height, boolean antialiasing) {
        this.width = width;
        this.height = height;
        this.antialiasing = antialiasing;
    }

    protected abstract void cover(int x, int y, double coverage, Color color);

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void fillRect(double x, double y, double width, double height) {
        fill(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void fillOval(double x, double y, double width, double height) {
        fill(new Ellipse2D.Double(x, y, width, height));
    }

    private void fill(Shape shape) {
        final Rectangle bounds = shape.getBounds().intersection(new Rectangle(0, 0, width, height));
        if (bounds.isEmpty()) {
            return;
        }
        // The shape is rasterised into a grey mask of its bounds: the grey level is the coverage.
        final BufferedImage mask = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_BYTE_GRAY);
        final Graphics2D g = mask.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setColor(Color.WHITE);
        g.translate(-bounds.x, -bounds.y);
        g.fill(shape);
        g.dispose();
        final Raster raster = mask.getRaster();
        for (int y = 0; y < bounds.height; y++) {
            for (int x = 0; x < bounds.width; x++) {
                final int level = raster.getSample(x, y, 0);
                if (level != 0) {
                    cover(bounds.x + x, bounds.y + y, level / 255.0, color);
                }
            }
        }
    }
}
