/*
 * Pairs one batch of beacons from a scan with a timestamp, and stores both final fields exactly as
 * given.
 */
package es.zaltaren.sdk.internal;

import org.altbeacon.beacon.Beacon;

import java.util.Collection;

public class BleScanResult {

    public final long timestamp;
    public final Collection<Beacon> items;

    public BleScanResult(long timestamp,
            Collection<Beacon> items) {
        this.timestamp = timestamp;
        this.items = items;
    }

    @Override
    public String toString() {
        return "";
    }
}
