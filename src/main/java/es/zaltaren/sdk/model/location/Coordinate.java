/*
 * Holds a latitude and longitude in degrees and measures the great-circle distance between two of
 * them with the haversine formula on a spherical Earth.
 */
package es.zaltaren.sdk.model.location;

/**
 * A geographic position in degrees.
 */
public class Coordinate {
    /**
     * Mean Earth radius in metres; every distance scales linearly with it.
     */
    private static final double EARTH_RADIUS_METRES = 6371008.8;

    private final double latitude;
    private final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The great-circle distance to other, in metres.
     */
    public double distanceTo(Coordinate other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.longitude - longitude);
        // a is the haversine of the central angle, and asin(sqrt(a)) is half that angle; for two
        // points one degree of latitude apart on one meridian the result is about 111195 metres.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }
}
