package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

/**
 * A place on a floor of a building, both as a geographic and as a plan coordinate.
 */
public class Point {
    private final String buildingIdentifier;
    private final String floorIdentifier;
    private final Coordinate coordinate;
    private final CartesianCoordinate cartesianCoordinate;

    public Point(String buildingIdentifier, String floorIdentifier, Coordinate coordinate,
            CartesianCoordinate cartesianCoordinate) {
        this.buildingIdentifier = buildingIdentifier;
        this.floorIdentifier = floorIdentifier;
        this.coordinate = coordinate;
        this.cartesianCoordinate = cartesianCoordinate;
    }

    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    public String getFloorIdentifier() {
        return floorIdentifier;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public CartesianCoordinate getCartesianCoordinate() {
        return cartesianCoordinate;
    }

    public boolean isOutdoor() {
        return Location.OUTDOOR.equals(buildingIdentifier);
    }

    public boolean isIndoor() {
        return !isOutdoor();
    }
}
