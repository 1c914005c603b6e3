package com.daltevex.treemap;

/**
 * Maps screen coordinates to world coordinates, one axis at a time.
 */
public interface ScreenTransform {

    Axis getX();

    Axis getY();

    interface Axis {

        double screenToWorld(int screen);
    }
}
