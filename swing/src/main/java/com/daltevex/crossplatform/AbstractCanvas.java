package com.daltevex.crossplatform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The part of a canvas that does not depend on the platform: its size listeners and whether the
 * prepare and render times are shown over it.
 *
 * @param <C> the native component
 */
public abstract class AbstractCanvas<C> implements CPCanvas<C> {

    private final List<SizeListener> sizeListeners = new CopyOnWriteArrayList<>();

    private volatile boolean showTiming;

    public void addSizeListener(SizeListener l) {
        sizeListeners.add(l);
    }

    /**
     * Tells the size listeners the canvas's current size.
     */
    protected void notifySizeChanged(double width, double height) {
        for (SizeListener l : sizeListeners) {
            l.sizeChanged(width, height);
        }
    }

    public boolean isShowTiming() {
        return showTiming;
    }

    /**
     * Shows the prepare and render times over the canvas from its next paint on.
     */
    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
    }

    @Override
    public abstract C getNativeComponent();
}
