/*
 * Immutable value holding a POI's building and floor identifiers with its geographic and cartesian
 * coordinates, as PoiLoader builds it from a Point for storage.
 */
package es.zaltaren.sdk.internal;

/**
 * The stored position of a POI: building, floor, geographic and cartesian coordinates.
 */
public final class PoiPosition {
    public final String buildingIdentifier;
    public final String floorIdentifier;
    public final GeoCoordinate geoCoordinate;
    public final StoredCoordinate cartesianCoordinate;

    public PoiPosition(String buildingIdentifier, String floorIdentifier, GeoCoordinate geoCoordinate,
                       StoredCoordinate cartesianCoordinate) {
        this.buildingIdentifier = buildingIdentifier;
        this.floorIdentifier = floorIdentifier;
        this.geoCoordinate = geoCoordinate;
        this.cartesianCoordinate = cartesianCoordinate;
    }
}
