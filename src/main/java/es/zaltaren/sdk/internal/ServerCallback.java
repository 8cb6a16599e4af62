package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Location;

/**
 * Receives the locations that a positioning server computes.
 */
public interface ServerCallback {
    void onLocation(Location location);
}
