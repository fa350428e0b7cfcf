package pdgf.core.dataGenerator.scheduler;

import java.util.Queue;

import pdgf.common.events.MetaSchedulerProgress;
import pdgf.common.events.ProgressEventListener;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.util.Constants;

/**
 * Sends the progress of the generation to the registered listeners at the set interval.
 * <p>
 * A daemon thread: it sends every update interval unless paused or the interval is 0 or less, and at once
 * when woken by {@link #unscheduledProgressWakeUp()}; {@link #stopMe()} ends it.
 */
public class ProgressStatistics extends Thread {

    private final MetaScheduler metaScheduler;
    /**
     * Volatile because the loop reads it outside the lock; the other flags are guarded by this.
     */
    private volatile boolean running = true;
    private boolean paused = false;
    private boolean wakeUp = false;
    private long updateInterval = Constants.GENERATION_PROGRESS_UPDATE_INTERVALL;
    private long lastSend = 0;

    public ProgressStatistics(MetaScheduler metaScheduler) {
        super(ProgressStatistics.class.getSimpleName());
        this.metaScheduler = metaScheduler;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            synchronized (this) {
                long now = System.currentTimeMillis();
                boolean periodic = !paused && updateInterval > 0;
                // A pending wake-up sends even when paused or with no interval.
                if (!wakeUp && !(periodic && now - lastSend >= updateInterval)) {
                    try {
                        // wait(0) waits until notified, when paused or the interval is 0 or less;
                        // otherwise it waits only for the rest of the interval.
                        wait(periodic ? updateInterval - (now - lastSend) : 0);
                    } catch (InterruptedException e) {
                        // stopMe interrupts a waiting thread; running tells
                    }
                    // Every setter notifies, and waits can end early, so all conditions are
                    // checked again.
                    continue;
                }
                wakeUp = false;
                // Set before sending, so the interval counts from the start of a send.
                lastSend = now;
            }
            // Sent outside the lock so slow listeners don't block the setters.
            DataGenerator dg = metaScheduler.getDataGenerator();
            if (dg != null) {
                sendStatisticsUpdateToListeners(dg.getProgressListeners());
            }
        }
    }

    public synchronized void pauseMe() {
        paused = true;
        notifyAll();
    }

    public synchronized void resumeMe() {
        paused = false;
        notifyAll();
    }

    public synchronized void stopMe() {
        running = false;
        notifyAll();
    }

    /**
     * Forgets a wake-up that was not served yet.
     */
    public synchronized void clear() {
        // Periodic sends go on; only the pending immediate send is dropped.
        wakeUp = false;
    }

    /**
     * Sends the progress at once, paused or not.
     */
    public synchronized void unscheduledProgressWakeUp() {
        wakeUp = true;
        notifyAll();
    }

    /**
     * @param milliseconds the time between two sends, 0 or less: no periodic sends
     */
    public synchronized void setUpdateInterval(long milliseconds) {
        updateInterval = milliseconds;
        notifyAll();
    }

    public synchronized long getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Sends the current progress of the meta scheduler to the listeners, if it has any.
     */
    public void sendStatisticsUpdateToListeners(Queue<ProgressEventListener> listeners) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        MetaSchedulerProgress progress = metaScheduler.getProgress();
        if (progress == null) {
            return;
        }
        for (ProgressEventListener listener : listeners) {
            // Listeners are called on this thread, one after another.
            listener.progressUpdate(progress);
        }
    }
}
