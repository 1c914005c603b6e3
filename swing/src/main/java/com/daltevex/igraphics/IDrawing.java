package com.daltevex.igraphics;

/**
 * Something that draws itself on an {@link IGraphics} and tells its listeners when it changes.
 */
public interface IDrawing {

    void draw(IGraphics g);

    void addIDrawingListener(IDrawingListener listener);

    void removeIDrawingListener(IDrawingListener listener);
}
