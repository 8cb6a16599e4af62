package app.tracking;

import android.os.SystemClock;

/**
 * Singleton that records the elapsed milliseconds since device boot.
 */
public class ElapsedClock {
    private static final ElapsedClock instance = new ElapsedClock();

    /**
     * Stays 0 until updateTimestamp is first called.
     */
    private long lastTimestamp = 0L;

    /**
     * Singleton instantiation.
     */
    private ElapsedClock() { }

    public static ElapsedClock getInstance() {
        return instance;
    }

    public long getTimestamp() {
        return lastTimestamp;
    }

    /**
     * Updates the elapsed timestamp with the current system's timestamp.
     */
    public void updateTimestamp() {
        // Counts from boot, including deep sleep, and does not change when the wall clock is set.
        lastTimestamp = SystemClock.elapsedRealtime();
    }
}
