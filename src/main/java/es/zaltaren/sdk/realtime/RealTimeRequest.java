package es.zaltaren.sdk.realtime;

import es.zaltaren.sdk.model.cartography.Building;

/**
 * Which building's users to poll, and how often, in milliseconds.
 */
public class RealTimeRequest {
    private final Building building;
    private final long pollTime;

    public RealTimeRequest(Building building, long pollTime) {
        this.building = building;
        this.pollTime = pollTime;
    }

    public Building getBuilding() {
        return building;
    }

    public long getPollTime() {
        return pollTime;
    }
}
