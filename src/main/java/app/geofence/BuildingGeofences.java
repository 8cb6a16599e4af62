/*
 * Keeps the geofences of one building and answers which of them contains a location. loadBuilding
 * records the building id at once and fetches the geofences through the SDK communication manager;
 * on success the injected GeofenceMatcher groups them into zones, and findGeofence hands those
 * zones back to the matcher. Until a fetch succeeds, findGeofence returns null.
 */
package app.geofence;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.utils.Handler;

import geofencing.GeofenceMatcher;

import java.util.List;
import java.util.Map;

public class BuildingGeofences {

    private Map<String, List<Geofence>> geofencesByZone = null;
    /**
     * "-1" stands for no building, and is set again when a fetch fails.
     */
    private String buildingId = "-1";
    private GeofenceMatcher matcher;

    public BuildingGeofences(GeofenceMatcher matcher) {
        this.matcher = matcher;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public Geofence findGeofence(Location location) {
        // Reading the field once means the null check and the lookup use the same map, even if the
        // fetch callback replaces it in between.
        Map<String, List<Geofence>> zones = geofencesByZone;
        return zones != null ? matcher.findGeofence(zones, location) : null;
    }

    public void loadBuilding(Building building) {
        buildingId = building.getIdentifier();
        ZaltarenSdk.communicationManager().fetchGeofencesFromBuilding(building, new Handler<List<Geofence>>() {

            @Override
            public void onSuccess(List<Geofence> geofences) {
                geofencesByZone = matcher.groupGeofences(geofences);
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error error) {
                buildingId = "-1";
            }
        });
    }
}
