package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest satellite snapshots, oldest first.
 */
public final class SatelliteHistory {
    public final List<SatelliteSnapshot> snapshots = new ArrayList<>();
}
