package com.daltevex.timer;

/**
 * A timer run by its own thread: it fires once, {@code delay} ms after the last {@link #restart()};
 * each restart before then postpones the firing, unless the timer is not postponing: then it fires
 * {@code delay} ms after the first restart since it last fired. {@link #stop()} cancels a pending
 * firing and ends the thread's {@link #run()}.
 */
public class PostponingTimer extends Timer implements Runnable {

    private final int delay;

    private final boolean postponing;

    private boolean pending;

    /**
     * When a pending firing is due, in {@link System#nanoTime()} terms.
     */
    private long due;

    private boolean stopped;

    public PostponingTimer(int delay, boolean postponing) {
        this.delay = delay;
        this.postponing = postponing;
    }

    public synchronized void restart() {
        if (postponing || !pending) {
            due = System.nanoTime() + delay * 1_000_000L;
        }
        pending = true;
        stopped = false;
        notifyAll();
    }

    public synchronized void stop() {
        pending = false;
        stopped = true;
        notifyAll();
    }

    @Override
    public void run() {
        synchronized (this) {
            // A thread started after a stop runs until the next one.
            stopped = false;
        }
        try {
            while (awaitDue()) {
                // Fired outside the lock, so restart does not wait for the listeners.
                fireTimerTriggered();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits until a pending firing is due and takes it, or returns false once stopped.
     */
    private synchronized boolean awaitDue() throws InterruptedException {
        while (!stopped) {
            if (!pending) {
                wait();
            } else {
                final long left = due - System.nanoTime();
                if (left <= 0) {
                    pending = false;
                    return true;
                }
                wait(Math.max(1, left / 1_000_000L));
            }
        }
        return false;
    }

    @Override
    public synchronized String toString() {
        return "PostponingTimer{delay=" + delay + ", pending=" + pending + ", stopped=" + stopped + '}';
    }
}
