package pdgf.common;

/**
 * A thread that runs for the given time.
 */
public class Timer extends Thread {

    public Timer(long milliseconds, String name) {
        super(name);
        throw new UnsupportedOperationException("not written");
    }

    public boolean isRunning() {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("not written");
    }
}
