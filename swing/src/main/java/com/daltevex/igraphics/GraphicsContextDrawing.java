package com.daltevex.igraphics;

/**
 * A drawing that paints on a platform's own graphics context rather than on an
 * {@link IGraphics}; a canvas that has no such context refuses it.
 */
public interface GraphicsContextDrawing {
}
