package com.daltevex.treemap;

import com.daltevex.crossplatform.CPCanvas;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A tree map shown on a canvas: its nodes at screen positions, the visible range of its world and
 * the drilling and zooming it offers.
 *
 * @param <C> the native component
 * @param <N> the node
 */
public interface TreeMapView<C, N, Row, Column, Color, Font> extends CPCanvas<C> {

    TreeMapModel<N, Column> getModel();

    /**
     * The node at the given screen point, or null.
     */
    N getNode(Point point);

    /**
     * The nodes that the given screen rectangle covers.
     */
    List<N> getNodes(Rectangle rectangle);

    /**
     * Drills into the node at the given screen point.
     */
    void drill(int x, int y);

    void drillDown();

    void drillUp();

    void zoomIn();

    void zoomOut();

    /**
     * Whether the current gesture adds nodes to the selection (true) or removes them (false).
     */
    void setSelectionMode(boolean selectionMode);

    boolean isSelectionMode();

    RubberBandModel getRubberBand();

    ScreenTransform getScreenTransform();

    /**
     * Shows the given world range.
     */
    void zoom(boolean animated, double minX, double maxX, double minY, double maxY);

    /**
     * The visible world range.
     */
    Rectangle2D getViewport();

    /**
     * The whole world range.
     */
    Rectangle2D getWorld();

    /**
     * The size of the view on screen.
     */
    Dimension getSize();

    RangeModel getXRangeModel();

    RangeModel getYRangeModel();
}
