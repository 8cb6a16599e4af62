package es.zaltaren.sdk.internal;

/**
 * How many of the scanned access points a building's model holds.
 */
public final class BuildingMatch {
    public final String buildingId;
    public final int matches;

    public BuildingMatch(String buildingId, int matches) {
        this.buildingId = buildingId;
        this.matches = matches;
    }
}
