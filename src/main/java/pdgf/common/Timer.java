package pdgf.common;

/**
 * A daemon thread that runs for the given time; {@link #isRunning()} is true until the time is over.
 */
public class Timer extends Thread {

    private final long milliseconds;
    private volatile boolean running = true;

    public Timer(long milliseconds, String name) {
        super(name);
        this.milliseconds = milliseconds;
        setDaemon(true);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // ends the time early
        } finally {
            // In finally, so running turns false whether the sleep ends or is interrupted;
            // volatile makes that visible to other threads.
            running = false;
        }
    }
}
