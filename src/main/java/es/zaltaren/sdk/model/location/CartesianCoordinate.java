package es.zaltaren.sdk.model.location;

/**
 * A position in metres on a building's plan.
 */
public class CartesianCoordinate {
    private final double x;
    private final double y;

    public CartesianCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
