package resourceids;

import app.rounds2.RoundMonitor;

/**
 * The monitor of the running round, which positioning feeds with each location.
 */
public class RoundsHolder {
    public static RoundMonitor activeMonitor;
}
