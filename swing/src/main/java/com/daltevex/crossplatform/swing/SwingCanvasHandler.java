/*
 * Bridges a Swing component's AWT input to the cross-platform listeners. The constructor attaches
 * one adapter for mouse, motion and wheel events and one key listener. Each handler converts the
 * AWT event once, then passes that same object to every registered listener of the matching kind
 * in the order added. Listeners may be added before or after construction, since the lists are
 * read at each event. Press and release also fire the context-menu listeners, after the mouse
 * listeners, when AWT marks the event as a popup trigger.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPCanvas;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Turns a component's AWT mouse, motion, wheel and key events into {@link CPCanvas} events for
 * the listeners added here. A popup trigger, on press or release, also reaches the context menu
 * listeners.
 */
public class SwingCanvasHandler {

    /**
     * Copy-on-write lists let a listener be added from within a callback without disturbing the
     * loop in progress, which runs over a snapshot.
     */
    private final List<CPCanvas.MouseListener> mouseListeners = new CopyOnWriteArrayList<>();
    private final List<CPCanvas.MouseMotionListener> mouseMotionListeners = new CopyOnWriteArrayList<>();
    private final List<CPCanvas.MouseWheelListener> mouseWheelListeners = new CopyOnWriteArrayList<>();
    private final List<CPCanvas.KeyListener> keyListeners = new CopyOnWriteArrayList<>();
    private final List<CPCanvas.ContextMenuListener> contextMenuListeners = new CopyOnWriteArrayList<>();

    public SwingCanvasHandler(final JComponent component) {
        // Focusable, and focused on press, so that key events reach it.
        component.setFocusable(true);
        final MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                final CPCanvas.MouseEvent event = convert(e);
                fire(mouseListeners, l -> l.mouseClicked(event));
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // Focus is requested on every press, whichever button, before the listeners run.
                component.requestFocusInWindow();
                final CPCanvas.MouseEvent event = convert(e);
                fire(mouseListeners, l -> l.mousePressed(event));
                // Checked on both press and release because AWT sets the popup trigger on press on
                // some platforms and on release on others.
                contextMenu(e);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                final CPCanvas.MouseEvent event = convert(e);
                fire(mouseListeners, l -> l.mouseReleased(event));
                contextMenu(e);
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent e) {
                final CPCanvas.MouseEvent event = convert(e);
                fire(mouseListeners, l -> l.mouseEntered(event));
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent e) {
                final CPCanvas.MouseEvent event = convert(e);
                fire(mouseListeners, l -> l.mouseExited(event));
            }

            @Override
            public void mouseDragged(java.awt.event.MouseEvent e) {
                final CPCanvas.MouseEvent event = convert(e);
                fire(mouseMotionListeners, l -> l.mouseDragged(event));
            }

            @Override
            public void mouseMoved(java.awt.event.MouseEvent e) {
                final CPCanvas.MouseEvent event = convert(e);
                fire(mouseMotionListeners, l -> l.mouseMoved(event));
            }

            @Override
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
                // getWheelRotation gives whole notches, so a small movement on a high-resolution
                // wheel can arrive as 0.
                final CPCanvas.MouseWheelEvent event = new CPCanvas.MouseWheelEvent(convert(e), e.getWheelRotation());
                fire(mouseWheelListeners, l -> l.mouseWheelMoved(event));
            }
        };
        component.addMouseListener(mouseAdapter);
        component.addMouseMotionListener(mouseAdapter);
        component.addMouseWheelListener(mouseAdapter);

        component.addKeyListener(new java.awt.event.KeyListener() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent e) {
                // AWT gives keyTyped events the key code VK_UNDEFINED, so keyTyped listeners
                // receive that code.
                final CPCanvas.KeyEvent event = new CPCanvas.KeyEvent(e.getKeyCode());
                fire(keyListeners, l -> l.keyTyped(event));
            }

            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
                final CPCanvas.KeyEvent event = new CPCanvas.KeyEvent(e.getKeyCode());
                fire(keyListeners, l -> l.keyPressed(event));
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent e) {
                final CPCanvas.KeyEvent event = new CPCanvas.KeyEvent(e.getKeyCode());
                fire(keyListeners, l -> l.keyReleased(event));
            }
        });
    }

    private void contextMenu(java.awt.event.MouseEvent e) {
        if (e.isPopupTrigger()) {
            // Uses the raw AWT position rather than the converted event, since only x and y are
            // needed.
            final CPCanvas.ContextMenuEvent event = new CPCanvas.ContextMenuEvent(e.getX(), e.getY());
            fire(contextMenuListeners, l -> l.contextMenu(event));
        }
    }

    /**
     * Calls the listeners one by one on the caller's thread; an exception from one stops the rest
     * and reaches the AWT dispatcher.
     */
    private static <L> void fire(List<L> listeners, Consumer<L> call) {
        for (L l : listeners) {
            call.accept(l);
        }
    }

    /**
     * The multiple-selection key is the menu shortcut key (Ctrl, or Command on macOS).
     */
    private static CPCanvas.MouseEvent convert(java.awt.event.MouseEvent e) {
        // Example: on Windows the mask is CTRL_DOWN_MASK, so for a Shift+Ctrl click modifiersEx
        // has both SHIFT_DOWN_MASK and CTRL_DOWN_MASK set, the AND is non-zero, and both the
        // shortcut and the selection flag become true.
        final boolean menuShortcutKeyDown = (e.getModifiersEx() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0;
        // SwingUtilities checks the button masks, so a moved event reports no button while a drag
        // reports the one held.
        return new CPCanvas.MouseEvent(e.getX(), e.getY(), e.getClickCount(), SwingUtilities.isLeftMouseButton(e), SwingUtilities.isMiddleMouseButton(e),
                e.isPopupTrigger(), e.isAltDown(), e.isShiftDown(), menuShortcutKeyDown, menuShortcutKeyDown);
    }

    /**
     * No duplicate check: a listener added twice is called twice per event.
     */
    public void addMouseListener(CPCanvas.MouseListener l) {
        mouseListeners.add(l);
    }

    public void addMouseMotionListener(CPCanvas.MouseMotionListener l) {
        mouseMotionListeners.add(l);
    }

    public void addMouseWheelListener(CPCanvas.MouseWheelListener l) {
        mouseWheelListeners.add(l);
    }

    public void addKeyListener(CPCanvas.KeyListener l) {
        keyListeners.add(l);
    }

    public void addContextMenuListener(CPCanvas.ContextMenuListener l) {
        contextMenuListeners.add(l);
    }
}
