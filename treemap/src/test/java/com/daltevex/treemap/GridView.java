/*
 * Implements both the view and its model in one object, so the controller under test reads
 * selection, probing, ranges and rubber band from fields the tests can check directly. Screen
 * points go through getScreenTransform, which reads xRange and yRange on every call, so a zoom is
 * seen at once by getNode, getNodes and the controller. Drills, zoom steps and the uniqueness
 * query are only logged in calls.
 */
package com.daltevex.treemap;

import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.igraphics.Rectangle2D;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JComponent;

/**
 * A test view: nodes 0..3, 40 units square in a 2 x 2 grid, on a 100 x 100 world shown on 100 x
 * 100 pixels. It records the drills and zooms asked of it.
 */
class GridView extends SwingCanvas implements TreeMapView<JComponent, Integer, Object, Object, Object, Object>, TreeMapModel<Integer, Object> {
    /**
     * Holds one entry per logged action, in call order; zoom with a range is not logged.
     */
    final List<String> calls = new ArrayList<>();
    final Nodes selection = new Nodes();
    final Nodes probing = new Nodes();
    final Range xRange = new Range();
    final Range yRange = new Range();
    final Band band = new Band();
    boolean selectionMode;

    /**
     * Gives the component the 100 x 100 pixel size the transform assumes, so pixel s is world s
     * until a zoom.
     */
    GridView() {
        getNativeComponent().setSize(100, 100);
    }

    static class Nodes extends LinkedHashSet<Integer> implements SelectionModel<Integer> {
        public boolean isSelected(Integer n) { return contains(n); }
        public int getSelectedCount() { return size(); }
        public void clearSelection() { clear(); }
        public void setSelected(Integer n) { clear(); setSelected(n, true); }
        /**
         * Adding needs a non-null node and s true; any other call removes n.
         */
        public void setSelected(Integer n, boolean s) { if (n != null && s) add(n); else remove(n); }
        public void setSelected(List<Integer> ns, boolean s) { for (Integer n : ns) setSelected(n, s); }
        public void setSelectedElements(List<Integer> ns) { clear(); addAll(ns); }
    }

    /**
     * Only zoom changes start and extent; minimum and maximum stay at the world bounds.
     */
    static class Range implements RangeModel {
        double start = 0;
        double extent = 100;
        public double getStart() { return start; }
        public double getExtent() { return extent; }
        public double getMinimum() { return 0; }
        public double getMaximum() { return 100; }
    }

    static class Band implements RubberBandModel, RubberBand {
        int x0, y0, x1, y1;
        boolean active;
        public RubberBand getRubberBand() { return this; }
        public boolean isActive() { return active; }
        public void startRubberBand(int x, int y) { x0 = x1 = x; y0 = y1 = y; active = true; }
        public void stretchRubberBand(int x, int y) { x1 = x; y1 = y; }
        public void stopRubberBand() { active = false; }
        public Rectangle2D getRubberBandScreen() {
            // Orders the corners so a drag up or left still gives a positive size; from (20,20) to
            // (45,45) it gives x 20, y 20, width 25, height 25.
            return new Rectangle2D.Double(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
        }
    }

    public TreeMapModel<Integer, Object> getModel() { return this; }
    public Nodes getSelection() { return selection; }
    public Nodes getProbing() { return probing; }
    /**
     * Returns true and logs "unique", so a test can count how often the model is asked.
     */
    public boolean isEveryValueUnique(TreeMapField<Integer, Object> field) { calls.add("unique"); return true; }

    public Integer getNode(Point p) {
        final double x = getScreenTransform().getX().screenToWorld(p.x);
        final double y = getScreenTransform().getY().screenToWorld(p.y);
        // Truncation picks the grid cell: world (50,10) gives row 0, column 1, node 1; any point
        // at 80 or beyond on either axis falls in the gap and gives null.
        return x < 80 && y < 80 ? (int) (y / 40) * 2 + (int) (x / 40) : null;
    }

    public List<Integer> getNodes(Rectangle r) {
        // Maps the corner through the transform and scales the size by extent / 100, the world
        // units per pixel.
        final java.awt.geom.Rectangle2D world = new java.awt.geom.Rectangle2D.Double(getScreenTransform().getX().screenToWorld(r.x),
                getScreenTransform().getY().screenToWorld(r.y), r.width * xRange.extent / 100, r.height * yRange.extent / 100);
        final List<Integer> nodes = new ArrayList<>();
        for (int n = 0; n < 4; n++) {
            // Node n sits at column n % 2 and row n / 2; by Rectangle2D.intersects, a rectangle of
            // zero width or height covers no node.
            if (world.intersects(n % 2 * 40, n / 2 * 40, 40, 40)) nodes.add(n);
        }
        return nodes;
    }

    public void drill(int x, int y) { calls.add("drill " + x + "," + y); }
    public void drillDown() { calls.add("drillDown"); }
    public void drillUp() { calls.add("drillUp"); }
    public void zoomIn() { calls.add("zoomIn"); }
    public void zoomOut() { calls.add("zoomOut"); }
    public void setSelectionMode(boolean mode) { selectionMode = mode; }
    public boolean isSelectionMode() { return selectionMode; }
    public Band getRubberBand() { return band; }

    public ScreenTransform getScreenTransform() {
        return new ScreenTransform() {
            // Pixel s maps to start + s * extent / 100; with start 10 and extent 50, pixel 40 is
            // world 30.
            public Axis getX() { return s -> xRange.start + s * xRange.extent / 100; }
            public Axis getY() { return s -> yRange.start + s * yRange.extent / 100; }
        };
    }

    /**
     * Ignores animated and sets the ranges at once, so the result is visible straight after the
     * call.
     */
    public void zoom(boolean animated, double minX, double maxX, double minY, double maxY) {
        xRange.start = minX;
        xRange.extent = maxX - minX;
        yRange.start = minY;
        yRange.extent = maxY - minY;
    }

    public java.awt.geom.Rectangle2D getViewport() { return new java.awt.geom.Rectangle2D.Double(xRange.start, yRange.start, xRange.extent, yRange.extent); }
    public java.awt.geom.Rectangle2D getWorld() { return new java.awt.geom.Rectangle2D.Double(0, 0, 100, 100); }
    public Dimension getSize() { return new Dimension(100, 100); }
    public Range getXRangeModel() { return xRange; }
    public Range getYRangeModel() { return yRange; }
}
