/*
 * Exercises a tree map controller without showing a window. GridView is at once the canvas, view,
 * model and screen transform of a grid of equal cells; main builds the controller over it, then
 * posts synthetic mouse events to its native component and prints the selection and viewport after
 * each step. The controller reference is not kept, so the events reach it only through what its
 * constructor attached to the view. GridView keeps the viewport in two Range objects that zoom
 * writes and the axes read, the selection and probing in Nodes sets, and the rubber band in a
 * Band.
 */
package com.daltevex.examples;

import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.treemap.AbstractTreeMapController;
import com.daltevex.treemap.RangeModel;
import com.daltevex.treemap.RubberBand;
import com.daltevex.treemap.RubberBandModel;
import com.daltevex.treemap.ScreenTransform;
import com.daltevex.treemap.SelectionModel;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapModel;
import com.daltevex.treemap.TreeMapView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JComponent;

/**
 * Attaches a tree map controller to a grid view on a SwingCanvas, sends the canvas a press, a
 * drag and a wheel turn, and prints the selection and viewport after each.
 */
public class TreeMapControllerExample {

    public static void main(String[] args) {
        // A 4 by 4 grid on 400 by 400 pixels makes each cell 100 world units square, and in the
        // starting full view one pixel is one world unit.
        final GridView view = new GridView(4, 4, 400, 400);
        new AbstractTreeMapController<JComponent, String, Object, Object, Color, Font>(view, SwingFactory.getInstance()) {
        };
        final JComponent component = view.getNativeComponent();

        // In the starting full view the press at 150,50 falls in column 1, row 0, the cell getNode
        // names B1.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 150, 50, 1, false, MouseEvent.BUTTON1));
        print("Press at 150,50", view);

        // With Alt held, the drag draws a rubber band from the press point and selects what it
        // covers.
        final int modifiers = InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
        // From the press point the band reaches 250,250 and covers screen x 150..250 and y
        // 50..250; in the full view getNodes gives B1, C1, B2, C2, B3, C3 for it.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, 0, modifiers, 200, 200, 0, false));
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, 0, modifiers, 250, 250, 0, false));
        // The release carries no BUTTON1_DOWN_MASK because the button is no longer held.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 0, InputEvent.ALT_DOWN_MASK, 250, 250, 1, false, MouseEvent.BUTTON1));
        print("Alt drag to 250,250", view);

        // A negative wheel rotation means away from the user; -4 with a scroll amount of 1 is four
        // notches.
        component.dispatchEvent(new MouseWheelEvent(component, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -4));
        print("Wheel 4 notches away from the user at 100,100", view);
    }

    private static void print(final String step, final GridView view) {
        // Written out in full because the imported Rectangle2D is the igraphics one, which
        // getViewport does not return.
        final java.awt.geom.Rectangle2D viewport = view.getViewport();
        System.out.printf("%s: selection %s, viewport x %.1f..%.1f, y %.1f..%.1f%n", step, view.getSelection(),
                viewport.getMinX(), viewport.getMaxX(), viewport.getMinY(), viewport.getMaxY());
    }

    /**
     * A tree map of equal cells named by column letter and row number (A1, B1, ...), laid out over
     * a world as large as the canvas.
     */
    static class GridView extends SwingCanvas implements TreeMapView<JComponent, String, Object, Object, Color, Font>, TreeMapModel<String, Object>, ScreenTransform {
        private final int columns;
        private final int rows;
        private final Range x;
        private final Range y;
        private final Nodes selection = new Nodes();
        private final Nodes probing = new Nodes();
        private final Band band = new Band();
        private boolean selectionMode;

        /**
         * Sizing the component without a frame gives getX and getY a non-zero width to divide by;
         * at width 0 the screen-to-world division would give infinity or NaN.
         */
        GridView(final int columns, final int rows, final int width, final int height) {
            this.columns = columns;
            this.rows = rows;
            this.x = new Range(width);
            this.y = new Range(height);
            getNativeComponent().setSize(width, height);
        }

        public TreeMapModel<String, Object> getModel() {
            return this;
        }

        public Nodes getSelection() {
            return selection;
        }

        public Nodes getProbing() {
            return probing;
        }

        public boolean isEveryValueUnique(final TreeMapField<String, Object> field) {
            return true;
        }

        /**
         * Maps the screen x to the world, then divides by the cell width: with a viewport of
         * 100..300 on 400 pixels, screen 200 is world 200 and so column 2. Math.floor keeps points
         * left of the world negative, where a plain cast would round -0.5 up to column 0.
         */
        private int column(final int screenX) {
            return (int) Math.floor(getX().screenToWorld(screenX) / (x.maximum / columns));
        }

        private int row(final int screenY) {
            return (int) Math.floor(getY().screenToWorld(screenY) / (y.maximum / rows));
        }

        public String getNode(final Point point) {
            final int column = column(point.x);
            final int row = row(point.y);
            // A point outside the grid gives null; inside it, the letter counts columns from A and
            // the number counts rows from 1, so column 2, row 3 is C4.
            return column >= 0 && column < columns && row >= 0 && row < rows ? (char) ('A' + column) + String.valueOf(row + 1) : null;
        }

        public List<String> getNodes(final Rectangle rectangle) {
            final List<String> nodes = new ArrayList<>();
            // Both edges are inclusive and clamped to the grid: a rectangle at x 0 with width 100
            // ends exactly on the boundary at 100 and so takes columns A and B, while a rectangle
            // wholly outside the grid gives an empty list.
            for (int row = Math.max(0, row(rectangle.y)); row <= Math.min(rows - 1, row(rectangle.y + rectangle.height)); row++) {
                for (int column = Math.max(0, column(rectangle.x)); column <= Math.min(columns - 1, column(rectangle.x + rectangle.width)); column++) {
                    nodes.add((char) ('A' + column) + String.valueOf(row + 1));
                }
            }
            return nodes;
        }

        /**
         * Shows the cell at the given screen point.
         */
        public void drill(final int screenX, final int screenY) {
            if (getNode(new Point(screenX, screenY)) != null) {
                show(column(screenX), row(screenY));
            }
        }

        /**
         * Shows the first selected cell.
         */
        public void drillDown() {
            if (!selection.isEmpty()) {
                // The selection keeps insertion order, so this is the earliest selected cell; its
                // name is parsed back into indices, B3 giving column 1, row 2, which relies on
                // names in the form getNode produces.
                final String node = selection.iterator().next();
                show(node.charAt(0) - 'A', Integer.parseInt(node.substring(1)) - 1);
            }
        }

        private void show(final int column, final int row) {
            final double width = x.maximum / columns;
            final double height = y.maximum / rows;
            // Zooms to the cell's bounds: column 1, row 2 of 100-unit cells spans x 100..200 and y
            // 200..300.
            zoom(false, column * width, (column + 1) * width, row * height, (row + 1) * height);
        }

        /**
         * Shows the whole world.
         */
        public void drillUp() {
            zoom(false, 0, x.maximum, 0, y.maximum);
        }

        public void zoomIn() {
            scale(0.5);
        }

        public void zoomOut() {
            scale(2);
        }

        /**
         * Scales the viewport about its centre, inside the world.
         */
        private void scale(final double factor) {
            // The size is capped at the world and the start is clamped so the viewport stays
            // inside it. From the full 0..400 view, zoomIn gives width 200 starting at 100, so
            // 100..300; zoomOut from there gives width 400 and start min(0, 0) = 0, the full view
            // again.
            final double width = Math.min(x.maximum, x.extent * factor);
            final double height = Math.min(y.maximum, y.extent * factor);
            final double minX = Math.max(0, Math.min(x.maximum - width, x.start + (x.extent - width) / 2));
            final double minY = Math.max(0, Math.min(y.maximum - height, y.start + (y.extent - height) / 2));
            zoom(false, minX, minX + width, minY, minY + height);
        }

        /**
         * The flag is only stored here and reported back by isSelectionMode.
         */
        public void setSelectionMode(final boolean selectionMode) {
            this.selectionMode = selectionMode;
        }

        public boolean isSelectionMode() {
            return selectionMode;
        }

        public RubberBandModel getRubberBand() {
            return band;
        }

        public ScreenTransform getScreenTransform() {
            return this;
        }

        public Axis getX() {
            // The axis is a lambda from screen to world that reads the component width on each
            // call, so a resize is followed; with start 100, extent 200 and width 400, screen 200
            // maps to 100 + 200 * 200 / 400 = 200.
            return screen -> x.start + screen * x.extent / getNativeComponent().getWidth();
        }

        public Axis getY() {
            return screen -> y.start + screen * y.extent / getNativeComponent().getHeight();
        }

        /**
         * The animated flag has no effect here; start and extent come straight from the given
         * bounds, and repaint then redraws with the new viewport.
         */
        public void zoom(final boolean animated, final double minX, final double maxX, final double minY, final double maxY) {
            x.start = minX;
            x.extent = maxX - minX;
            y.start = minY;
            y.extent = maxY - minY;
            repaint();
        }

        public java.awt.geom.Rectangle2D getViewport() {
            // A new rectangle is built on each call, so changing it does not move the viewport.
            return new java.awt.geom.Rectangle2D.Double(x.start, y.start, x.extent, y.extent);
        }

        public java.awt.geom.Rectangle2D getWorld() {
            return new java.awt.geom.Rectangle2D.Double(0, 0, x.maximum, y.maximum);
        }

        public Dimension getSize() {
            return getNativeComponent().getSize();
        }

        /**
         * The live Range objects are returned, so they reflect every later zoom.
         */
        public RangeModel getXRangeModel() {
            return x;
        }

        public RangeModel getYRangeModel() {
            return y;
        }
    }

    /**
     * A selection kept in the order the nodes were selected.
     */
    static class Nodes extends LinkedHashSet<String> implements SelectionModel<String> {

        public boolean isSelected(final String node) {
            return contains(node);
        }

        public int getSelectedCount() {
            return size();
        }

        public void clearSelection() {
            clear();
        }

        /**
         * Clears first, so the node becomes the only one selected; a null node leaves the
         * selection empty.
         */
        public void setSelected(final String node) {
            clear();
            setSelected(node, true);
        }

        public void setSelected(final String node, final boolean selected) {
            // A null node, or selected false, goes to remove, which changes nothing for a node not
            // present; adding a node already present keeps its first position.
            if (node != null && selected) {
                add(node);
            } else {
                remove(node);
            }
        }

        public void setSelected(final List<String> nodes, final boolean selected) {
            for (String node : nodes) {
                setSelected(node, selected);
            }
        }

        /**
         * Replaces the selection with the list in its own order, dropping duplicates.
         */
        public void setSelectedElements(final List<String> nodes) {
            clear();
            addAll(nodes);
        }
    }

    /**
     * A range from 0 to maximum, showing start to start + extent.
     */
    static class Range implements RangeModel {
        private final double maximum;
        private double start;
        private double extent;

        Range(final double maximum) {
            this.maximum = maximum;
            // The start stays 0 and the extent equals the maximum, so a new range shows all of
            // itself.
            this.extent = maximum;
        }

        public double getStart() {
            return start;
        }

        public double getExtent() {
            return extent;
        }

        public double getMinimum() {
            return 0;
        }

        public double getMaximum() {
            return maximum;
        }
    }

    /**
     * A rubber band from an anchor to the pointer, in screen coordinates.
     */
    static class Band implements RubberBandModel, RubberBand {
        private int x0;
        private int y0;
        private int x1;
        private int y1;
        private boolean active;

        public RubberBand getRubberBand() {
            return this;
        }

        public boolean isActive() {
            return active;
        }

        /**
         * Anchor and pointer both start at the press point, giving an empty rectangle until the
         * first stretch.
         */
        public void startRubberBand(final int x, final int y) {
            x0 = x;
            y0 = y;
            x1 = x;
            y1 = y;
            active = true;
        }

        public void stretchRubberBand(final int x, final int y) {
            x1 = x;
            y1 = y;
        }

        /**
         * The corners are kept after stopping, so getRubberBandScreen still returns the last band.
         */
        public void stopRubberBand() {
            active = false;
        }

        public Rectangle2D getRubberBandScreen() {
            // Orders the corners so width and height are never negative: anchor 250,250 and
            // pointer 150,50 give x 150, y 50, width 100, height 200.
            return new Rectangle2D.Double(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
        }
    }
}
