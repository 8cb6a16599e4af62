/*
 * Builds a UsageApi over Android's NetworkStatsManager. create fails with NetworkStatsException
 * below API 23 or when the service is absent. Otherwise the returned object sums received and sent
 * bytes for one uid over a window. The window's start is pushed forward to the last clear() time,
 * which is stored in private preferences so that clearing survives restarts.
 */
package netstats;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;

/**
 * Reads an app's use from Android's network statistics service. clear() keeps the time it is
 * called, and earlier use is left out from then on.
 */
public final class NetworkStatsFactory {
    private static final String PREFERENCES = "netstats";
    private static final String CLEARED_AT = "cleared_at";

    private NetworkStatsFactory() {
    }

    public static UsageApi create(Context context) throws NetworkStatsException {
        NetworkStatsManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE)
                : null;
        if (manager == null) {
            throw new NetworkStatsException("No network statistics service");
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return new UsageApi() {
            @Override
            public UsageStats getUsage(int uid, int networkType, String subscriberId, long start,
                    long end) throws RemoteException, SecurityException {
                // For example, asking for 1000 to 5000 after clear() stored 3000 queries 3000 to
                // 5000. If clear happened at 6000, from is not below end and the result is 0
                // bytes.
                long from = Math.max(start, preferences.getLong(CLEARED_AT, 0L));
                long bytes = 0L;
                if (from < end) {
                    NetworkStats stats = manager.queryDetailsForUid(networkType, subscriberId, from, end, uid);
                    // One Bucket is reused for every getNextBucket call, which overwrites its
                    // contents each time.
                    NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                    while (stats.hasNextBucket()) {
                        stats.getNextBucket(bucket);
                        bytes += bucket.getRxBytes() + bucket.getTxBytes();
                    }
                    stats.close();
                }
                // The reported window is the requested start, not the clipped one, so callers see
                // their own range.
                return new UsageStats(start, end, bytes);
            }

            @Override
            public void clear() {
                // apply writes to disk in the background, but the next getUsage already reads the
                // new value from the in-memory preferences.
                preferences.edit().putLong(CLEARED_AT, System.currentTimeMillis()).apply();
            }
        };
    }
}
