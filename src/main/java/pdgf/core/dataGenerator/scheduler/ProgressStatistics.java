package pdgf.core.dataGenerator.scheduler;

import java.util.Queue;

import pdgf.common.events.ProgressEventListener;

/**
 * Sends the progress of the generation to the registered listeners at the set interval.
 */
public class ProgressStatistics extends Thread {

    public ProgressStatistics(MetaScheduler metaScheduler) {
        throw new UnsupportedOperationException("not written");
    }

    public void pauseMe() {
        throw new UnsupportedOperationException("not written");
    }

    public void resumeMe() {
        throw new UnsupportedOperationException("not written");
    }

    public void stopMe() {
        throw new UnsupportedOperationException("not written");
    }

    public void clear() {
        throw new UnsupportedOperationException("not written");
    }

    public void unscheduledProgressWakeUp() {
        throw new UnsupportedOperationException("not written");
    }

    public void setUpdateInterval(long milliseconds) {
        throw new UnsupportedOperationException("not written");
    }

    public long getUpdateInterval() {
        throw new UnsupportedOperationException("not written");
    }

    public void sendStatisticsUpdateToListeners(Queue<ProgressEventListener> listeners) {
        throw new UnsupportedOperationException("not written");
    }
}
