package com.daltevex.crossplatform.swing.layer;

import com.daltevex.igraphics.IDrawing;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Shows the average of the colours drawn at each pixel, weighted by the part of the pixel each
 * shape covers, so overlapping shapes mix instead of the last one hiding the others.
 */
public class AveragingSwingLayer extends ImageSwingLayer {

    private final IDrawing drawing;
    private final boolean antialiasing;

    public AveragingSwingLayer(IDrawing drawing, boolean antialiasing) {
        super(0, 0, null);
        this.drawing = drawing;
        this.antialiasing = antialiasing;
    }

    @Override
    protected void paint(BufferedImage image) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        // Per pixel: the coverage-weighted sums of alpha, red, green and blue, then the coverage.
        final double[] sums = new double[width * height * 5];
        drawing.draw(new CoverageIGraphics(width, height, antialiasing) {
            @Override
            protected void cover(int x, int y, double coverage, Color color) {
                final int i = (y * width + x) * 5;
                sums[i] += coverage * color.getAlpha();
                sums[i + 1] += coverage * color.getRed();
                sums[i + 2] += coverage * color.getGreen();
                sums[i + 3] += coverage * color.getBlue();
                sums[i + 4] += coverage;
            }
        });
        final int[] argb = new int[width * height];
        for (int p = 0; p < argb.length; p++) {
            final int i = p * 5;
            final double coverage = sums[i + 4];
            if (coverage > 0) {
                // A pixel only partly covered in all stays as transparent as that part.
                final int alpha = (int) Math.round(sums[i] / coverage * Math.min(1.0, coverage));
                argb[p] = new Color((int) Math.round(sums[i + 1] / coverage), (int) Math.round(sums[i + 2] / coverage),
                        (int) Math.round(sums[i + 3] / coverage), alpha).getRGB();
            }
        }
        image.setRGB(0, 0, width, height, argb, 0, width);
    }
}
