/*
 * Adapts PostponingTimer to the CPTimer interface by running each PostponingTimer as a Runnable on
 * its own daemon thread. restart starts these threads lazily. The main timer passes each trigger
 * to every registered listener. An optional keep-alive timer, when it fires, stops both timers and
 * clears the thread references, so the next restart starts fresh threads. Thread bookkeeping is
 * guarded by the instance monitor in restart and in the keep-alive callback.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.timer.AbstractCPTimer;
import com.daltevex.timer.CPTimerListener;
import com.daltevex.timer.PostponingTimer;
import com.daltevex.timer.Timer;

/**
 * A simple timer based on Timer.
 *
 */
public class SwingTimer extends AbstractCPTimer {
    private final String name;

    private PostponingTimer timer;
    /**
     * It stays null in the three-argument constructor, and restart and stop check for null before
     * using it.
     */
    private PostponingTimer keepAliveTimer;

    /**
     * A null or dead thread tells restart to start a new one.
     */
    private Thread timerThread;
    private Thread keepAliveThread;

    public SwingTimer(String name, int delay, boolean postponing) {
        this.name = name;

        timer = new PostponingTimer(delay, postponing);
        keepAliveTimer = null;

        timer.addActionListener(new Timer.TimerListener() {
            @Override
            public void timerTriggered() {
                for (CPTimerListener listener : listeners) {
                    listener.timerTriggered();
                }
            }
        });
    }

    public SwingTimer(String name, int delay, int keepAlive, boolean postponing) {
        this.name = name;

        // The assert runs only with -ea. The keep-alive delay must exceed the firing delay, or the
        // keep-alive timer could stop everything before the main timer fires.
        assert keepAlive > delay;

        timer = new PostponingTimer(delay, postponing);
        keepAliveTimer = new PostponingTimer(keepAlive, true);

        timer.addActionListener(new Timer.TimerListener() {
            @Override
            public void timerTriggered() {
                for (CPTimerListener listener : listeners) {
                    listener.timerTriggered();
                }
            }
        });

        keepAliveTimer.addActionListener(new Timer.TimerListener() {
            @Override
            public void timerTriggered() {
                // This uses the same monitor as restart, so a restart either runs entirely before
                // this stop-and-clear or after it, when it finds null references and starts new
                // threads.
                synchronized (SwingTimer.this) {
                    timer.stop();
                    keepAliveTimer.stop();

                    keepAliveThread = null;
                    timerThread = null;
                }
            }
        });
    }

    @Override
    public synchronized void restart() {
        // the timers run on their own daemon threads
        if (timerThread == null || !timerThread.isAlive()) {
            timerThread = new Thread(timer);
            timerThread.setName(name != null ? name + "$Timer" : "Coalescing$Timer");
            timerThread.setDaemon(true);
            timerThread.start();
        }
        if (keepAliveTimer != null && (keepAliveThread == null || !keepAliveThread.isAlive())) {
            keepAliveThread = new Thread(keepAliveTimer);
            keepAliveThread.setName(name != null ? name + "$KeepAlive" : "Coalescing$KeepAlive");
            keepAliveThread.setDaemon(true);
            keepAliveThread.start();
        }
        // Each restart of a postponing timer pushes the firing back by the full delay, and also
        // renews the keep-alive window when there is one.
        timer.restart();
        if (keepAliveTimer != null) {
            keepAliveTimer.restart();
        }
    }

    /**
     * This method is not synchronized and leaves the thread references set, so a later restart
     * reuses any thread that is still alive.
     */
    public void stop() {
        timer.stop();
        if (keepAliveTimer != null) {
            keepAliveTimer.stop();
        }
    }

    @Override
    public String toString() {
        // Shows the timer and whether each worker thread is currently alive, not the thread
        // objects themselves.
        return "SwingTimer{" +
                "timer=" + timer +
                "timerThread=" + (timerThread != null && timerThread.isAlive()) +
                "keepAliveThread=" + (keepAliveThread != null && keepAliveThread.isAlive()) +
                '}';
    }
}
