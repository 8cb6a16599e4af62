/*
 * Stores an angle once in radians and converts on read, so fromDegrees(180) keeps pi and degrees()
 * gives 180 back, up to floating-point rounding.
 */
package es.zaltaren.sdk.model.location;

/**
 * An angle, read in degrees or radians.
 */
public final class Angle {
    private final double radians;

    private Angle(double radians) {
        this.radians = radians;
    }

    public static Angle fromDegrees(double degrees) {
        return new Angle(Math.toRadians(degrees));
    }

    public static Angle fromRadians(double radians) {
        return new Angle(radians);
    }

    public double degrees() {
        return Math.toDegrees(radians);
    }

    public double radians() {
        return radians;
    }
}
