package com.daltevex.crossplatform.swing.layer;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.pressure.Pressure;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Shows how densely its drawing covers each pixel: every shape adds the pressure times the part
 * of the pixel it covers, and the sum, up to 1, picks the pixel's colour from the palette.
 * Pixels that nothing covers stay transparent.
 */
public class DensitySwingLayer extends ImageSwingLayer {

    private final IDrawing drawing;
    private final boolean antialiasing;
    private final Pressure pressure;
    private final CPCanvas.PaletteProvider paletteProvider;

    /**
     * @param x the canvas position of the layer's left edge
     * @param y the canvas position of the layer's top edge
     */
    public DensitySwingLayer(IDrawing drawing, int x, int y, boolean antialiasing, Pressure pressure, CPCanvas.PaletteProvider paletteProvider) {
        super(x, y, null);
        this.drawing = drawing;
        this.antialiasing = antialiasing;
        this.pressure = pressure;
        this.paletteProvider = paletteProvider;
    }

    @Override
    protected void paint(BufferedImage image) {
        final int width = image.getWidth();
        final int height = image.getHeight();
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
        image.setRGB(0, 0, width, height, argb, 0, width);
    }
}
