package es.zaltaren.sdk.location;

/**
 * What a request for location updates asks of the SDK.
 */
public class LocationRequest {

    /**
     * How often the user's position is sent to the dashboard for the realtime view.
     */
    public enum RealtimeUpdateInterval {
        REALTIME(1_000),
        FAST(5_000),
        NORMAL(10_000),
        SLOW(30_000),
        HISTORIC(60_000);

        private final int interval;

        RealtimeUpdateInterval(int interval) {
            this.interval = interval;
        }

        /** In milliseconds. */
        public int getInterval() {
            return interval;
        }
    }
}
