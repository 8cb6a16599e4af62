package netstats;

/**
 * The usage source where the device has no network statistics: no bytes in any window.
 */
public class EmptyNetworkStats implements UsageApi {
    @Override
    public UsageStats getUsage(int uid, int networkType, String subscriberId, long start, long end) {
        return new UsageStats(start, end, 0L);
    }

    @Override
    public void clear() {
    }
}
