/*
 * Receives a geofence whose time inside has passed its allowed maximum stay.
 */
package app.geofence;

import es.zaltaren.sdk.model.cartography.Geofence;

public interface GeofenceCallback {

    void onStayExceeded(Geofence geofence);
}
