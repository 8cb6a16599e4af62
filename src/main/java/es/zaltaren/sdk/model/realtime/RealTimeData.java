package es.zaltaren.sdk.model.realtime;

import es.zaltaren.sdk.model.location.Location;

import java.util.List;

/**
 * The last known positions of a building's users.
 */
public class RealTimeData {
    private final List<Location> locations;

    public RealTimeData(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
