package es.zaltaren.sdk.location;

import es.zaltaren.sdk.model.cartography.Geofence;

import java.util.List;

/**
 * Told when the positions enter or leave geofences of the building.
 */
public interface GeofenceListener {
    void onEnteredGeofences(List<Geofence> geofences);

    void onExitedGeofences(List<Geofence> geofences);
}
