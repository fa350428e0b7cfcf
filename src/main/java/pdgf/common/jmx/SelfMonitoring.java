package pdgf.common.jmx;

import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects thread and generation statistics of a run.
 */
public final class SelfMonitoring {

    private static final SelfMonitoring INSTANCE = new SelfMonitoring();

    public static SelfMonitoring instance() {
        return INSTANCE;
    }

    /**
     * CPU times of one thread.
     */
    public static class ThreadStatistic {
        public long cpuTime;
        public long userTime;
        public ThreadInfo extendedThreadInfo;
    }

    public void storeThreadInfo(String key) {
        throw new UnsupportedOperationException("not written");
    }

    public void storeGenerationInfo(String key, Object... values) {
        throw new UnsupportedOperationException("not written");
    }

    public HashMap<String, ArrayList<ThreadStatistic>> getThreadCache() {
        throw new UnsupportedOperationException("not written");
    }

    public HashMap<String, ArrayList<Object>> getGenerationCache() {
        throw new UnsupportedOperationException("not written");
    }
}
