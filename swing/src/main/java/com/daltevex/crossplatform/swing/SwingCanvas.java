/*
 * Renders a stack of drawing layers into a Swing panel and forwards input listeners to a handler
 * built around that panel. Each add method picks a layer class and hooks a listener onto the
 * drawing. For most layers a change marks that layer dirty. For direct layers it only asks for a
 * repaint. Dirty layers collect in a set inside the panel, and a timer, restarted only while the
 * panel is showing, runs prepare, which hands each dirty layer the current size and then requests
 * a repaint. paint draws every layer in the order they were added.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.AbstractCanvas;
import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.swing.layer.AveragingSwingLayer;
import com.daltevex.crossplatform.swing.layer.BufferedSwingLayer;
import com.daltevex.crossplatform.swing.layer.DensitySwingLayer;
import com.daltevex.crossplatform.swing.layer.DirectSwingLayer;
import com.daltevex.crossplatform.swing.layer.SwingLayer;
import com.daltevex.igraphics.GraphicsContextDrawing;
import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.IDrawingListener;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.pressure.Pressure;
import com.daltevex.igraphics.swing.SwingIGraphics;
import com.daltevex.igraphics.swing.SwingITiming;
import com.daltevex.timer.CPTimer;
import com.daltevex.timer.CPTimerListener;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A canvas based on {@link JComponent}.
 *
 */
@SuppressWarnings({"ForLoopReplaceableByForEach"})
public class SwingCanvas extends AbstractCanvas<JComponent> {

    // Layers are painted in list order, so the first one added ends up underneath. The
    // copy-on-write list lets paint and schedulePrepare iterate while layers are added or cleared
    // without a ConcurrentModificationException.
    private final List<SwingLayer> layers = new CopyOnWriteArrayList<>();
    // Holds each drawing with the listener attached to it, one entry per layer, so
    // removeAllLayers can detach them all again.
    private final List<Map.Entry<IDrawing, IDrawingListener>> drawings = new CopyOnWriteArrayList<>();

    private final CanvasComponent canvas;
    private final SwingCanvasHandler handler;

    // These record how long prepare and paint take; they are drawn over the canvas only when
    // isShowTiming() is true.
    private SwingITiming prepareTiming = new SwingITiming("Prepare");
    private SwingITiming renderTiming = new SwingITiming("Render");

    protected SwingCanvas() {
        this.canvas = new CanvasComponent();
        handler = new SwingCanvasHandler(canvas);
        // The panel's constructor already reaches updateColorTheme through updateUI, before canvas
        // and handler are assigned; this second call runs once both are set.
        updateColorTheme();
    }

    // Each call wraps the panel's current Graphics in a new SwingIGraphics; Swing's getGraphics
    // returns null while the component is not displayable.
    public IGraphics getIGraphics() {
        return new SwingIGraphics((Graphics2D) canvas.getGraphics());
    }

    public void setStyleClass(String... styleClasses) {
        AbstractSwingComponent.setStyleClass(this, styleClasses);
    }

    public void updateColorTheme() {
    }

    // This canvas does not support GraphicsContextDrawing layers, so callers always get
    // UnsupportedOperationException.
    public void addLayer(GraphicsContextDrawing drawing) {
        throw new UnsupportedOperationException();
    }

    // The non-Density modes ignore pressure and draw with the single palette color at 1.0.
    // AlphaBlended differs from Opaque only by its half-opacity SRC_OVER composite. An unknown
    // mode throws before anything is added or registered.
    public void addDensityLayer(CPCanvas.Rendering rendering, IDrawing iDrawing, Pressure pressure, CPCanvas.PaletteProvider paletteProvider) {
        final SwingLayer layer;
        switch (rendering) {
            case Density:
                layer = new DensitySwingLayer(iDrawing, 0, 0, true, pressure, paletteProvider);
                break;
            case AlphaBlended:
                // With SRC_OVER at 0.5, an opaque white layer pixel over black comes out as mid
                // gray: 0.5 × white + 0.5 × black.
                final float alpha = 0.5f;
                layer = new BufferedSwingLayer(iDrawing, true, paletteProvider.getPalette().getColor(1.0), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                break;
            case Opaque:
                layer = new BufferedSwingLayer(iDrawing, true, paletteProvider.getPalette().getColor(1.0), null);
                break;
            case Print:
                layer = new DirectSwingLayer(iDrawing, paletteProvider.getPalette().getColor(1.0));
                break;
            default:
                throw new IllegalArgumentException();
        }
        this.layers.add(layer);
        // The listener only marks the layer dirty, so a burst of changes is handled by the
        // timer-driven prepare instead of each change preparing at once.
        registerDrawing(iDrawing, new IDrawingListener() {
            @Override
            public void iDrawingChanged() {
                canvas.schedulePrepare(layer);
            }
        });
        // This first mark makes sure the new layer gets prepared even if its drawing never
        // changes.
        canvas.schedulePrepare(layer);
    }

    // Only Density gets an AveragingSwingLayer here. AlphaBlended and Opaque build the same
    // BufferedSwingLayer, so they look alike in this method.
    public void addAveragingLayer(CPCanvas.Rendering rendering, IDrawing iDrawing) {
        final SwingLayer layer;
        switch (rendering) {
            case Density:
                layer = new AveragingSwingLayer(iDrawing, true);
                layers.add(layer);
                break;
            case AlphaBlended:
                layer = new BufferedSwingLayer(iDrawing, true);
                layers.add(layer);
                break;
            case Opaque:
                layer = new BufferedSwingLayer(iDrawing, true);
                layers.add(layer);
                break;
            case Print:
                layer = new DirectSwingLayer(iDrawing);
                layers.add(layer);
                break;
            default:
                throw new IllegalArgumentException();
        }
        registerDrawing(iDrawing, new IDrawingListener() {
            @Override
            public void iDrawingChanged() {
                canvas.schedulePrepare(layer);
            }
        });
        canvas.schedulePrepare(layer);
    }

    // A change to a direct layer only requests a repaint and never marks it dirty. It is prepared
    // only when refresh, a resize or a showing change marks all layers.
    public void addLayer(IDrawing iDrawing) {
        final DirectSwingLayer layer = new DirectSwingLayer(iDrawing);
        layers.add(layer);
        registerDrawing(iDrawing, new IDrawingListener() {
            @Override
            public void iDrawingChanged() {
                canvas.scheduleRender();
            }
        });
        canvas.scheduleRender();
    }

    public void addBufferedLayer(IDrawing iDrawing) {
        final BufferedSwingLayer layer = new BufferedSwingLayer(iDrawing, true);
        layers.add(layer);
        registerDrawing(iDrawing, new IDrawingListener() {
            @Override
            public void iDrawingChanged() {
                canvas.schedulePrepare(layer);
            }
        });
        canvas.schedulePrepare(layer);
    }

    // The entry keeps the exact listener instance so removeAllLayers can detach that same object.
    // A drawing added twice gets two entries and two listeners.
    private void registerDrawing(IDrawing drawing, IDrawingListener listener) {
        drawings.add(Map.entry(drawing, listener));
        drawing.addIDrawingListener(listener);
    }

    public void removeAllLayers() {
        // The layers are cleared before the listeners are detached, so any paint after this point
        // draws nothing.
        layers.clear();
        for (Map.Entry<IDrawing, IDrawingListener> entry : drawings) {
            entry.getKey().removeIDrawingListener(entry.getValue());
        }
        drawings.clear();
    }

    public double getWidth() {
        return canvas.getWidth();
    }

    public double getHeight() {
        return canvas.getHeight();
    }

    // refresh rebuilds every layer through the prepare timer, while repaint only redraws what the
    // layers already hold.
    public void refresh() {
        canvas.schedulePrepare();
    }

    public void repaint() {
        canvas.scheduleRender();
    }

    @Override
    public JComponent getNativeComponent() {
        return canvas;
    }

    private class CanvasComponent extends JPanel {

        /**
         * A set, so a layer marked several times before the timer fires is prepared once in the
         * next pass.
         */
        private final Set<SwingLayer> dirtyLayers = new HashSet<>();

        /**
         * prepare runs from this timer's callback instead of straight from the change listeners,
         * so schedulePrepare calls in a row restart the timer rather than each running a prepare.
         */
        protected final CPTimer timer = SwingFactory.getInstance().createTimer("Canvas$Prepare", 50, true, new CPTimerListener() {
            @Override
            public void timerTriggered() {
                prepare();
            }
        });

        private CanvasComponent() {
            // The panel is non-opaque, so Swing paints the parent first and the layers overlay it.
            this.setOpaque(false);
            addComponentListener(new ComponentListener() {
                @Override
                public void componentResized(ComponentEvent e) {
                    SwingCanvas.this.notifySizeChanged(getWidth(), getHeight());
                    // Every layer is marked dirty because its prepared state was built for the old
                    // width and height.
                    schedulePrepare();
                }

                @Override
                public void componentMoved(ComponentEvent e) {
                }

                @Override
                public void componentShown(ComponentEvent e) {
                }

                @Override
                public void componentHidden(ComponentEvent e) {
                }
            });

            addHierarchyListener(new HierarchyListener() {
                @Override
                public void hierarchyChanged(HierarchyEvent e) {
                    // Only SHOWING_CHANGED counts here. While the panel is hidden, schedulePrepare
                    // adds to the set without restarting the timer, so becoming visible is the
                    // point where the pending work starts.
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                        SwingCanvas.this.notifySizeChanged(getWidth(), getHeight());
                        schedulePrepare();
                    }
                }
            });

            updateUI();
        }

        @Override
        public void updateUI() {
            // Swing look-and-feel code installs its default background only when the current one
            // is null or a UIResource, so clearing it first lets the new theme's background apply.
            setBackground(null);
            super.updateUI();
            SwingCanvas.this.updateColorTheme();
        }

        private void schedulePrepare(SwingLayer layer) {
            dirtyLayers.add(layer);
            // Off screen, marks pile up in dirtyLayers until a resize or showing change triggers a
            // full schedulePrepare.
            if (isShowing()) {
                timer.restart();
            }
        }

        private void schedulePrepare() {
            for (SwingLayer layer : layers) {
                dirtyLayers.add(layer);
            }
            if (isShowing()) {
                timer.restart();
            }
        }

        private void prepare() {
            prepareTiming.start();
            // Width and height are read once, so every layer in this pass prepares for the same
            // size.
            final int width = getWidth();
            final int height = getHeight();
            // The set is copied and then cleared, so layers marked while this loop runs land in
            // the fresh set for the next pass instead of changing the set being iterated.
            final List<SwingLayer> dirtyLayers = new ArrayList<>(this.dirtyLayers);
            this.dirtyLayers.clear();
            for (SwingLayer layer : dirtyLayers) {
                layer.prepare(width, height);
            }
            prepareTiming.end();

            // The repaint request comes after all dirty layers are prepared, so paint shows the
            // updated layers together.
            scheduleRender();
        }

        public void scheduleRender() {
            // JComponent.repaint only queues a paint request and may be called off the event
            // thread; several calls close together can merge into one paint.
            repaint();
        }

        @Override
        public void paint(Graphics g) {
            renderTiming.start();

            // Printing does not wait for the timer, so pending dirty layers are prepared
            // synchronously and the printout shows current data.
            if (isPaintingForPrint()) {
                prepare();
            }

            Graphics2D g2 = (Graphics2D) g;

            // Layers that draw text pick up the panel's font from the Graphics.
            g2.setFont(getFont());
            for (SwingLayer layer : layers) {
                layer.render(g2);
            }

            renderTiming.end();

            // The timing overlays are drawn after the layers so they appear on top.
            if (isShowTiming()) {
                prepareTiming.draw(g2, new Dimension(getWidth(), getHeight()), 32);
                renderTiming.draw(g2, new Dimension(getWidth(), getHeight()), 16);
            }
        }
    }

    // Each listener method forwards to the handler, which was built around the panel in the
    // constructor.
    public void addMouseListener(CPCanvas.MouseListener l) {
        handler.addMouseListener(l);
    }

    public void addMouseMotionListener(CPCanvas.MouseMotionListener l) {
        handler.addMouseMotionListener(l);
    }

    public void addMouseWheelListener(CPCanvas.MouseWheelListener l) {
        handler.addMouseWheelListener(l);
    }

    public void addKeyListener(CPCanvas.KeyListener l) {
        handler.addKeyListener(l);
    }

    public void addContextMenuListener(CPCanvas.ContextMenuListener l) {
        handler.addContextMenuListener(l);
    }
}
