/*
 * Checks that a Signaler thread runs its task once for each signal, including signals sent while
 * an earlier run is still blocked, and that the thread ends after stopMe.
 */
package pdgf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SignalerTest {

    @Test(timeout = 5000)
    public void dispatchesOncePerSignalUntilStopped() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch release = new CountDownLatch(1);
        // The task waits on the latch, so the first run holds the thread while all three signals
        // arrive.
        Signaler s = new Signaler("test", new ThreadGroup("test"), true, () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            runs.incrementAndGet();
        });
        s.start();
        // the first dispatch blocks: the other signals arrive while it runs and must not be lost
        for (int i = 0; i < 3; i++) {
            s.signal();
        }
        release.countDown();
        // Polls until three runs are done; if signals are lost, the 5 second timeout ends the
        // test.
        while (runs.get() < 3) {
            Thread.sleep(5);
        }
        s.stopMe();
        s.join();
        assertFalse(s.isAlive());
        // Exactly three runs, so stopping adds none.
        assertEquals(3, runs.get());
    }
}
