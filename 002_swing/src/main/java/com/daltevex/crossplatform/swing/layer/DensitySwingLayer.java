package com.daltevex.crossplatform.swing.layer;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.pressure.Pressure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Shows how densely its drawing covers each pixel: every shape adds the pressure times the part
 * of the pixel it covers, and the sum, up to 1, picks the pixel's colour from the palette.
 * Pixels that nothing covers stay transparent.
 */
public class DensitySwingLayer implements SwingLayer {

    private final IDrawing drawing;
    private final int x;
    private final int y;
    private final boolean antialiasing;
    private final Pressure pressure;
    private final CPCanvas.PaletteProvider paletteProvider;

    private volatile BufferedImage image;

    /**
     * @param x the canvas position of the layer's left edge
     * @param y the canvas position of the layer's top edge
     */
    public DensitySwingLayer(IDrawing drawing, int x, int y, boolean antialiasing, Pressure pressure, CPCanvas.PaletteProvider paletteProvider) {
        this.drawing = drawing;
        this.x = x;
        this.y = y;
        this.antialiasing = antialiasing;
        this.pressure = pressure;
        this.paletteProvider = paletteProvider;
    }

    @Override
    public void prepare(int width, int height) {
        if (width <= 0 || height <= 0) {
            image = null;
            return;
        }
        final double[] density = new double[width * height];
        final double amount = pressure.getAmount();
        drawing.draw(new CoverageIGraphics(width, height, antialiasing) {
            @Override
            protected void cover(int x, int y, double coverage, Color color) {
                density[y * width + x] += coverage * amount;
            }
        });
        final CPCanvas.Palette palette = paletteProvider.getPalette();
        final int[] argb = new int[density.length];
        for (int i = 0; i < density.length; i++) {
            if (density[i] > 0) {
                argb[i] = palette.getColor(Math.min(1.0, density[i])).getRGB();
            }
        }
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, argb, 0, width);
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
