/*
 * Holds program-wide switches, sizes, thread priorities and defaults as public static finals, plus
 * a queue strategy whose factory builds blocking queues and a dump of every public constant for
 * debugging.
 */
package pdgf.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Settings of the program that are fixed at build time.
 */
public final class Constants {

    /**
     * Constant expressions like these flags are fixed into each class that reads them when that
     * class is built, so changing one means rebuilding its readers.
     */
    public static final boolean DEBUG = false;
    public static final boolean VALIDATE_MODE = false;
    public static final boolean VALIDATE_MODE_VERBOSE = false;
    public static final boolean SELF_MONITORING_ENABLED = false;
    public static final boolean SELF_MONITORING_HUMANREADABLE = true;
    public static final String SELF_MONITORING_Comment = "";
    public static final boolean GENERATION_STATISTICS_TO_FILE = false;
    public static final boolean HARD_CODED_SCHEMA_BUILD = false;
    public static final boolean BENCHMARK_OUTPUT_DUMMY = false;
    public static final boolean CONCURRENT_BENCHMARK_PRODUCER = false;
    public static final boolean OUTPUT_FILE_CALCMD5 = false;
    public static final boolean MEMORY_CHECK_RESTART_PROMT_ENABLED = false;
    public static final boolean PRIMARY_KEY_CAN_BE_NULL = false;
    public static final boolean ENABLE_LAST_VALUE_CACHE_FOR_ALL_REFERENCES = false;

    /** rows in one work unit of a scheduler */
    public static final int CONCURRENT_SCHED_DEFAULT_WORKUNIT_SIZE = 1000;
    /** work units queued per worker by the update producer */
    public static final int CONCURRENT_SCHED_QUEUE_SIZE_PER_WORKER = 4;
    public static final int CONCURRENT_WORKER_PRIORITY = Thread.NORM_PRIORITY;
    /**
     * One above Thread.NORM_PRIORITY, that is 6 on the standard 1 to 10 scale, while the two
     * signal threads below take the top value 10.
     */
    public static final int CONCURRENT_PRODUCER_PRIORITY = Thread.NORM_PRIORITY + 1;
    public static final int CONCURRENT_SCHEDULER_SIGNALR_PRIORITY = Thread.MAX_PRIORITY;
    public static final int CONCURRENT_MEATASCHEDULER_SIGNALR_PRIORITY = Thread.MAX_PRIORITY;

    /** ms between two progress reports of the meta scheduler, 0 or less: none */
    public static final long GENERATION_PROGRESS_UPDATE_INTERVALL = 0;
    public static final double DEFAULT_FIELD_UPDATE_PERCENTAGE = 0.0;
    /**
     * Not a constant expression: it is read from the running platform when the class is
     * initialized, for example "\n" on Linux.
     */
    public static final String DEFAULT_LINESEPARATOR = System.lineSeparator();
    public static final String PDGF_LOG_FOLDER = "logs";

    public static final BlockingQueueStrategy BLOCKING_QUEUES_STRATEGY = BlockingQueueStrategy.ARRAY;

    public enum BlockingQueueStrategy {
        ARRAY;

        public <T> BlockingQueue<T> getDefaultInstance(int size, Class<T> type) {
            // The type argument only fixes the element type; size must be at least 1 or
            // ArrayBlockingQueue throws IllegalArgumentException, and a full queue blocks callers
            // of put.
            return new ArrayBlockingQueue<T>(size);
        }
    }

    private Constants() {
    }

    /**
     * @return every constant as name=value, one a line
     */
    public static String toStringDebug() {
        StringBuilder sb = new StringBuilder();
        // getFields returns only public fields, including DEFAULT_LINESEPARATOR and
        // BLOCKING_QUEUES_STRATEGY, which prints as ARRAY.
        for (Field f : Constants.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                try {
                    sb.append(f.getName()).append('=').append(f.get(null)).append('\n');
                } catch (IllegalAccessException e) {
                    sb.append(f.getName()).append('=').append(e.getMessage()).append('\n');
                }
            }
        }
        return sb.toString();
    }
}
