/*
 * On success, the fetched geofences are grouped into a new map keyed by floor identifier. That map
 * replaces the tracker's geofencesByFloor, and the tracker's location check is then re-run with
 * the stored location. On failure it only logs, and the tracker's previous map stays in place.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.utils.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a building's fetched geofences by floor in the tracker, then checks the location that
 * asked for them.
 */
public class PrefetchCallback implements Handler<List<GeofenceImpl>> {
    private final GeofenceTracker tracker;
    private final Location location;

    public PrefetchCallback(GeofenceTracker tracker, Location location) {
        this.tracker = tracker;
        this.location = location;
    }

    @Override
    public void onSuccess(List<GeofenceImpl> geofences) {
        // Built in full before assignment, so the tracker never holds a half-filled map; an empty
        // list gives an empty map.
        Map<String, List<GeofenceImpl>> byFloor = new HashMap<>();
        for (GeofenceImpl geofence : geofences) {
            byFloor.computeIfAbsent(geofence.getFloorIdentifier(), floor -> new ArrayList<>()).add(geofence);
        }
        tracker.geofencesByFloor = byFloor;
        // Runs after the assignment so that the check sees the new geofences.
        tracker.onLocationChanged(location);
    }

    @Override
    public void onFailure(Error error) {
        Logger.log("Geofences not fetched: " + error, "geofences");
    }
}
