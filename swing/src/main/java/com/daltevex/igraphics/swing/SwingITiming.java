package com.daltevex.igraphics.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Locale;

/**
 * Measures how long a named step takes and draws the last time over a canvas.
 */
public class SwingITiming {

    private final String name;

    private long startNanos;

    private volatile long lastNanos;

    public SwingITiming(String name) {
        this.name = name;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void end() {
        lastNanos = System.nanoTime() - startNanos;
    }

    /**
     * Draws the name and last time as a line of text whose top is {@code line} pixels above the
     * bottom of the canvas.
     */
    public void draw(Graphics2D g, Dimension size, int line) {
        g.setColor(Color.RED);
        g.drawString(String.format(Locale.ROOT, "%s: %.1f ms", name, lastNanos / 1e6), 4, size.height - line + g.getFontMetrics().getAscent());
    }
}
