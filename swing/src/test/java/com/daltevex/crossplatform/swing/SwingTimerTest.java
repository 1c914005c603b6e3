package com.daltevex.crossplatform.swing;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Checks timers from the Swing factory against real time: a postponing timer fires once after a
 * burst of restarts, a non-postponing one fires during the burst, stop cancels a pending firing,
 * and idle timer threads end and return on the next restart. Each firing records System.nanoTime()
 * in firings.
 */
class SwingTimerTest {

    private final List<Long> firings = new CopyOnWriteArrayList<>();

    /**
     * Polls every 10 ms, for up to about two seconds, and returns even if fewer firings came.
     */
    private void awaitFirings(int count) throws InterruptedException {
        for (int i = 0; i < 200 && firings.size() < count; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Matches live threads whose names begin with the timer's name and a dollar sign.
     */
    private static boolean threadsAlive(String name) {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith(name + "$") && t.isAlive());
    }

    @Test
    void aBurstOfRestartsFiresOnceTheDelayAfterTheLast() throws Exception {
        final SwingTimer timer = SwingFactory.getInstance().createTimer("Burst", 100, true, () -> firings.add(System.nanoTime()));
        long last = 0;
        // Five restarts 40 ms apart: each comes before the 100 ms delay runs out, so each one
        // postpones the firing.
        for (int i = 0; i < 5; i++) {
            last = System.nanoTime();
            timer.restart();
            Thread.sleep(40);
        }
        awaitFirings(1);
        // The extra 250 ms shows that no second firing follows.
        Thread.sleep(250);
        assertEquals(1, firings.size());
        assertTrue(firings.get(0) - last >= 100_000_000L);
    }

    @Test
    void aTimerThatDoesNotPostponeFiresDuringABurstOfRestarts() throws Exception {
        final SwingTimer timer = SwingFactory.getInstance().createTimer("Steady", 100, false, () -> firings.add(System.nanoTime()));
        // Ten restarts over about 400 ms, so a firing 100 ms after the first restart falls inside
        // the loop.
        for (int i = 0; i < 10; i++) {
            timer.restart();
            Thread.sleep(40);
        }
        assertFalse(firings.isEmpty());
        timer.stop();
    }

    @Test
    void stopCancelsAndARestartFiresAgain() throws Exception {
        final SwingTimer timer = SwingFactory.getInstance().createTimer("Stop", 50, true, () -> firings.add(System.nanoTime()));
        timer.restart();
        timer.stop();
        // Four times the delay passes after the stop without any firing.
        Thread.sleep(200);
        assertTrue(firings.isEmpty());
        timer.restart();
        awaitFirings(1);
        assertEquals(1, firings.size());
    }

    @Test
    void keepAliveStopsTheThreadsAndTheNextRestartStartsNewOnes() throws Exception {
        final SwingTimer timer = new SwingTimer("KeepAlive", 20, 150, true);
        timer.addTimerListener(() -> firings.add(System.nanoTime()));
        timer.restart();
        awaitFirings(1);
        assertTrue(threadsAlive("KeepAlive"));
        // After 400 ms with no restart, no thread with the timer's name may still be alive.
        Thread.sleep(400);
        assertFalse(threadsAlive("KeepAlive"));
        timer.restart();
        awaitFirings(2);
        assertEquals(2, firings.size());
        assertTrue(threadsAlive("KeepAlive"));
    }
}
