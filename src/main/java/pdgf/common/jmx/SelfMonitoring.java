package pdgf.common.jmx;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Collects thread and generation statistics of a run.
 */
public final class SelfMonitoring {

    /**
     * Created eagerly, so the constructor turns contention monitoring on once for the whole JVM
     * when the class is first used.
     */
    private static final SelfMonitoring INSTANCE = new SelfMonitoring();

    private final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
    private final HashMap<String, ArrayList<ThreadStatistic>> threadCache = new HashMap<String, ArrayList<ThreadStatistic>>();
    private final HashMap<String, ArrayList<Object>> generationCache = new HashMap<String, ArrayList<Object>>();

    private SelfMonitoring() {
        // blocked and waited times of a ThreadInfo are only measured with contention monitoring on
        if (threadBean.isThreadContentionMonitoringSupported()) {
            threadBean.setThreadContentionMonitoringEnabled(true);
        }
    }

    public static SelfMonitoring instance() {
        return INSTANCE;
    }

    /**
     * CPU times of one thread.
     */
    public static class ThreadStatistic {
        /**
         * Stays 0 when the JVM cannot measure CPU time of the current thread; userTime is 0 then
         * too.
         */
        public long cpuTime;
        public long userTime;
        public ThreadInfo extendedThreadInfo;
    }

    /**
     * Stores the CPU and user time (ns) of the current thread, and its ThreadInfo when contention monitoring is
     * supported, under key.
     */
    public void storeThreadInfo(String key) {
        ThreadStatistic s = new ThreadStatistic();
        if (threadBean.isCurrentThreadCpuTimeSupported()) {
            s.cpuTime = threadBean.getCurrentThreadCpuTime();
            s.userTime = threadBean.getCurrentThreadUserTime();
        }
        if (threadBean.isThreadContentionMonitoringSupported()) {
            // A snapshot taken at this moment; its blocked and waited times count only since
            // monitoring was turned on in the constructor.
            s.extendedThreadInfo = threadBean.getThreadInfo(Thread.currentThread().getId());
        }
        synchronized (threadCache) {
            // Lists are only created and grown under this lock, and getThreadCache copies them
            // under it, so a reader never sees a list while it grows.
            threadCache.computeIfAbsent(key, k -> new ArrayList<ThreadStatistic>()).add(s);
        }
    }

    /**
     * Adds the values to those stored under key.
     */
    public void storeGenerationInfo(String key, Object... values) {
        synchronized (generationCache) {
            // With no values the key still gets an empty list.
            generationCache.computeIfAbsent(key, k -> new ArrayList<Object>()).addAll(Arrays.asList(values));
        }
    }

    /**
     * @return a copy of the thread statistics by key
     */
    public HashMap<String, ArrayList<ThreadStatistic>> getThreadCache() {
        synchronized (threadCache) {
            HashMap<String, ArrayList<ThreadStatistic>> copy = new HashMap<String, ArrayList<ThreadStatistic>>();
            // Only the lists are copied; the ThreadStatistic objects, with their public fields,
            // are shared with the cache.
            threadCache.forEach((k, v) -> copy.put(k, new ArrayList<ThreadStatistic>(v)));
            return copy;
        }
    }

    /**
     * @return a copy of the generation values by key
     */
    public HashMap<String, ArrayList<Object>> getGenerationCache() {
        synchronized (generationCache) {
            HashMap<String, ArrayList<Object>> copy = new HashMap<String, ArrayList<Object>>();
            generationCache.forEach((k, v) -> copy.put(k, new ArrayList<Object>(v)));
            return copy;
        }
    }
}
