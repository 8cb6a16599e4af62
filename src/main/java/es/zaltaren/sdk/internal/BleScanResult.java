package es.zaltaren.sdk.internal;

import java.util.Collection;

public class BleScanResult {

    public final long timestamp;
    /**
     * Kept as passed, without a copy, so later changes by the caller show through.
     */
    public final Collection<TimedEntry> items;

    public BleScanResult(long timestamp,
            Collection<TimedEntry> items) {
        this.timestamp = timestamp;
        this.items = items;
    }

    @Override
    public String toString() {
        return "";
    }
}
