/*
 * Turns keyboard, mouse, wheel and context-menu events on a tree map view into mode switches,
 * selection and probing updates, drills, pans and zooms. The constructor calls setView, which
 * registers the key listener, one shared DefaultMouseListener and a context-menu listener on the
 * view. The current Mode is shared state: held keys change it for a while, and mouseDragged
 * chooses what a drag does from it. Pans and zooms build a new viewport in world units from the
 * view's range models, keep it inside the world bounds, and pass it to view.zoom.
 */
package com.daltevex.treemap;

import com.daltevex.command.AbstractUICommand;
import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPPopupMenu;
import com.daltevex.igraphics.Point;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

public abstract class AbstractTreeMapController<C, N, Row, Column, Color, Font> implements TreeMapController<C, N, Row, Column, Color, Font> {

    /**
     * Decides what a drag does in mouseDragged: Selection probes and selects or draws a rubber
     * band with the left button, Panning moves the viewport with the left button, and Zooming
     * zooms with the middle button.
     */
    public static enum Mode {
        Selection,
        Zooming,
        Panning
    }

    private TreeMapView<C, N, Row, Column, Color, Font> view;

    /**
     * Changed only by the key listener, and only while a mode key is held.
     */
    private Mode mode = Mode.Selection;

    private final boolean selectionEnabled = true;

    private final boolean rubberBandEnabled = false;

    /**
     * When false, zoomAt does nothing, so wheel and middle-button zooms are ignored; panning calls
     * view.zoom directly and is not affected.
     */
    private boolean zoomingEnabled = true;

    /**
     * When true, zoomAt moves the pointer position through zoomingCenterFunction before using it
     * as the zoom anchor.
     */
    private boolean zoomingCentered = false;

    /**
     * A single instance is registered as the mouse, motion and wheel listener, so drag state such
     * as lastEvent, pressPoint and pendingNode is shared across those callbacks.
     */
    private final DefaultMouseListener defaultMouseListener = new DefaultMouseListener();

    /**
     * Used to create the popup menu in showContextMenu.
     */
    private final CPFactory<C, ?, ?, ?> factory;

    /**
     * If view is null nothing is registered, and the controller stays unwired until setView is
     * called with a view.
     */
    public AbstractTreeMapController(final TreeMapView<C, N, Row, Column, Color, Font> view, CPFactory<C, ?, ?, ?> factory) {
        this.factory = factory;
        setView(view);
    }

    /**
     * S, Z or Shift, and Space switch to Selection, Zooming or Panning while held. Arrow and page
     * keys act at once, whatever the mode.
     */
    private final CPCanvas.KeyListener keyListener = new CPCanvas.KeyListener() {

        // Null means no temporary mode is active; otherwise it holds the mode to restore on
        // release.
        Mode previousMode;

        public void keyTyped(final CPCanvas.KeyEvent event) {

        }

        public void keyPressed(final CPCanvas.KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_S) {
                // Set only when null, so key auto-repeat or a second mode key pressed while one is
                // held cannot overwrite the original mode. For example, hold Space, then press Z,
                // then release: the mode returns to the mode from before Space.
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Selection;
            }
            if (event.getKeyCode() == KeyEvent.VK_Z || event.getKeyCode() == KeyEvent.VK_SHIFT) {
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Zooming;
            }
            if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Panning;
            }

            if (event.getKeyCode() == KeyEvent.VK_DOWN) {
                view.drillDown();
            }
            if (event.getKeyCode() == KeyEvent.VK_UP) {
                view.drillUp();
            }
            if (event.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                view.zoomIn();
            }
            if (event.getKeyCode() == KeyEvent.VK_PAGE_UP) {
                view.zoomOut();
            }
        }

        // The release of any key, not just a mode key, restores the saved mode and clears it.
        public void keyReleased(final CPCanvas.KeyEvent event) {
            if (previousMode != null) {
                mode = previousMode;
                previousMode = null;
            }
        }
    };

    public class DefaultMouseListener implements CPCanvas.MouseListener, CPCanvas.MouseMotionListener, CPCanvas.MouseWheelListener {

        /**
         * The previous drag event, used as the reference for pan and zoom deltas. It is null after
         * a release, so the first drag event after a release only records itself.
         */
        private CPCanvas.MouseEvent lastEvent;

        /**
         * A node that was already selected when a plain drag passed over it; on the next
         * left-button release the selection is reduced to this node.
         */
        private N pendingNode = null;

        private Point.Integer clickPoint = null;

        private Point.Integer lastPoint = null;

        /**
         * Where the button went down; it serves as the anchor of the rubber band.
         */
        private Point.Integer pressPoint = null;

        public void mouseClicked(final CPCanvas.MouseEvent event) {
        }

        /**
         * A double press drills at the point. A single press on a node replaces the selection with
         * that node, or toggles it when the multiple-selection key is held. A press on empty space
         * clears the selection.
         */
        public void mousePressed(final CPCanvas.MouseEvent event) {
            if (view != null) {
                pressPoint = new Point.Integer(event.getX(), event.getY());
                if (event.getClickCount() > 1) {
                    view.drill(pressPoint.x, pressPoint.y);
                } else {
                    final N node = view.getNode(new java.awt.Point(event.getX(), event.getY()));
                    if (node != null) {
                        if (!event.isMultipleSelectionKey()) {
                            // The selection is left alone when the node is already the only
                            // selected one. If the node is one of three selected nodes, the
                            // selection is cut down to it.
                            if (!view.getModel().getSelection().isSelected(node) || view.getModel().getSelection().getSelectedCount() > 1) {
                                view.getModel().getSelection().clearSelection();
                                view.getModel().getSelection().setSelected(node);
                                view.setSelectionMode(view.getModel().getSelection().isSelected(node));
                            }
                        } else {
                            // The stored selection mode records whether this press adds the node
                            // (it was unselected) or removes it, and the branch below applies that
                            // choice.
                            view.setSelectionMode(!view.getModel().getSelection().isSelected(node));
                            if (view.isSelectionMode()) {
                                view.getModel().getSelection().setSelected(node, true);
                            } else {
                                view.getModel().getSelection().setSelected(node, false);
                            }
                        }
                    } else {
                        view.getModel().getSelection().clearSelection();
                    }
                }
            }
        }

        /**
         * On a popup trigger, the pending node and the rubber band are left alone. lastEvent is
         * cleared in every case, so the next drag starts fresh.
         */
        public void mouseReleased(final CPCanvas.MouseEvent event) {
            if (view != null) {
                if (!event.isPopupTrigger()) {
                    if (pendingNode != null && event.isLeftMouseButton()) {
                        view.getModel().getSelection().clearSelection();
                        selectNode(pendingNode);
                        pendingNode = null;
                    }
                    if (clickPoint != null) {
                        if (event.isLeftMouseButton()) {

                        }
                        clickPoint = null;
                    }
                    view.getRubberBand().stopRubberBand();
                }
                lastEvent = null;
            }
        }

        /**
         * Probing marks the node under the pointer; leaving the canvas clears it.
         */
        public void mouseEntered(final CPCanvas.MouseEvent event) {
            if (view != null && view.getModel() != null) {
                view.getModel().getProbing().setSelected(view.getNode(new java.awt.Point(event.getX(),event.getY())));
            }
        }

        public void mouseExited(final CPCanvas.MouseEvent event) {
            if (view != null && view.getModel() != null) {
                view.getModel().getProbing().clearSelection();
            }
        }

        public void mouseDragged(final CPCanvas.MouseEvent event) {
            if (view != null && view.getModel() != null) {
                if (lastEvent != null) {
                    switch (mode) {
                        case Selection:
                            if (event.isLeftMouseButton()) {
                                // Alt or Shift with a left drag stretches a rubber band from
                                // pressPoint to the pointer and selects the nodes it covers.
                                if (event.isAltKeyDown() || event.isShiftKeyDown()) {
                                    // Rubber band
                                    view.getModel().getProbing().clearSelection();
                                    if (!view.getRubberBand().getRubberBand().isActive()) {
                                        view.getRubberBand().startRubberBand(pressPoint.x, pressPoint.y);
                                    }

                                    view.getRubberBand().stretchRubberBand(event.getX(), event.getY());

                                    final com.daltevex.igraphics.Rectangle2D rubberBandScreen = view.getRubberBand().getRubberBandScreen();
                                    // Screen coordinates are cut down to ints by the casts.
                                    Rectangle selectionBox = new Rectangle((int)rubberBandScreen.getX(), (int)rubberBandScreen.getY(), (int)rubberBandScreen.getWidth(), (int)rubberBandScreen.getHeight());

                                    if (selectionBox != null) {
                                        final List<N> hitList = view.getNodes(selectionBox);

                                        // With the multiple-selection key, hit nodes are added to
                                        // the current selection; otherwise the selection becomes
                                        // exactly the hit list.
                                        if (event.isMultipleSelectionKey()) {
                                            selectNodes(hitList);
                                        } else {
                                            view.getModel().getSelection().setSelectedElements(hitList);
                                        }

                                        pendingNode = null;
                                    }
                                } else {
                                    // A plain left drag probes the node under the pointer. An
                                    // unselected node replaces the selection, unless the menu
                                    // shortcut is down, in which case it is added. A node that is
                                    // already selected is kept as pendingNode for mouseReleased.
                                    final N node = view.getNode(new java.awt.Point(event.getX(), event.getY()));
                                    view.getModel().getProbing().setSelected(node);
                                    pendingNode = null;

                                    final boolean isNodeSelected = view.getModel().getSelection() != null && view.getModel().getSelection().isSelected(node);

                                    if (!isNodeSelected && !event.isMenuShortcutKeyDown()) {
                                        view.getModel().getSelection().clearSelection();
                                    }

                                    if (event.isMenuShortcutKeyDown()) {
                                        selectNode(node);
                                    } else if (isNodeSelected) {
                                        pendingNode = node;
                                    } else {
                                        selectNode(node);
                                    }
                                }
                            }
                            break;
                        case Panning:
                            if (event.isLeftMouseButton()) {
                                final com.daltevex.igraphics.Rectangle2D viewport = getViewport();
                                final com.daltevex.igraphics.Rectangle2D world = getWorld();

                                double viewportMinX = viewport.getMinX();
                                double viewportMaxX = viewport.getMaxX();

                                // The viewport moves by the negative of the pointer's movement in
                                // world units, so the content follows the drag.
                                final double dx = view.getScreenTransform().getX().screenToWorld(lastEvent.getX()) - view.getScreenTransform().getX().screenToWorld(event.getX());
                                viewportMinX += dx;
                                viewportMaxX += dx;

                                // This keeps the width while pushing the viewport back inside the
                                // world. With world 0..100, viewport 10..40 and dx = -15, the
                                // viewport becomes -5..25 and then shifts to 0..30.
                                if (viewportMinX < world.getMinX()) {
                                    viewportMaxX += world.getMinX() - viewportMinX;
                                    viewportMinX = world.getMinX();
                                }
                                if (viewportMaxX > world.getMaxX()) {
                                    viewportMinX -= viewportMaxX - world.getMaxX();
                                    viewportMaxX = world.getMaxX();
                                }

                                // These bounds only change anything when the viewport is wider
                                // than the world, in which case both clamps above fire and the
                                // result is trimmed to the world.
                                final double minX = Math.max(world.getMinX(), viewportMinX);
                                final double maxX = Math.min(world.getMaxX(), viewportMaxX);

                                double viewportMinY = viewport.getMinY();
                                double viewportMaxY = viewport.getMaxY();

                                final double dy = view.getScreenTransform().getY().screenToWorld(lastEvent.getY()) - view.getScreenTransform().getY().screenToWorld(event.getY());
                                viewportMinY += dy;
                                viewportMaxY += dy;

                                if (viewportMinY < world.getMinY()) {
                                    viewportMaxY += world.getMinY() - viewportMinY;
                                    viewportMinY = world.getMinY();
                                }
                                if (viewportMaxY > world.getMaxY()) {
                                    viewportMinY -= viewportMaxY - world.getMaxY();
                                    viewportMaxY = world.getMaxY();
                                }

                                final double minY = Math.max(world.getMinY(), viewportMinY);
                                final double maxY = Math.min(world.getMaxY(), viewportMaxY);

                                // A pan that would leave an empty or inverted range is dropped.
                                if (minX < maxX && minY < maxY) {
                                    view.zoom(false, minX, maxX, minY, maxY);
                                }
                            }
                            break;
                        case Zooming:
                            if (event.isMiddleMouseButton()) {
                                // The vertical drag in pixels divided by 100 is the factor. A 20
                                // px drag downward gives 0.2, which grows the viewport by 20%
                                // (zoom out) around the pointer's world position.
                                zoomAt((event.getY() - lastEvent.getY()) / 100d,
                                        view.getScreenTransform().getX().screenToWorld(event.getX()),
                                        view.getScreenTransform().getY().screenToWorld(event.getY()));
                                clickPoint = null;
                            }
                            break;
                    }
                }

                // Updated after every drag event, even when the mode did nothing, so deltas are
                // always measured from the previous event.
                lastEvent = event;
            }
        }

        /**
         * Probes the node under the pointer while no button is held.
         */
        public void mouseMoved(final CPCanvas.MouseEvent event) {
            final N node = view.getNode(new java.awt.Point(event.getX(), event.getY()));
            view.getModel().getProbing().setSelected(node);
        }

        public void mouseWheelMoved(final CPCanvas.MouseWheelEvent event) {
            if (view != null) {
                // Each wheel notch gives a factor of 0.05, so the viewport shrinks by 5% per notch
                // away from the user (a negative rotation) and grows toward the user.
                zoomAt(event.getWheelRotation() / 20d, view.getScreenTransform().getX().screenToWorld(event.getX()), view.getScreenTransform().getY().screenToWorld(event.getY()));
            }
        }

        /**
         * Adds the node to the selection without clearing other selected nodes.
         */
        private void selectNode(N node) {
            view.getModel().getSelection().setSelected(node, true);
        }

        private void selectNodes(final List<N> nodes) {
            view.getModel().getSelection().setSelected(nodes, true);
        }

    }


    /**
     * A positive factor enlarges the viewport (zoom out) and a negative one shrinks it. Each axis
     * is handled by an AxisRange anchored at the pointer's world position, and the view is zoomed
     * only if both resulting ranges are non-empty.
     */
    private void zoomAt(double zoomFactor, Double mouseX, Double mouseY) {
        if (zoomingEnabled) {
            final Rectangle2D viewport = view.getViewport();
            final Rectangle2D world = view.getWorld();

            if (zoomingCentered) {
                // The pointer is mapped to [-1,1], passed through zoomingCenterFunction, and
                // mapped back into world units.
                final double centerX = toUnitRange(mouseX, world.getMinX(), world.getMaxX());
                final double centerY = toUnitRange(mouseY, world.getMinY(), world.getMaxY());

                mouseX = fromUnitRange(zoomingCenterFunction(centerX), world.getMinX(), world.getMaxX());
                mouseY = fromUnitRange(zoomingCenterFunction(centerY), world.getMinY(), world.getMaxY());
            }

            // The view's pixel size caps the new length on each axis inside AxisRange.clamp.
            final Dimension size = view.getSize();

            final AxisRange xScale = new AxisRange(zoomFactor, mouseX, viewport.getMinX(), viewport.getWidth(), world.getMinX(), world.getMaxX(), size.getWidth()).clamp();
            final double minX = xScale.getStart();
            final double maxX = xScale.getEnd();

            final AxisRange yScale = new AxisRange(zoomFactor, mouseY, viewport.getMinY(), viewport.getHeight(), world.getMinY(), world.getMaxY(), size.getHeight()).clamp();
            final double minY = yScale.getStart();
            final double maxY = yScale.getEnd();

            if (minX < maxX && minY < maxY) {
                view.zoom(false, minX, maxX, minY, maxY);
            }
        }
    }

    /**
     * Returns the h value to zoom towards the zooming center. If zoomingCentered
     * is disabled, this function is not called.
     * @param h in [-1,1]
     * @return a value in [-1,1]
     */
    protected double zoomingCenterFunction(final double h) {
        // The result stays strictly inside (-1,1) for any h; for example, h = 0.5 gives tanh(1.5)
        // ≈ 0.905.
        return Math.tanh(h * 3);
    }

    private double toUnitRange(final double value, final double min, final double range) {
        // Maps value linearly so that min becomes -1; for example, value 75, min 0 and range 100
        // give 0.5.
        return (value - min) / range * 2.0 - 1.0;
    }

    private double fromUnitRange(final double h, final double min, final double range) {
        // The inverse of toUnitRange: h = 0.5, min 0 and range 100 give 75.
        return min + range * ((h + 1.0) / 2.0);
    }

    /**
     * Computes the new start and end on one axis. origin and length describe the current viewport
     * span, lowerBound and upperBound the world, and center the zoom anchor or null.
     */
    private class AxisRange {
        private final double factor;
        private final Double center;
        private final double origin;
        private final double length;
        private final double lowerBound;
        private final double upperBound;
        private double start;
        private double end;
        private final double screenSize;

        public AxisRange(final double factor, final Double center, final double origin, final double length,
                         final double lowerBound, final double upperBound, final double screenSize) {
            this.factor = factor;
            this.center = center;
            this.origin = origin;
            this.length = length;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.screenSize = screenSize;
        }

        public double getStart() {
            return start;
        }

        public double getEnd() {
            return end;
        }

        /**
         * The new length is length * (1 + factor), capped at screenSize, and the anchor keeps its
         * relative position. Example: origin 10, length 40, center 30, factor 0.5 give size 60,
         * start 0 and end 60. With bounds 0..50, the range shifts to -10..50 and is then trimmed
         * to 0..50.
         */
        public AxisRange clamp() {
            final double size = Math.min(screenSize, length + length * factor);
            if (center != null) {
                start = center - size * ((center - origin) / length);
                end = center + size * (((origin + length) - center) / length);
            } else {
                // With no anchor, the range grows or shrinks from its start.
                start = origin;
                end = origin + size;
            }

            if (start < lowerBound) {
                end += (lowerBound - start);
                start = lowerBound;
            }

            if (end > upperBound) {
                start -= (end - upperBound);
                end = upperBound;
            }

            start = Math.max(lowerBound, start);
            end = Math.min(upperBound, end);

            return this;
        }
    }

    @Override
    public void setView(final TreeMapView<C, N, Row, Column, Color, Font> view) {
        this.view = view;
        if (view != null) {
            view.addKeyListener(keyListener);
            view.addMouseListener(defaultMouseListener);
            view.addMouseMotionListener(defaultMouseListener);
            view.addMouseWheelListener(defaultMouseListener);

            /**
             * Create context menu
             */
            view.addContextMenuListener(new CPCanvas.ContextMenuListener() {
                @Override
                public void contextMenu(final CPCanvas.ContextMenuEvent event) {
                    showContextMenu(event);
                }
            });
        }
    }

    /**
     * A fresh menu is built on each request. Its four commands capture the event position, which
     * Drill down uses to pick the node; the other three commands act on the whole view.
     */
    private void showContextMenu(final CPCanvas.ContextMenuEvent event) {
        final CPPopupMenu menu = factory.createPopupMenu();
        final int x = event.getX();
        final int y = event.getY();

        final AbstractUICommand drillDown = new AbstractUICommand("Drill down") {
            @Override
            public void execute(Object source) {
                view.drill(x, y);
            }
        };
        final AbstractUICommand drillUp = new AbstractUICommand("Drill up") {
            @Override
            public void execute(Object source) {
                view.drillUp();
            }
        };
        final AbstractUICommand zoomIn = new AbstractUICommand("Zoom in") {
            @Override
            public void execute(Object source) {
                view.zoomIn();
            }
        };
        final AbstractUICommand zoomOut = new AbstractUICommand("Zoom out") {
            @Override
            public void execute(Object source) {
                view.zoomOut();
            }
        };

        menu.add(drillDown);

        menu.add(drillUp);

        menu.add(zoomIn);

        menu.add(zoomOut);

        menu.show(view.getNativeComponent(), x, y);
    }

    /**
     * The visible area in world units, taken from the start and extent of the x and y range
     * models.
     */
    public com.daltevex.igraphics.Rectangle2D getViewport() {
        return new com.daltevex.igraphics.Rectangle2D.Double(view.getXRangeModel().getStart(), view.getYRangeModel().getStart(), view.getXRangeModel().getExtent(), view.getYRangeModel().getExtent());
    }

    /**
     * The full scrollable area, taken from the minimum and maximum of each range model.
     */
    public com.daltevex.igraphics.Rectangle2D getWorld() {
        return new com.daltevex.igraphics.Rectangle2D.Double(view.getXRangeModel().getMinimum(), view.getYRangeModel().getMinimum(), view.getXRangeModel().getMaximum() - view.getXRangeModel().getMinimum(), view.getYRangeModel().getMaximum() - view.getYRangeModel().getMinimum());
    }

    @Override
    public void setZoomingEnabled(final boolean enabled) {
        zoomingEnabled = enabled;
    }

    @Override
    public boolean isZoomingEnabled() {
        return zoomingEnabled;
    }
}
