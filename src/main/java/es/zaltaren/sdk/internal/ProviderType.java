package es.zaltaren.sdk.internal;

/**
 * Which of Android's location providers are on: none, the GPS only, the network only, or both.
 */
public enum ProviderType {
    OFF,
    SENSORS_ONLY,
    BATTERY_SAVING,
    HIGH_ACCURACY
}
