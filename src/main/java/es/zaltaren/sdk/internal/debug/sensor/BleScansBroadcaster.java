package es.zaltaren.sdk.internal.debug.sensor;

import org.altbeacon.beacon.Beacon;

import java.util.List;

/**
 * Receives each BLE scan, for the SDK's sensor logs.
 */
public interface BleScansBroadcaster {
    void send(long timestamp, List<Beacon> beacons);
}
