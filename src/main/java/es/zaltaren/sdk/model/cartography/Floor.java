/*
 * Describes one floor of a building as fixed values: its own identifier, the identifier of its
 * building, a display name, the level number and the address of its plan image.
 */
package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.model.URL;

/**
 * A floor of a building: its level number, name and plan image.
 */
public class Floor {
    private final String identifier;
    private final String buildingIdentifier;
    private final String name;
    /**
     * The level number, kept apart from the identifier, and returned by getFloor.
     */
    private final int floor;
    private final URL mapUrl;

    public Floor(String identifier, String buildingIdentifier, String name, int floor, URL mapUrl) {
        this.identifier = identifier;
        this.buildingIdentifier = buildingIdentifier;
        this.name = name;
        this.floor = floor;
        this.mapUrl = mapUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    public String getName() {
        return name;
    }

    /** The level number. */
    public int getFloor() {
        return floor;
    }

    /**
     * The plan image address; URL.getLastTerm gives the name its cached copy takes.
     */
    public URL getMapUrl() {
        return mapUrl;
    }
}
