package es.zaltaren.sdk.internal.debug.sensor;

/**
 * One beacon of a BLE scan, as the sensor logs record it.
 */
public abstract class BeaconScan {
    public abstract long getTimestamp();

    public abstract String getUuid();

    public abstract int getMajor();

    public abstract int getMinor();

    public abstract int getRssi();

    public abstract int getTx();

    public abstract String getBeaconType();

    public abstract double getDistance();

    public abstract int getBatteryLevel();
}
