package netstats;

import android.os.RemoteException;

/**
 * The network use of an app.
 */
public interface UsageApi {
    UsageStats getUsage(int uid, int networkType, String subscriberId, long start, long end)
            throws RemoteException, SecurityException;

    /** Counts use only from now on. */
    void clear();
}
