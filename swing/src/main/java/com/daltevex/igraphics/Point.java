/*
 * Base for points in drawing coordinates; Integer holds an immutable pair of int coordinates.
 */
package com.daltevex.igraphics;

/**
 * A point in drawing coordinates.
 */
public abstract class Point {

    public static class Integer extends Point {
        public final int x;
        public final int y;

        public Integer(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
