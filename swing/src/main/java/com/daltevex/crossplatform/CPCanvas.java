/*
 * Declares the platform-neutral canvas contract: a native component, listener registration for
 * mouse, motion, wheel, key and context-menu input, and immutable event classes that carry that
 * input. A platform handler, such as the Swing one, turns native events into these classes and
 * calls the listeners of the matching kind. AbstractCanvas adds size listeners on top. Palettes
 * and palette providers link density layers to the colours they paint.
 */
package com.daltevex.crossplatform;

/**
 * A cross-platform drawing surface: its native component, how density layers are rendered and
 * the input events it hands to its listeners.
 *
 * @param <C> the native component
 */
public interface CPCanvas<C> {

    /**
     * Constants keep this declaration order, which ordinal() and values() follow, so reordering
     * changes both.
     */
    enum Rendering {
        Density,
        AlphaBlended,
        Opaque,
        Print
    }

    C getNativeComponent();

    void addMouseListener(MouseListener l);

    void addMouseMotionListener(MouseMotionListener l);

    void addMouseWheelListener(MouseWheelListener l);

    void addKeyListener(KeyListener l);

    void addContextMenuListener(ContextMenuListener l);

    /**
     * Mirrors AWT's mouse listener; the Swing handler calls each method on the thread that
     * delivers the AWT event, once per converted event.
     */
    interface MouseListener {
        void mouseClicked(MouseEvent event);

        void mousePressed(MouseEvent event);

        void mouseReleased(MouseEvent event);

        void mouseEntered(MouseEvent event);

        void mouseExited(MouseEvent event);
    }

    /**
     * Dragged events come while a button is held and moved events otherwise; both carry the same
     * fields as the mouse listener's events.
     */
    interface MouseMotionListener {
        void mouseDragged(MouseEvent event);

        void mouseMoved(MouseEvent event);
    }

    interface MouseWheelListener {
        void mouseWheelMoved(MouseWheelEvent event);
    }

    interface KeyListener {
        void keyTyped(KeyEvent event);

        void keyPressed(KeyEvent event);

        void keyReleased(KeyEvent event);
    }

    interface ContextMenuListener {
        void contextMenu(ContextMenuEvent event);
    }

    /**
     * Told the canvas's size when it is resized or shown.
     */
    interface SizeListener {
        void sizeChanged(double width, double height);
    }

    /**
     * Gives the palette that density layers colour with.
     */
    interface PaletteProvider {
        Palette getPalette();
    }

    /**
     * Maps a position in [0, 1] to a colour; 1.0 gives the colour of the densest pixels.
     */
    interface Palette {
        java.awt.Color getColor(double position);
    }

    /**
     * A pointer event in canvas coordinates, with the buttons and modifier keys of that moment.
     */
    class MouseEvent {
        private final int x;
        private final int y;
        /**
         * The count of quick successive clicks the platform reports, for example 2 on the second
         * press of a double click.
         */
        private final int clickCount;
        private final boolean leftMouseButton;
        private final boolean middleMouseButton;
        private final boolean popupTrigger;
        private final boolean altKeyDown;
        private final boolean shiftKeyDown;
        private final boolean menuShortcutKeyDown;
        /**
         * A flag of its own, although the Swing handler fills it and menuShortcutKeyDown from the
         * same mask test, so there the two always agree.
         */
        private final boolean multipleSelectionKey;

        public MouseEvent(int x, int y, int clickCount, boolean leftMouseButton, boolean middleMouseButton, boolean popupTrigger,
                          boolean altKeyDown, boolean shiftKeyDown, boolean menuShortcutKeyDown, boolean multipleSelectionKey) {
            this.x = x;
            this.y = y;
            this.clickCount = clickCount;
            this.leftMouseButton = leftMouseButton;
            this.middleMouseButton = middleMouseButton;
            this.popupTrigger = popupTrigger;
            this.altKeyDown = altKeyDown;
            this.shiftKeyDown = shiftKeyDown;
            this.menuShortcutKeyDown = menuShortcutKeyDown;
            this.multipleSelectionKey = multipleSelectionKey;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getClickCount() {
            return clickCount;
        }

        public boolean isLeftMouseButton() {
            return leftMouseButton;
        }

        public boolean isMiddleMouseButton() {
            return middleMouseButton;
        }

        public boolean isPopupTrigger() {
            return popupTrigger;
        }

        public boolean isAltKeyDown() {
            return altKeyDown;
        }

        public boolean isShiftKeyDown() {
            return shiftKeyDown;
        }

        public boolean isMenuShortcutKeyDown() {
            return menuShortcutKeyDown;
        }

        public boolean isMultipleSelectionKey() {
            return multipleSelectionKey;
        }
    }

    class MouseWheelEvent extends MouseEvent {
        /**
         * Whole wheel notches; in AWT a negative value means rotated away from the user and a
         * positive one toward.
         */
        private final int wheelRotation;

        /**
         * Copies every field of the given event, so the wheel event keeps its position, buttons
         * and modifiers.
         */
        public MouseWheelEvent(MouseEvent event, int wheelRotation) {
            super(event.getX(), event.getY(), event.getClickCount(), event.isLeftMouseButton(), event.isMiddleMouseButton(), event.isPopupTrigger(),
                    event.isAltKeyDown(), event.isShiftKeyDown(), event.isMenuShortcutKeyDown(), event.isMultipleSelectionKey());
            this.wheelRotation = wheelRotation;
        }

        public int getWheelRotation() {
            return wheelRotation;
        }
    }

    /**
     * A key event; the key code is a {@link java.awt.event.KeyEvent} VK_ constant.
     */
    class KeyEvent {
        private final int keyCode;

        public KeyEvent(int keyCode) {
            this.keyCode = keyCode;
        }

        public int getKeyCode() {
            return keyCode;
        }
    }

    /**
     * Holds only the position, in the component's coordinates as AWT reports them, which suits
     * passing straight to CPPopupMenu.show.
     */
    class ContextMenuEvent {
        private final int x;
        private final int y;

        public ContextMenuEvent(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
