package es.zaltaren.sdk.internal;

/**
 * Stored x and y on the floor plan.
 */
public final class CartesianCoordinate2 {
    public final double x;
    public final double y;

    public CartesianCoordinate2(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
