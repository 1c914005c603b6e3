/*
 * Each test dispatches mouse, key and wheel events straight to the canvas component and then
 * checks GridView's fields: selection, probing, the viewport ranges and the calls log. The
 * expected numbers are traced from GridView's geometry, where 100 pixels span the viewport extent
 * and nodes are 40-unit cells.
 */
package com.daltevex.treemap;

import com.daltevex.crossplatform.swing.SwingFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Drives the controller through AWT events sent to the SwingCanvas of a {@link GridView}.
 */
class TreeMapControllerTest {
    private static final int LEFT = InputEvent.BUTTON1_DOWN_MASK;
    private static final int CTRL = InputEvent.CTRL_DOWN_MASK;

    private final GridView view = new GridView();
    private final JComponent c = view.getNativeComponent();
    private final JFrame frame = new JFrame();

    /** Shows the canvas, as key events and popup menus only reach a showing component. */
    TreeMapControllerTest() {
        // The controller is built and not kept; the tests reach it only through events dispatched
        // to c.
        new AbstractTreeMapController<JComponent, Integer, Object, Object, Object, Object>(view, SwingFactory.getInstance()) {
        };
        frame.add(c);
        frame.pack();
        frame.setVisible(true);
    }

    @AfterEach
    void dispose() {
        frame.dispose();
    }

    private void mouse(int id, int x, int y, int mods, int clicks, int button) {
        // Marks the event as a popup trigger only for button 3, which the context-menu test needs.
        c.dispatchEvent(new MouseEvent(c, id, 0, mods, x, y, clicks, button == MouseEvent.BUTTON3, button));
    }

    private void press(int x, int y, int mods, int clicks) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, mods | LEFT, clicks, MouseEvent.BUTTON1);
    }

    /** Drags through the given points with the given buttons and keys down, then releases. */
    private void drag(int mods, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], mods, 0, MouseEvent.NOBUTTON);
        }
        // xy needs at least one pair; the release clears only the left-button mask, so other
        // buttons or keys in mods stay down.
        mouse(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], mods & ~LEFT, 1, MouseEvent.BUTTON1);
    }

    private void key(int id, int code) {
        c.dispatchEvent(new KeyEvent(c, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    private void wheel(int x, int y, int rotation) {
        c.dispatchEvent(new MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, 0, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
    }

    private void assertViewport(double x, double y, double w, double h) {
        // Compares the doubles exactly, with no tolerance.
        assertEquals(List.of(x, y, w, h), List.of(view.xRange.start, view.yRange.start, view.xRange.extent, view.yRange.extent));
    }

    @Test
    void keysSwitchDragModeWhileHeldAndDrillOrZoom() {
        view.zoom(false, 0, 50, 0, 50);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        // With space held, a 20-pixel drag up and left is 10 world units at extent 50, so the
        // start moves from 0 to 10.
        drag(LEFT, 60, 60, 40, 40);
        assertViewport(10, 10, 50, 50);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
        // With space released the drag selects; its last point, screen (40,40), is world (30,30),
        // node 0.
        drag(LEFT, 60, 60, 40, 40);
        assertViewport(10, 10, 50, 50);
        assertEquals(Set.of(0), view.selection);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Z);
        // With Z held, a 20-pixel downward middle-button drag grows the extent from 50 to 60.
        drag(InputEvent.BUTTON2_DOWN_MASK, 50, 50, 50, 70);
        assertEquals(60, view.xRange.extent, 1e-9);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_Z);
        for (int code : new int[] {KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_PAGE_UP}) {
            key(KeyEvent.KEY_PRESSED, code);
        }
        // Only these four strings appear, so panning, selecting and zooming by drag log nothing.
        assertEquals(List.of("drillDown", "drillUp", "zoomIn", "zoomOut"), view.calls);
    }

    @Test
    void pressSelectsTogglesClearsAndDoubleClickDrills() {
        press(10, 10, 0, 1);
        press(50, 50, CTRL, 1);
        assertEquals(Set.of(0, 3), view.selection);
        press(10, 10, CTRL, 1);
        assertEquals(Set.of(3), view.selection);
        // Screen (90,90) lies in the gap outside every node, so a plain press there clears the
        // selection.
        press(90, 90, 0, 1);
        assertEquals(Set.of(), view.selection);
        press(50, 10, 0, 2);
        assertEquals(List.of("drill 50,10"), view.calls);
    }

    @Test
    void dragSelectsPassedNodesOrWhatTheRubberBandCovers() {
        press(10, 10, 0, 1);
        drag(LEFT | CTRL, 10, 10, 50, 10);
        assertEquals(Set.of(0, 1), view.selection);
        press(10, 10, 0, 1);
        // Alt drags a rubber band from (20,20) to (45,45); it crosses 40 on both axes, so it
        // touches all four cells.
        drag(LEFT | InputEvent.ALT_DOWN_MASK, 20, 20, 45, 45);
        assertEquals(Set.of(0, 1, 2, 3), view.selection);
        assertEquals(false, view.band.active);
    }

    @Test
    void movingProbesAndLeavingClears() {
        mouse(MouseEvent.MOUSE_MOVED, 50, 10, 0, 0, MouseEvent.NOBUTTON);
        assertEquals(Set.of(1), view.probing);
        mouse(MouseEvent.MOUSE_EXITED, 200, 10, 0, 0, MouseEvent.NOBUTTON);
        assertEquals(Set.of(), view.probing);
    }

    @Test
    void wheelAndZoomingDragZoomAboutThePointerInsideTheWorld() {
        wheel(25, 25, -1);
        // Rotation -1 shrinks the extent from 100 to 95 and keeps world 25 under the pointer: 25 -
        // 0.25 * 95 = 1.25.
        assertViewport(1.25, 1.25, 95, 95);
        wheel(25, 25, 4);
        assertViewport(0, 0, 100, 100);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT);
        drag(InputEvent.BUTTON2_DOWN_MASK, 50, 50, 50, 30);
        // The 20-pixel upward drag shrinks the extent to 80 about the current pointer (50,30): x
        // is 50 - 0.5 * 80 = 10, y is 30 - 0.3 * 80 = 6.
        assertViewport(10, 6, 80, 80);
    }

    @Test
    void panningKeepsTheViewportInsideTheWorld() {
        view.zoom(false, 20, 70, 20, 70);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        // 100 pixels are 50 world units here, which would move the start from 20 to -30; it stops
        // at 0.
        drag(LEFT, 0, 0, 100, 100);
        assertViewport(0, 0, 50, 50);
        drag(LEFT, 100, 100, 0, 0);
        // The start stops at 50, the largest that keeps a 50-wide viewport inside 0..100.
        assertViewport(50, 50, 50, 50);
    }

    @Test
    void contextMenuItemsRunOnTheView() {
        mouse(MouseEvent.MOUSE_PRESSED, 50, 10, InputEvent.BUTTON3_DOWN_MASK, 1, MouseEvent.BUTTON3);
        final JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        // Every child is cast to JMenuItem, so the menu must hold only items.
        for (int i = 0; i < menu.getComponentCount(); i++) {
            ((JMenuItem) menu.getComponent(i)).doClick(0);
        }
        assertEquals(List.of("drill 50,10", "drillUp", "zoomIn", "zoomOut"), view.calls);
    }

    @Test
    void fieldAsksTheModelOnce() {
        final AbstractTreeMapField<Integer, Object> field = new AbstractTreeMapField<>() {
            protected TreeMapModel getTreeMapModel() {
                return view;
            }
        };
        // The first call returns true, so && makes the second call too; a single logged query
        // means the field kept the first answer.
        assertEquals(true, field.isEveryValueUnique() && field.isEveryValueUnique());
        assertEquals(List.of("unique"), view.calls);
    }
}
