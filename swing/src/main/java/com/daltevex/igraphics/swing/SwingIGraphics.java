package com.daltevex.igraphics.swing;

import com.daltevex.igraphics.IGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws on a {@link Graphics2D}, in the drawing's colours or all in one given colour.
 */
public class SwingIGraphics implements IGraphics {

    private final Graphics2D g;
    private final Color color;

    public SwingIGraphics(Graphics2D g) {
        this(g, null);
    }

    /**
     * @param color the colour everything is drawn in, or null for the drawing's own colours
     */
    public SwingIGraphics(Graphics2D g, Color color) {
        this.g = g;
        this.color = color;
        if (color != null) {
            g.setColor(color);
        }
    }

    @Override
    public void setColor(Color color) {
        if (this.color == null) {
            g.setColor(color);
        }
    }

    @Override
    public void fillRect(double x, double y, double width, double height) {
        g.fill(new Rectangle2D.Double(x, y, width, height));
    }

    @Override
    public void fillOval(double x, double y, double width, double height) {
        g.fill(new Ellipse2D.Double(x, y, width, height));
    }
}
