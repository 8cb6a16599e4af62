package rounds;

import app.rounds.monitoring.RoundMonitor;

/**
 * The monitor of the running round, which positioning feeds with each location.
 */
public class RoundsHolder {
    public static RoundMonitor activeMonitor;
}
