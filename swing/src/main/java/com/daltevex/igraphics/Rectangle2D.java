/*
 * Describes a rectangle by its origin and size, with the minimum and maximum edges derived from
 * those four values; Double keeps the values as given in final fields.
 */
package com.daltevex.igraphics;

/**
 * A rectangle in drawing coordinates, given by its origin and size.
 */
public abstract class Rectangle2D {

    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public double getMinX() {
        return getX();
    }

    public double getMinY() {
        return getY();
    }

    /**
     * The right edge is the origin plus the width: x 2 and width 3 give 5, and with a negative
     * width it lies left of getMinX.
     */
    public double getMaxX() {
        return getX() + getWidth();
    }

    public double getMaxY() {
        return getY() + getHeight();
    }

    public static class Double extends Rectangle2D {
        private final double x;
        private final double y;
        private final double width;
        private final double height;

        public Double(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }
    }
}
