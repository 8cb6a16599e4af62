/*
 * Pairs a timestamp with a satellite list. The list reference is stored as passed, so later
 * changes the caller makes to it show through here.
 */
package es.zaltaren.sdk.internal;

import java.util.List;

/**
 * The satellites seen at one time.
 */
public final class SatelliteSnapshot {
    public final long timestamp;
    public final List<SatelliteInfo> satellites;

    public SatelliteSnapshot(long timestamp, List<SatelliteInfo> satellites) {
        this.timestamp = timestamp;
        this.satellites = satellites;
    }
}
