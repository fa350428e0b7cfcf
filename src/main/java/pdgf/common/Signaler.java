package pdgf.common;

/**
 * A thread that runs its dispatcher once each time it is signalled, until it is stopped.
 * Signals that arrive while the dispatcher runs are counted and dispatched afterwards.
 */
public class Signaler extends Thread {

    /**
     * The work done for each signal.
     */
    public interface SignalDispatcher {
        void doSignal();
    }

    private final SignalDispatcher dispatcher;
    /**
     * Guarded by this; counts the signals not yet dispatched.
     */
    private int pendingSignals = 0;
    private boolean stopped = false;

    public Signaler(String name, ThreadGroup group, boolean daemon, SignalDispatcher dispatcher) {
        super(group, name);
        this.dispatcher = dispatcher;
        setDaemon(daemon);
    }

    public synchronized void signal() {
        pendingSignals++;
        notifyAll();
    }

    /**
     * Ends the thread after the current dispatch; signals not yet dispatched are dropped.
     */
    public synchronized void stopMe() {
        stopped = true;
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                // Re-checked after each wakeup, since wait can return without a new signal.
                while (pendingSignals == 0 && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread like stopMe does, dropping pending signals.
                        return;
                    }
                }
                if (stopped) {
                    return;
                }
                pendingSignals--;
            }
            // Dispatched outside the lock, so signal() and stopMe() don't block while doSignal
            // runs.
            dispatcher.doSignal();
        }
    }
}
