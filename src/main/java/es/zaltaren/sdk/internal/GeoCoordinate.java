/*
 * Holds a latitude and longitude pair as two final doubles, with no range check.
 */
package es.zaltaren.sdk.internal;

/**
 * Stored latitude and longitude.
 */
public final class GeoCoordinate {
    public final double latitude;
    public final double longitude;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
