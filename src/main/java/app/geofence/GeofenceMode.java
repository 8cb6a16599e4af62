package app.geofence;

/**
 * Whether entering and leaving geofences starts positioning, stops it, or both.
 */
public enum GeofenceMode {
    START,
    STOP,
    START_STOP
}
