package es.zaltaren.sdk.location.util;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

/**
 * Converts between geographic coordinates and a building's cartesian plane: metres from the
 * building's corner, x along its width and y along its height; the y axis lies the building's
 * rotation anticlockwise of north. Over a building's extent the earth is taken as flat.
 */
public class CoordinateConverter {
    private static final double EARTH_RADIUS_METRES = 6371008.8;

    private final Building building;

    public CoordinateConverter(Building building) {
        this.building = building;
    }

    public CartesianCoordinate toCartesianCoordinate(Coordinate coordinate) {
        Coordinate center = building.getCenter();
        double east = Math.toRadians(coordinate.getLongitude() - center.getLongitude())
                * Math.cos(Math.toRadians(center.getLatitude())) * EARTH_RADIUS_METRES;
        double north = Math.toRadians(coordinate.getLatitude() - center.getLatitude()) * EARTH_RADIUS_METRES;
        double rotation = building.getRotation().radians();
        double x = east * Math.cos(rotation) + north * Math.sin(rotation);
        double y = -east * Math.sin(rotation) + north * Math.cos(rotation);
        return new CartesianCoordinate(x + building.getDimensions().getWidth() / 2,
                y + building.getDimensions().getHeight() / 2);
    }

    public Coordinate toCoordinate(CartesianCoordinate cartesian) {
        Coordinate center = building.getCenter();
        double x = cartesian.getX() - building.getDimensions().getWidth() / 2;
        double y = cartesian.getY() - building.getDimensions().getHeight() / 2;
        double rotation = building.getRotation().radians();
        double east = x * Math.cos(rotation) - y * Math.sin(rotation);
        double north = x * Math.sin(rotation) + y * Math.cos(rotation);
        return new Coordinate(center.getLatitude() + Math.toDegrees(north / EARTH_RADIUS_METRES),
                center.getLongitude() + Math.toDegrees(east / (EARTH_RADIUS_METRES
                        * Math.cos(Math.toRadians(center.getLatitude())))));
    }

    /** A bearing (clockwise from north) as an angle in the plane, counter-clockwise from its y axis. */
    public Angle toAngle(Angle bearing) {
        return Angle.fromDegrees(((-bearing.degrees() - building.getRotation().degrees()) % 360.0 + 360.0) % 360.0);
    }
}
