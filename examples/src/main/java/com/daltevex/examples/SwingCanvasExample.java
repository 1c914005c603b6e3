/*
 * Builds a canvas on the Swing event thread with a buffered layer that draws a checkerboard of
 * 40-pixel cells and a density layer that draws generated points, both reading the canvas size
 * when they draw, then echoes each canvas mouse event to standard output and shows the canvas in a
 * frame.
 */
package com.daltevex.examples;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.IDrawingListener;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.pressure.Pressure;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Opens a window with a SwingCanvas holding a buffered layer (a grid of cells) and a density layer
 * of 4000 points, and prints the canvas mouse events it receives.
 */
public class SwingCanvasExample {

    /**
     * A drawing that never changes, so it needs to keep no listeners.
     */
    private abstract static class StaticDrawing implements IDrawing {
        /**
         * Both listener methods do nothing, so the canvas is never told that a drawing changed.
         */
        @Override
        public void addIDrawingListener(IDrawingListener listener) {
        }

        @Override
        public void removeIDrawingListener(IDrawingListener listener) {
        }
    }

    public static void main(String[] args) {
        // Three clusters of points, in [0, 1] on both axes.
        final Random random = new Random(1);
        // The seed of 1 makes the same points on every run; point i joins cluster i % 3, so points
        // 0, 3 and 6 scatter around (0.25, 0.35) and point 4 around (0.5, 0.65), with a spread of
        // 0.07 on each axis.
        final double[][] points = new double[4000][];
        final double[][] centers = {{0.25, 0.35}, {0.5, 0.65}, {0.75, 0.4}};
        for (int i = 0; i < points.length; i++) {
            final double[] center = centers[i % centers.length];
            points[i] = new double[]{center[0] + random.nextGaussian() * 0.07, center[1] + random.nextGaussian() * 0.07};
        }

        // The canvas and frame are created and shown on the event dispatch thread, as Swing
        // requires.
        SwingUtilities.invokeLater(() -> {
            final SwingCanvas canvas = new SwingCanvas() {
            };
            canvas.addBufferedLayer(new StaticDrawing() {
                @Override
                public void draw(IGraphics g) {
                    for (int x = 0; x < canvas.getWidth(); x += 40) {
                        for (int y = 0; y < canvas.getHeight(); y += 40) {
                            // Cell corners step by 40, so x + y is a multiple of 40 and the two
                            // colours alternate: (0,0) and (40,40) sum to 0 and 80 and get the
                            // blue tint, (40,0) sums to 40 and gets the cream one.
                            g.setColor((x + y) % 80 == 0 ? new Color(225, 235, 245) : new Color(245, 240, 225));
                            g.fillRect(x, y, 40, 40);
                        }
                    }
                }
            });
            // The colour map raises red and lowers blue with the position, and sets alpha to 0.3
            // plus the position, capped at 1: 0 gives a translucent blue, 0.5 a purple of alpha
            // 0.8. Color rejects components outside 0 to 1, so the position must stay in that
            // range.
            canvas.addDensityLayer(CPCanvas.Rendering.Density, new StaticDrawing() {
                @Override
                public void draw(IGraphics g) {
                    for (double[] point : points) {
                        // Scales the unit coordinates to pixels and shifts by 2 to centre the
                        // 4-pixel dot: on a 600 by 400 canvas the point (0.5, 0.65) is drawn at
                        // (298, 258).
                        g.fillOval(point[0] * canvas.getWidth() - 2, point[1] * canvas.getHeight() - 2, 4, 4);
                    }
                }
            }, new Pressure(0.15), () -> position -> new Color((float) position, 0.1f, (float) (1 - position), (float) Math.min(1, 0.3 + position)));

            canvas.addMouseListener(new CPCanvas.MouseListener() {
                @Override
                public void mouseClicked(CPCanvas.MouseEvent event) {
                    print("clicked", event);
                }

                @Override
                public void mousePressed(CPCanvas.MouseEvent event) {
                    print("pressed", event);
                }

                @Override
                public void mouseReleased(CPCanvas.MouseEvent event) {
                    print("released", event);
                }

                @Override
                public void mouseEntered(CPCanvas.MouseEvent event) {
                    print("entered", event);
                }

                @Override
                public void mouseExited(CPCanvas.MouseEvent event) {
                    print("exited", event);
                }
            });

            final JFrame frame = new JFrame("SwingCanvas example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // The preferred size is set before pack so that pack sizes the frame around a 600 by
            // 400 canvas.
            canvas.getNativeComponent().setPreferredSize(new Dimension(600, 400));
            frame.add(canvas.getNativeComponent());
            frame.pack();
            frame.setVisible(true);
        });
    }

    private static void print(String name, CPCanvas.MouseEvent event) {
        System.out.println(name + " at " + event.getX() + "," + event.getY() + " clicks=" + event.getClickCount()
                + " left=" + event.isLeftMouseButton() + " middle=" + event.isMiddleMouseButton() + " popup=" + event.isPopupTrigger());
    }
}
