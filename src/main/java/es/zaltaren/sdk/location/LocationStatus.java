package es.zaltaren.sdk.location;

/**
 * The state of positioning, as reported to the LocationListener.
 */
public enum LocationStatus {
    INITIALIZING,
    STARTED,
    STOPPED,
    NO_OUTDOOR_LOCATION,
    LOCATION_DISABLED,
    BLE_SENSOR_DISABLED_BY_USER,
    USER_NOT_IN_BUILDING,
    TIME_SETTINGS_MANUAL
}
