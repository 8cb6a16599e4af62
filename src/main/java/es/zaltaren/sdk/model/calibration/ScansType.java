package es.zaltaren.sdk.model.calibration;

/**
 * The kinds of calibration scans of a floor.
 */
public enum ScansType {
    WIFI,
    BLE,
    WIFI_AND_BLE
}
