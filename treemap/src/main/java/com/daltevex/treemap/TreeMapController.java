package com.daltevex.treemap;

/**
 * Drives a {@link TreeMapView} from the input events of its canvas.
 */
public interface TreeMapController<C, N, Row, Column, Color, Font> {

    /**
     * Attaches the controller to the given view.
     */
    void setView(TreeMapView<C, N, Row, Column, Color, Font> view);

    void setZoomingEnabled(boolean enabled);

    boolean isZoomingEnabled();
}
