package es.zaltaren.sdk.location;

/**
 * Positioning: one location request at a time, whose positions go to its listener.
 */
public interface LocationManager {
    void requestLocationUpdates(LocationRequest request, LocationListener listener);

    void removeUpdates(LocationListener listener);

    boolean isRunning();

    /** The listener of geofence entries and exits; null stops telling. */
    void setGeofenceListener(GeofenceListener listener);
}
