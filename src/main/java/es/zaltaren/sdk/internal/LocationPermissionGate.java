package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationRequest;

/**
 * A condition that a location request must meet before it runs, and the error when it does not.
 */
public interface LocationPermissionGate {
    boolean isSatisfied(LocationRequest locationRequest);

    Error getError();
}
