package pdgf.common;

/**
 * A thread that runs its dispatcher once each time it is signalled, until it is stopped.
 */
public class Signaler extends Thread {

    public interface SignalDispatcher {
        void doSignal();
    }

    public Signaler(String name, ThreadGroup group, boolean daemon, SignalDispatcher dispatcher) {
        super(group, name);
        throw new UnsupportedOperationException("not written");
    }

    public void signal() {
        throw new UnsupportedOperationException("not written");
    }

    public void stopMe() {
        throw new UnsupportedOperationException("not written");
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("not written");
    }
}
