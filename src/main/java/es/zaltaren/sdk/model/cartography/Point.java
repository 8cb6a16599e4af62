/*
 * Locates a spot on a building floor by both a geographic and a plan coordinate, and converts it
 * to and from a plain map for the web map. toMap always writes building and floor, and writes x,
 * y, latitude and longitude only when the matching coordinate exists; fromMap reads that shape
 * back. A point is outdoor when its building identifier equals Location.OUTDOOR, and indoor
 * otherwise.
 */
package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import java.util.HashMap;
import java.util.Map;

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
        // The constant is the receiver, so a null building identifier gives false and such a point
        // counts as indoor.
        return Location.OUTDOOR.equals(buildingIdentifier);
    }

    public boolean isIndoor() {
        return !isOutdoor();
    }

    /** The point as the web map reads it: its building, floor, plan and geographic coordinates. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("buildingIdentifier", buildingIdentifier);
        map.put("floorIdentifier", floorIdentifier);
        // A missing coordinate leaves its keys out of the map instead of throwing.
        if (cartesianCoordinate != null) {
            map.put("x", cartesianCoordinate.getX());
            map.put("y", cartesianCoordinate.getY());
        }
        if (coordinate != null) {
            map.put("latitude", coordinate.getLatitude());
            map.put("longitude", coordinate.getLongitude());
        }
        return map;
    }

    /** The point of a map in the form of toMap; the plan coordinates default to 0. */
    public static Point fromMap(Map<String, Object> map) {
        // The geographic coordinate is rebuilt only when both keys are present; otherwise the
        // point gets null.
        Coordinate coordinate = map.containsKey("latitude") && map.containsKey("longitude")
                ? new Coordinate(number(map, "latitude"), number(map, "longitude")) : null;
        // String.valueOf turns a missing identifier into the text "null", not null, and the plan
        // coordinate is always created, so a map without x and y gives 0, 0.
        return new Point(String.valueOf(map.get("buildingIdentifier")), String.valueOf(map.get("floorIdentifier")),
                coordinate, new CartesianCoordinate(number(map, "x"), number(map, "y")));
    }

    private static double number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // A missing key or a value that is not a Number reads as 0; for example a latitude given
        // as the string "40.4" becomes 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
