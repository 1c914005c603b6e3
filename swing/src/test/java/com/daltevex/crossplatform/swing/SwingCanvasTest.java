/*
 * Tests a Swing canvas by adding layers of drawings, painting its component into images on the
 * event thread and checking sample pixels; further tests cover repreparing, printing, timing text,
 * size listeners and input forwarding. Layers may be prepared after they are added, so checks that
 * depend on them poll with awaitPaint or sleep first. Each test shows the canvas at 80 by 40
 * pixels in a new frame below a text field, and disposes the frame afterwards.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.IDrawingListener;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.pressure.Pressure;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class SwingCanvasTest {

    /** A drawing that counts how often it is drawn. */
    static class Drawing implements IDrawing {
        /**
         * Filled by the canvas; tests call the first entry to report a change, and expect the list
         * to be empty once the layers are removed.
         */
        final List<IDrawingListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Counts calls to draw, so a test can tell how often a layer drew this drawing.
         */
        final AtomicInteger draws = new AtomicInteger();
        final Consumer<IGraphics> body;

        Drawing(Consumer<IGraphics> body) {
            this.body = body;
        }

        public void draw(IGraphics g) {
            draws.incrementAndGet();
            body.accept(g);
        }

        public void addIDrawingListener(IDrawingListener l) { listeners.add(l); }

        public void removeIDrawingListener(IDrawingListener l) { listeners.remove(l); }
    }

    /**
     * Fills a 10 by 10 square of the given colour at x, from y 0; squares at x 0, 10, 20 and so on
     * sit side by side and are sampled at 10k+2, 5.
     */
    static Drawing rect(Color color, int x) {
        return new Drawing(g -> {
            g.setColor(color);
            g.fillRect(x, 0, 10, 10);
        });
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own canvas and
     * component.
     */
    private final SwingCanvas canvas = new SwingCanvas();
    private final JComponent component = canvas.getNativeComponent();
    private final JTextField field = new JTextField();
    private JFrame frame;

    @BeforeEach
    void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            // Matches the 80 by 40 images that paint and isEmpty read.
            component.setPreferredSize(new Dimension(80, 40));
            frame.add(component);
            // The field takes the focus first, so the input test can see the canvas take it from
            // the field.
            frame.add(field, BorderLayout.NORTH);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @AfterEach
    void dispose() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * Paints the component into a new transparent image on the event thread; any pixel left
     * unpainted reads as 0.
     */
    private BufferedImage paint() throws Exception {
        final BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_ARGB);
        SwingUtilities.invokeAndWait(() -> {
            final Graphics2D g = image.createGraphics();
            component.paint(g);
            g.dispose();
        });
        return image;
    }

    /**
     * Repaints every 50 ms, at most 100 more times (about five seconds), until the check passes,
     * and returns the last image either way, so a timeout shows up as failing assertions.
     */
    private BufferedImage awaitPaint(Predicate<BufferedImage> done) throws Exception {
        BufferedImage image = paint();
        for (int i = 0; i < 100 && !done.test(image); i++) {
            Thread.sleep(50);
            image = paint();
        }
        return image;
    }

    @Test
    void layersOfEachKindAppearAndRemoveAllLayersEmptiesAndDetaches() throws Exception {
        // Maps a density p to red with alpha round(255 p): p 1 gives 0xFFFF0000, and p 0.5 gives
        // round(127.5) = 128, so 0x80FF0000.
        final CPCanvas.PaletteProvider palette = () -> p -> new Color(255, 0, 0, (int) Math.round(255 * p));
        // Drawing 2 sets no colour; it covers x 20 to 30 once and x 20 to 25 a second time.
        final List<Drawing> drawings = new ArrayList<>(List.of(rect(Color.BLUE, 0), rect(Color.BLUE, 10),
                new Drawing(g -> {
                    g.fillRect(20, 0, 10, 10);
                    g.fillRect(20, 0, 5, 10);
                })));
        canvas.addLayer(drawings.get(0));
        canvas.addBufferedLayer(drawings.get(1));
        canvas.addDensityLayer(CPCanvas.Rendering.Density, drawings.get(2), new Pressure(0.5), palette);
        // Adds drawings 3, 4 and 5 as green squares at x 30, 40 and 50, since drawings.size() is
        // 3, 4 and 5 when each one is made.
        for (CPCanvas.Rendering rendering : List.of(CPCanvas.Rendering.AlphaBlended, CPCanvas.Rendering.Opaque, CPCanvas.Rendering.Print)) {
            drawings.add(rect(Color.GREEN, 10 * drawings.size()));
            canvas.addDensityLayer(rendering, drawings.get(drawings.size() - 1), new Pressure(1), palette);
        }
        // Drawing 6 fills the same square at x 60 in red and then in blue.
        drawings.add(new Drawing(g -> {
            g.setColor(Color.RED);
            g.fillRect(60, 0, 10, 10);
            g.setColor(Color.BLUE);
            g.fillRect(60, 0, 10, 10);
        }));
        canvas.addAveragingLayer(CPCanvas.Rendering.Density, drawings.get(6));

        // Blue for the plain and buffered layers; at x 22 the density layer is covered twice at
        // pressure 0.5, so density 1 gives full red; the palette's red replaces the drawings'
        // green, with the alpha-blended layer expected at half alpha; the averaging layer's red
        // and blue come out at 0x80 each.
        final int[] expected = {0xFF0000FF, 0xFF0000FF, 0xFFFF0000, 0x80FF0000, 0xFFFF0000, 0xFFFF0000, 0xFF800080};
        // Waits until each of the seven squares shows a non-zero pixel.
        final BufferedImage image = awaitPaint(i -> IntStream.range(0, 7).allMatch(k -> i.getRGB(10 * k + 2, 5) != 0));
        for (int k = 0; k < expected.length; k++) {
            assertArgb(expected[k], image.getRGB(10 * k + 2, 5));
        }
        // Half the density layer is covered once at pressure 0.5: half way along the palette.
        assertArgb(0x80FF0000, image.getRGB(27, 5));

        // After removal, every sample point must paint as 0 and every drawing's listener list must
        // be empty.
        canvas.removeAllLayers();
        final BufferedImage empty = paint();
        for (int k = 0; k < expected.length; k++) {
            assertEquals(0, empty.getRGB(10 * k + 2, 5));
            assertTrue(drawings.get(k).listeners.isEmpty());
        }
    }

    @Test
    void aDrawingChangeRepreparesItsOwnLayerOnly() throws Exception {
        final Drawing changed = rect(Color.BLUE, 0);
        final Drawing other = rect(Color.BLUE, 10);
        canvas.addBufferedLayer(changed);
        canvas.addBufferedLayer(other);
        // Waits for both squares, the second sampled at x 15, then sleeps so that preparing
        // started by the adds is over before the counts are taken.
        awaitPaint(i -> i.getRGB(15, 5) != 0);
        Thread.sleep(300);
        final int before = changed.draws.get();
        final int otherBefore = other.draws.get();
        // Calls the listener the canvas registered on this drawing, as a change of the drawing
        // would.
        changed.listeners.get(0).iDrawingChanged();
        // After 300 ms the changed drawing must have been drawn exactly once more and the other
        // not at all.
        Thread.sleep(300);
        assertEquals(before + 1, changed.draws.get());
        assertEquals(otherBefore, other.draws.get());
    }

    @Test
    void printingPreparesPendingLayersFirst() throws Exception {
        // This canvas is never shown, so nothing prepares its layer before print is called.
        final SwingCanvas hidden = new SwingCanvas();
        hidden.addBufferedLayer(rect(Color.BLUE, 0));
        final BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        SwingUtilities.invokeAndWait(() -> {
            hidden.getNativeComponent().setSize(20, 20);
            final Graphics2D g = image.createGraphics();
            // print runs at once on the event thread with no polling, so blue can be at 5, 5 only
            // if printing prepares the pending layer itself.
            hidden.getNativeComponent().print(g);
            g.dispose();
        });
        assertEquals(0xFF0000FF, image.getRGB(5, 5));
    }

    @Test
    void timingIsDrawnWhenShown() throws Exception {
        // With no layers, the canvas must paint nothing until timing is turned on.
        assertTrue(isEmpty(paint()));
        canvas.setShowTiming(true);
        assertFalse(isEmpty(paint()));
    }

    @Test
    void resizeTellsSizeListeners() throws Exception {
        final List<String> sizes = new CopyOnWriteArrayList<>();
        canvas.addSizeListener((width, height) -> sizes.add(width + "x" + height));
        SwingUtilities.invokeAndWait(() -> {
            frame.setSize(120, 90);
            frame.validate();
        });
        // An empty task queued behind the resize lets the events the resize posted run before the
        // check.
        SwingUtilities.invokeAndWait(() -> { });
        // Only the last reported size must match the current one; earlier sizes, such as those
        // from the first layout, may come before it.
        assertEquals(canvas.getWidth() + "x" + canvas.getHeight(), sizes.get(sizes.size() - 1));
    }

    @Test
    void inputReachesListenersWithItsValues() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        canvas.addMouseListener(new CPCanvas.MouseListener() {
            public void mouseClicked(CPCanvas.MouseEvent e) { }
            public void mousePressed(CPCanvas.MouseEvent e) {
                events.add("pressed " + e.getX() + "," + e.getY() + " " + e.getClickCount() + " left=" + e.isLeftMouseButton()
                        + " shift=" + e.isShiftKeyDown() + " alt=" + e.isAltKeyDown() + " menu=" + e.isMenuShortcutKeyDown()
                        + " multi=" + e.isMultipleSelectionKey());
            }

            public void mouseReleased(CPCanvas.MouseEvent e) {
                events.add("released popup=" + e.isPopupTrigger());
            }

            public void mouseEntered(CPCanvas.MouseEvent e) { }
            public void mouseExited(CPCanvas.MouseEvent e) { }
        });
        canvas.addMouseMotionListener(new CPCanvas.MouseMotionListener() {
            public void mouseDragged(CPCanvas.MouseEvent e) {
                events.add("dragged middle=" + e.isMiddleMouseButton() + " left=" + e.isLeftMouseButton());
            }

            public void mouseMoved(CPCanvas.MouseEvent e) { }
        });
        canvas.addMouseWheelListener(e -> events.add("wheel " + e.getWheelRotation() + " at " + e.getX()));
        canvas.addContextMenuListener(e -> events.add("menu " + e.getX() + "," + e.getY()));
        canvas.addKeyListener(new CPCanvas.KeyListener() {
            public void keyTyped(CPCanvas.KeyEvent e) { }
            public void keyPressed(CPCanvas.KeyEvent e) {
                events.add("key " + e.getKeyCode());
            }

            public void keyReleased(CPCanvas.KeyEvent e) { }
        });

        final Robot robot = new Robot();
        // Waiting for the field first means the canvas gets the focus from the press, not from the
        // window opening.
        awaitFocus(field);
        SwingUtilities.invokeAndWait(() -> {
            final long now = System.currentTimeMillis();
            // A left press at 5, 7 with shift and ctrl held and a click count of 2; the expected
            // text reads ctrl as both the menu shortcut and the multiple-selection key, with alt
            // false.
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, now,
                    InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, 5, 7, 2, false, MouseEvent.BUTTON1));
            // A drag with only the middle button down, so left must read false.
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON2_DOWN_MASK, 6, 7, 0, false));
            // A unit scroll at x 9 with a wheel rotation of -3, the last argument.
            component.dispatchEvent(new MouseWheelEvent(component, MouseEvent.MOUSE_WHEEL, now, 0, 9, 7, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -3));
            // A right-button release at 11, 12 flagged as a popup trigger; the release listener is
            // expected first, then the context-menu listener at the same point.
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, now, 0, 11, 12, 1, true, MouseEvent.BUTTON3));
        });
        // The press gave the canvas the focus, so real keys reach it.
        awaitFocus(component);
        // Robot sends real key events through the system, which reach the canvas only while it
        // holds the focus.
        robot.keyPress(KeyEvent.VK_Z);
        robot.keyRelease(KeyEvent.VK_Z);
        robot.waitForIdle();
        // The events must arrive in exactly this order, with nothing from the other listener
        // methods.
        assertEquals(List.of("pressed 5,7 2 left=true shift=true alt=false menu=true multi=true",
                "dragged middle=true left=false", "wheel -3 at 9", "released popup=true", "menu 11,12", "key " + KeyEvent.VK_Z), events);
    }

    /**
     * Polls every 20 ms for about two seconds and returns without failing if the focus never
     * arrives.
     */
    private static void awaitFocus(JComponent c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.isFocusOwner(); i++) {
            Thread.sleep(20);
        }
    }

    private static boolean isEmpty(BufferedImage image) {
        // Reads all 80 by 40 pixels and is true only when every one is 0, fully transparent.
        return Arrays.stream(image.getRGB(0, 0, 80, 40, null, 0, 80)).allMatch(argb -> argb == 0);
    }

    /**
     * Compares the four 8-bit channels one at a time, allowing a difference of 2 in each, and
     * shows the actual value in hex on failure.
     */
    private static void assertArgb(int expected, int argb) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, argb >>> shift & 0xFF, 2, Integer.toHexString(argb));
        }
    }
}
