package netstats;

/**
 * The bytes an app moved in a time window, in epoch milliseconds.
 */
public class UsageStats {
    private final long start;
    private final long end;
    private final long bytes;

    public UsageStats(long start, long end, long bytes) {
        this.start = start;
        this.end = end;
        this.bytes = bytes;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getBytes() {
        return bytes;
    }
}
