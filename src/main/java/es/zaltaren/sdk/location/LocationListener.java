package es.zaltaren.sdk.location;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.location.Location;

/**
 * Receives the positions of a location request, its status changes and its errors.
 */
public interface LocationListener {
    void onLocationChanged(Location location);

    void onStatusChanged(LocationStatus status);

    void onError(Error error);
}
