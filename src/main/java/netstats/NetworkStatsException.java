package netstats;

/**
 * The device gives no network statistics service.
 */
public class NetworkStatsException extends Exception {
    public NetworkStatsException(String message) {
        super(message);
    }
}
