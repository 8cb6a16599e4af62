package es.zaltaren.sdk.internal;

/**
 * Stored x and y on the floor plan.
 */
public final class StoredCoordinate {
    public final double x;
    public final double y;

    public StoredCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
