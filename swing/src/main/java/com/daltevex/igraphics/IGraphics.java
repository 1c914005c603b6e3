package com.daltevex.igraphics;

import java.awt.Color;

/**
 * The drawing calls an {@link IDrawing} draws itself with, in pixel coordinates.
 */
public interface IGraphics {

    void setColor(Color color);

    void fillRect(double x, double y, double width, double height);

    void fillOval(double x, double y, double width, double height);
}
