package es.zaltaren.sdk.internal;

/**
 * The monitor whose listener a LocationStatusChecker reports the provider type to.
 */
public class LocationStatusOwner {
    public final PhoneStateMonitor manager;

    public LocationStatusOwner(PhoneStateMonitor manager) {
        this.manager = manager;
    }
}
